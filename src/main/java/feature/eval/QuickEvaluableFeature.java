/*
 * Feature that builds its label table directly from document and label counts.
 */
package feature.eval;

public interface QuickEvaluableFeature extends EvaluableFeature {
	
	public int[][] getQuickKappaMatrix(String label, int numDocs, int labelCount);
}
