/*
 * Holds one FeatureLabelEvaluation per label in a TreeMap, so getMap iterates labels in sorted
 * order. Adding under an existing label replaces the old entry.
 */
package feature.eval;

import java.util.TreeMap;

public class FeatureEvaluation {
	
	private TreeMap<String,FeatureLabelEvaluation> featureEval;
	
	public FeatureEvaluation() {
		featureEval = new TreeMap<String,FeatureLabelEvaluation>();
	}
	
	public void addEvaluation(String label, int[][] kappaMat, int numDocs) {
		featureEval.put(label, new FeatureLabelEvaluation(kappaMat,numDocs));
	}
	
	public void addEvaluation(String label, FeatureLabelEvaluation fle) {
		featureEval.put(label, fle);
	}
	
	public FeatureLabelEvaluation getEvaluation(String l) {
		return featureEval.get(l);
	}
	
	/**
	 * Returns the live map, so changes made by callers alter this object.
	 */
	public TreeMap<String,FeatureLabelEvaluation> getMap() {
		return featureEval;
	}
	
}
