package feature.eval;

import edu.cmu.side.uima.UIMAToolkit;

/**
 * Base for features evaluated by document index alone. The document list passed to evaluate is
 * ignored, and the call forwards to the abstract index form.
 */
public abstract class CachedIndexFeature implements EvaluableFeature{
	
	protected String name;
	
	public CachedIndexFeature(String name)
	{
		this.name = name;
	}
	
	@Override
	public Number evaluate(UIMAToolkit.DocumentList docs, int index)
	{
		return evaluate(index);
	}
	
	public abstract Number evaluate(int index);

	@Override
	public String getFeatureName()
	{
		return this.name;
	}
	
	@Override
	public String toString()
	{
		return getFeatureName();
	}
	
	@Override
	public int hashCode()
	{
		return getFeatureName().hashCode();
	}

	
	/**
	 * Equality is identity, so map lookups match only the same instance even when names are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o == this) return true;
		else return false;
	}
}
