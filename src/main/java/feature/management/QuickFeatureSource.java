/*
 * Adds to FeatureSource a call that turns documents plus chosen features into a list of
 * feature-name-to-number maps.
 */
package feature.management;

import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.EvaluableFeature;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface QuickFeatureSource extends FeatureSource
{
	public List<Map<String,Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents,Collection<? extends EvaluableFeature> features);
}
