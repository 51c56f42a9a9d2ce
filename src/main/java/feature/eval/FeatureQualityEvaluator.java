/*
 * Scores a feature against the current document list's annotations by building one 2x2 agreement
 * table per label, and ranks features by their best label's kappa. setContext must run first: it
 * loads labels, annotations and per-label counts and clears both caches. getEvaluationReport
 * builds and caches tables, taking the quick path when the feature can supply its own table and
 * otherwise evaluating every document. fullEvaluation formats those tables as text and caches that
 * string separately.
 */
package feature.eval;

import edu.cmu.side.uima.UIMAToolkit;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The FeatureQualityEvaluator class takes instantiated features
 * and gives stats as to how well the features predict different 
 * target labels. Evaluations are cached per feature until the
 * context changes or the feature is invalidated.
 *
 */

public class FeatureQualityEvaluator implements Comparator<EvaluableFeature> {
	/**
	 * Formatted report text per feature, filled by fullEvaluation.
	 */
	public HashMap<EvaluableFeature, String> oldEvals;
	/**
	 * Per-label tables per feature, filled by getEvaluationReport and read by compare, bestLabel
	 * and fullEvaluation.
	 */
	HashMap<EvaluableFeature, FeatureEvaluation> oldEvaluations; 
	UIMAToolkit.DocumentList docs;
	String[] labels;
	String[] annotes;
	int numDocs;
	private boolean useFastEvaluation = true;
	private HashMap<String, Integer> labelsCount;
	
	public FeatureQualityEvaluator()
	{
		oldEvals = new HashMap<EvaluableFeature, String>();
		oldEvaluations = new HashMap<EvaluableFeature,FeatureEvaluation>();
		labels = new String[0];
		annotes = new String[0];
		numDocs = 0;
	}
	
	public void clearCache() 
	{
		this.oldEvals.clear();
		this.oldEvaluations.clear();
		System.err.println("EVALUATOR CLEARING CACHE!!!");
	}
	

	public void setContext(UIMAToolkit.DocumentList d)
	{
		// Passing the same list instance again does nothing, so the caches survive repeated calls.
		// A null list is ignored.
		if(d != null && d!=docs)
		{
			System.err.println("EVALUATOR SETTING CONTEXT: size = " + d.getSize());
			docs = d;
			labels = docs.getLabelArray();
			labelsCount = new HashMap<String,Integer>();
			annotes = docs.getAnnotationArray();
			
			// Counts how many annotations equal each label, taking labels times documents
			// comparisons. Quick features receive this count.
			for(String l : labels) {
				int count = 0;
				for(String a : annotes) {
					if(a.equals(l)) {
						count++;
					}
				}
				labelsCount.put(l, count);
			}
			
			
			numDocs = docs.getSize();
			// Cached results describe the old documents, so both caches are dropped.
			clearCache();
		}
	}
	
	/**
	 * Returns the label with the highest kappa, or null when there are no labels. On ties the
	 * earlier label wins, and a NaN kappa never wins because comparisons with NaN are false.
	 */
	private String bestLabel(EvaluableFeature f) {
		String bestLabel = null;
		double bestK = Double.NEGATIVE_INFINITY;
		FeatureEvaluation report = getEvaluationReport(f);
		for(String label : labels) {
			report.getEvaluation(label).calcRestValues();
			double k = report.getEvaluation(label).kappa;
			if(k > bestK) {
				bestK = k;
				bestLabel = label;
			}
		}
		return bestLabel;
	}
	
	public void invalidate(EvaluableFeature f)
	{
		oldEvals.remove(f);
		oldEvaluations.remove(f);
	}
	
	public void invalidateAll(Collection<? extends EvaluableFeature> feats)
	{
		for(EvaluableFeature f : feats)
		{
			oldEvals.remove(f);
			oldEvaluations.remove(f);	
		}
	}
	
	@Override
	public int compare(EvaluableFeature f1, EvaluableFeature f2)
	{
		//compare quality of two different features
		String label1 = bestLabel(f1);
		String label2 = bestLabel(f2);
		// The null case arises when there are no labels, and the features then fall back to name
		// order.
		if(label1 == null || label2 == null) {
			return f1.getFeatureName().compareTo(f2.getFeatureName());
		} else {
			FeatureLabelEvaluation fle1 = getEvaluationReport(f1).getEvaluation(label1);
			FeatureLabelEvaluation fle2 = getEvaluationReport(f2).getEvaluation(label2);
			fle1.calcRestValues();
			fle2.calcRestValues();
			double f1Kappa = fle1.kappa;
			double f1Prec = fle1.prec;
			double f2Kappa = fle2.kappa;
			double f2Prec = fle2.prec;
			
			// Higher kappa sorts first, so a sorted list runs from best to worst. Precision, then
			// name, break ties.
			if (f1Kappa < f2Kappa) return 1;
			if (f1Kappa > f2Kappa) return -1;
			//Only if the kappas are equal
			if (f1Prec < f2Prec) return 1;
			if (f1Prec > f2Prec) return -1;
			
			return f1.getFeatureName().compareTo(f2.getFeatureName());
		}
	}
	
	public FeatureEvaluation getEvaluationReport(EvaluableFeature f) {
		if(oldEvaluations.containsKey(f)) return oldEvaluations.get(f);
		FeatureEvaluation fe = partialEvaluation(f);
		oldEvaluations.put(f,fe);
		return fe;
	}
	
	public FeatureEvaluation partialEvaluation(EvaluableFeature f) {
		// The fast path is used only when it is enabled and the feature can supply the table
		// itself.
		if(f instanceof QuickEvaluableFeature && useFastEvaluation) {
			return fastPartialEvaluation((QuickEvaluableFeature)f);
		} else {
			return slowPartialEvaluation(f);
		}
	}
	
	
	private FeatureEvaluation fastPartialEvaluation(QuickEvaluableFeature f) {
		FeatureEvaluation fe = new FeatureEvaluation();
		for(String label : labels) {
			// setContext fills labelsCount for every label, so this unboxing finds a value.
			int[][] kappaMatrix = f.getQuickKappaMatrix(label,numDocs, labelsCount.get(label));
			FeatureLabelEvaluation fle = new FeatureLabelEvaluation(kappaMatrix, numDocs);
			fe.addEvaluation(label, fle);
		}
		return fe;
	}
	
	private FeatureEvaluation slowPartialEvaluation(EvaluableFeature f) {
		FeatureEvaluation fe = new FeatureEvaluation();
		// Each document's feature value is computed once and reused for every label.
		double[] featureHits = new double[numDocs];
		for(int i=0; i<numDocs; i++) {
			featureHits[i] = f.evaluate(docs, i).doubleValue();
		}
		for(String label : labels) {
			int[][] kappaMatrix = new int[2][2]; //hits, misses of label, non-label
			//init kappaMatrix
			for(int i=0; i<2; i++) {
				for(int j=0; j<2; j++) {
					kappaMatrix[i][j] = 0;
				}
			}
			//start calculating kappaMatrix
			for(int i=0; i<numDocs; i++) {
				// The feature counts as firing only above 0.5, so a value of exactly 0.5 lands in
				// the not-firing column.
				if (annotes[i].equals(label)) {
					if (featureHits[i] > 0.5) kappaMatrix[0][0]++;
					else kappaMatrix[0][1]++;
				} else {
					if(featureHits[i] > 0.5) kappaMatrix[1][0]++;
					else kappaMatrix[1][1]++;
				}
			}
			FeatureLabelEvaluation fle = new FeatureLabelEvaluation(kappaMatrix, numDocs);
			fe.addEvaluation(label, fle);
		}
		return fe;
	}
	
	public String fullEvaluation(EvaluableFeature f)
	{
		// These messages return early and are not cached.
		if(docs == null) return "No documents to evaluate!";
		if(f == null) return "No feature selected.";
		if(oldEvals.containsKey(f)) return oldEvals.get(f);
		StringBuilder sb = new StringBuilder();
		sb.append("***\nFeature " + f.getFeatureName() + ":\n---\n");
		DecimalFormat percent = new DecimalFormat("0.0000");
		DecimalFormat count = new DecimalFormat("#######");
		FeatureEvaluation fe = getEvaluationReport(f);
		for(String label : labels) {
			FeatureLabelEvaluation fle = fe.getEvaluation(label);
			// A missing label entry aborts the whole report with a marker string, which is not
			// cached.
			if(fle == null) return label + "???";
			fle.calcRestValues();
			
			sb.append("As predictor of " + label + ":\n");
			// A NaN F-measure, from 0/0, is written back as 0 into the cached evaluation itself.
			if (Double.isNaN(fle.fmeasure)) {
				fle.fmeasure = 0;
			}
			
			sb.append("Precision: " + percent.format(fle.prec) + " (" + count.format(fle.rightHits) + " out of " + count.format(fle.featHits) + ")\n");
			sb.append("Recall: " + percent.format(fle.rec) + " (" + count.format(fle.rightHits) + " out of " + count.format(fle.actHits)+ ")\n");
			sb.append("F-Score: " + percent.format(fle.fmeasure) + "\n");
			sb.append("Kappa: " + percent.format(fle.kappa) + "\n\n");
		}
		
		String eval = sb.toString();
		// The text stays cached until invalidate, invalidateAll, clearCache or a new context
		// removes it.
		oldEvals.put(f,eval);
		return eval;
	}
}
