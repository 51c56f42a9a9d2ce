/*
 * Contract for a named feature that yields a number for each document index.
 */
package feature.eval;

import edu.cmu.side.uima.UIMAToolkit;

public interface EvaluableFeature
{
	public String getFeatureName();
	public Number evaluate(UIMAToolkit.DocumentList docs, int index);
}
