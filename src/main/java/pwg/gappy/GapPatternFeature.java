/*
 * Boolean feature for a single pattern string. evaluate reads the extractor's cached per-document
 * results, and the kappa matrix comes from the extractor's per-label counts for this pattern.
 */
package pwg.gappy;

import feature.eval.CachedIndexFeature;
import feature.eval.QuickEvaluableFeature;

public class GapPatternFeature extends CachedIndexFeature implements
		QuickEvaluableFeature {

	private GapPatternExtractor patternExtractor;

	@Override
	public int[][] getQuickKappaMatrix(String label, int numDocs, int numLabeled) {
		return patternExtractor.calcKappa(name, label, numDocs, numLabeled);
	}
	
	public GapPatternFeature(String pattern, GapPatternExtractor extractor) {
		super(pattern);
		patternExtractor = extractor;
	}
	@Override
	public Number evaluate(int index) {
		return patternExtractor.matchCached(index, name);
	}

}
