/*
 * Wraps a numeric text feature as a 0/1 indicator of whether its value lies in an inclusive range.
 */
package dsa.sets;

import feature.eval.EvaluableFeature;
import feature.eval.TextFeature;

public class ThresholdFeature extends TextFeature implements EvaluableFeature
{
	
	double min;
	double max;
	TextFeature feat;

	public ThresholdFeature(TextFeature feature, double thresh)
	{
		this(feature, thresh, Double.POSITIVE_INFINITY);
	}
	
	public ThresholdFeature(TextFeature feature, double min, double max)
	{
		super(min+"<"+feature.getFeatureName()+"<"+max);
		this.min = min;
		this.max = max;
		feat = feature;
	}
	
	@Override
	public Number textEval(String text)
	{
		double v = feat.rememberEval(text).doubleValue();
		// Both bounds are inclusive: with min 2 and max 5, a value of 5 gives 1.
		if(min <= v && v <= max) return 1;
		else return 0;
	}
}
