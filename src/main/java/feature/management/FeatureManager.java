/*
 * Contract between FeatureFilterPlugin and the managers it delegates to: a manager knows a set of
 * cached features, keeps an active subset that is toggled singly or in bulk, and rebuilds both on
 * refreshFeatures.
 */
package feature.management;

import feature.eval.EvaluableFeature;
import feature.eval.FeatureQualityEvaluator;

import java.util.Collection;

public interface FeatureManager{
	public abstract FeatureQualityEvaluator getEvaluator();
	public abstract void setEvaluator(FeatureQualityEvaluator eval);
	public abstract Collection<? extends EvaluableFeature> getActiveFeatures();
	/**
	 * All features the manager knows, whether active or not.
	 */
	public abstract Collection<? extends EvaluableFeature> getCachedFeatures();
	public abstract String getHelp();
	public abstract void deactivateFeatures(Collection<? extends EvaluableFeature> feats);
	public abstract void deactivateFeature(EvaluableFeature feat);
	public abstract void activateFeatures(Collection<? extends EvaluableFeature> feats);
	public abstract void activateFeature(EvaluableFeature feat);
	public abstract void refreshFeatures();
	public abstract String getName();
}
