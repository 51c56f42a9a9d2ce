package dsa.sets;

import feature.eval.TextFeature;

/**
 * Fires where the wrapped feature does not, that is where its value is 0.5 or less.
 */
public class NotFeature extends TextFeature {
	TextFeature feat;

	public NotFeature(TextFeature f) {
		super("!" + f.getFeatureName());
		feat = f;
	}

	@Override
	public Number textEval(String text) {
		return feat.rememberEval(text).doubleValue() > .5 ? 0 : 1;
	}

}
