/*
 * Adapts one feature name of a SentiNetExtractor to the evaluation interfaces: each index lookup
 * and quick kappa matrix is delegated to the extractor under this feature's name.
 */
package dsa.sets;

import feature.eval.CachedIndexFeature;
import feature.eval.QuickEvaluableFeature;

public class SentiNetFeature extends CachedIndexFeature implements QuickEvaluableFeature{

	private SentiNetExtractor extractor;

	public SentiNetFeature(String name, SentiNetExtractor extractor) {
		super(name);
		this.extractor = extractor;
	}
	
	@Override
	public Number evaluate(int index) {
		return extractor.getCachedValue(index, name);	
	}

	@Override
	public int[][] getQuickKappaMatrix(String label, int numDocs, int numLabeled){
		return extractor.calcKappa(name, label, numDocs, numLabeled);
	}

}
