/*
 * Describes a provider of evaluable features that takes documents as context, yields features, and
 * supplies configuration components and its FEPlugin.
 */
package feature.management;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.EvaluableFeature;

import java.awt.Component;
import java.util.Collection;

public interface FeatureSource
{
	public Collection<? extends EvaluableFeature> getFeatures();
	public void setContext(UIMAToolkit.DocumentList documents);
	public Component getConfigurationUI();
	public FEPlugin getPlugin();
	public Component getConfigurationUIForManager();
}
