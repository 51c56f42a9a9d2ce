package dsa.sets;

import feature.eval.TextFeature;

import java.util.Arrays;

/**
 * Like SplitterFeature, but splits the text at its middle token: fires when preF holds on the
 * first half of the tokens and postF on the second. Named "(pre /half/ post)".
 */
public class HalfSplitter extends SplitterFeature {

	public HalfSplitter(TextFeature preF, TextFeature postF) {
		super(preF, postF, "half");
	}

	@Override
	public Number textEval(String text) {
		String[] tokens = text.trim().split("\\s+");
		int middle = tokens.length / 2;
		String before = String.join(" ", Arrays.copyOfRange(tokens, 0, middle));
		String after = String.join(" ", Arrays.copyOfRange(tokens, middle, tokens.length));
		if(preF.rememberEval(before).doubleValue() > .5 && postF.rememberEval(after).doubleValue() > .5){
			return 1;
		}
		return 0;
	}

}
