/*
 * Derives precision, recall, F-measure and Cohen's kappa from a 2x2 table. Row 0 holds documents
 * with the label and row 1 the rest. Column 0 counts documents where the feature fired and column
 * 1 where it did not.
 */
package feature.eval;

/**
 * The FeatureLabelEvaluation object contains the information 
 * generated when analyzing each feature when tested as a predictor of 
 * target label.
 *
 */
public class FeatureLabelEvaluation {
	private boolean valsCalced = false;
	public int[][] kappaMatrix;
	public int featureHits;
	public int numDocs;
	public double pPosCorrect;
	public double pNegCorrect;
	public double rightHits;
	public double wrongHits;
	public double all;
	public double featHits;
	public double actHits;
	public double pAgree;
	public double pChance;
	public double prec;
	public double rec;
	public double fmeasure;
	public double kappa;
	
	public FeatureLabelEvaluation(int[][] kappaMat, int numDocs) {
		this.kappaMatrix = kappaMat;
		this.numDocs = numDocs;
		
		rightHits = kappaMatrix[0][0];
		wrongHits = kappaMatrix[1][0];
		// Precision is computed at construction. For example, [[3,1],[2,4]] gives 3/(3+2) = 0.6.
		prec = rightHits / (rightHits + wrongHits);
		featureHits = kappaMatrix[0][0] + kappaMatrix[1][0];
	}
	
	
	public void calcRestValues() {
		// The flag makes later calls no-ops, so changing kappaMatrix afterwards does not refresh
		// these values.
		if(!valsCalced) {
			all = numDocs;
			featHits = kappaMatrix[0][0] + kappaMatrix[1][0];
			actHits = kappaMatrix[0][0] + kappaMatrix[0][1];
			pAgree = (kappaMatrix[0][0] + kappaMatrix[1][1]) / all;
		    // Expected agreement comes from the marginals. With the example table and 10
		    // documents, featHits is 5 and actHits is 4, so the expected agreement is 0.5*0.4 +
		    // 0.5*0.6 = 0.5. pAgree is 0.7, so kappa is 0.2/0.5 = 0.4 and recall is 0.75.
		    pChance = (featHits / all) * (actHits / all) + ((all - featHits) / all) * ((all - actHits) / all);
		    rec = rightHits / actHits;
		    fmeasure = 2.0 * prec * rec / (prec + rec);
		    kappa = (pAgree - pChance) / (1 - pChance);
		    valsCalced = true;
		}
	}
}
