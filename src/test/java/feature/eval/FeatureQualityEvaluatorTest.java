/*
 * Checks FeatureLabelEvaluation's arithmetic on a fixed matrix, and that FeatureQualityEvaluator,
 * used as a comparator, ranks a perfect predictor ahead of AnyTextFeature.
 */
package feature.eval;

import static fixtures.Fixtures.documents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import org.junit.Test;

public class FeatureQualityEvaluatorTest
{
	@Test
	public void labelEvaluationOfCommentMatrix()
	{
		// Precision is 30 / (30 + 20) and recall 30 / (30 + 10). Agreement (30 + 40) / 100 = 0.70
		// against chance (40·50 + 60·50) / 100² = 0.50 gives kappa (0.70 − 0.50) / 0.50.
		FeatureLabelEvaluation fle = new FeatureLabelEvaluation(new int[][]{{30, 10}, {20, 40}}, 100);
		fle.calcRestValues();
		assertEquals(0.60, fle.prec, 1e-9);
		assertEquals(0.75, fle.rec, 1e-9);
		assertEquals(0.40, fle.kappa, 1e-9);
	}

	@Test
	public void ordersBetterFeatureFirst() throws Exception
	{
		TextFeature perfect = new TextFeature("perfect")
		{
			public Number textEval(String text)
			{
				return text.startsWith("p") ? 1 : 0;
			}
		};
		FeatureQualityEvaluator evaluator = new FeatureQualityEvaluator();
		evaluator.setContext(documents("text,label", "p1,a", "p2,a", "q1,b", "q2,b"));
		TreeSet<EvaluableFeature> ordered = new TreeSet<EvaluableFeature>(evaluator);
		ordered.add(new AnyTextFeature());
		ordered.add(perfect);
		assertEquals(perfect, ordered.first());
		assertTrue(evaluator.fullEvaluation(perfect).contains("As predictor of a:\nPrecision: 1.0000 (2 out of 2)"));
	}
}
