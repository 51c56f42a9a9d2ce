package feature.eval;

import edu.cmu.side.uima.UIMAToolkit;
import edu.cmu.side.uima.type.SIDESegment;

import java.util.List;

/**
 * Base class for text features. The class allows the feature to have
 *	a memory of its last action: it remembers the last string and Number
 *	it evaluated. If a new string is given it passes it to the extended
 *	textEval(), otherwise the previous result is returned.
 */

public abstract class TextFeature implements EvaluableFeature{
	private String name;
	/**
	 * Static, so every TextFeature shares one document list and its segments.
	 */
	protected static UIMAToolkit.DocumentList context = null;
	protected static List<SIDESegment> segments; 
	/**
	 * A fresh String object, so the first call never matches it and always evaluates.
	 */
	private String remember = new String("");
	private Number number = 0;
	protected String[] tokens; 
	
	//assume all features used in the same feature space
	public void setContext(UIMAToolkit.DocumentList docs)
	{
		// A null list would fail on getSIDESegmentList.
		if(docs != context)
		{
			context = docs;
			// Segments are refreshed only when a different list arrives.
			segments = docs.getSIDESegmentList();
		}
	}

	public TextFeature(String name)
	{
		tokens = null;
		setName(name);
	}

	
	@Override
	public Number evaluate(UIMAToolkit.DocumentList docs, int index)
	{
		setContext(docs);
		// index must be a valid position in the shared segment list.
		String text = segments.get(index).getCoveredText();
		return rememberEval(text);
	}
	
	public Number rememberEval(String text)
	{
		// Compares by reference, so only the very same String object reuses the stored result; an
		// equal but distinct string is evaluated again.
		if(remember != text)
		{
			remember = text;
			number = textEval(text);
		}
		return number;
	}
	
	/**
	 * Implement here in child class
	 */
	public abstract Number textEval(String text);
	
	@Override
	public String getFeatureName()
	{
		return getName();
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
	
	@Override
	public boolean equals(Object o)
	{
		if(o == this) return true;
		else return false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
