/*
 * Splits the text at the first match of the regex, scores the part before with preF and the part
 * after with postF, and returns 1 only when both score above 0.5.
 */
package dsa.sets;

import feature.eval.TextFeature;

public class SplitterFeature extends TextFeature {
	TextFeature preF;
	TextFeature postF;
	String splitEx;
	
	public SplitterFeature(TextFeature preF, TextFeature postF, String split){
		super("Splitter");
		this.preF = preF;
		this.postF = postF;
		splitEx = split;	
	}
	@Override
	public Number textEval(String text) {
		String[] divide = text.split(splitEx, 2);
		// With no match or nothing after the split point, the feature is 0.
		if(divide.length >= 2 && divide[1].length() >= 1){
			Number before = preF.rememberEval(divide[0]);
			Number after = postF.rememberEval(divide[1]);
			if(before.doubleValue() > .5 && after.doubleValue() > .5){
				return 1;
			}
			return 0;
		}
		return 0;
	}
	
	@Override
	public String getFeatureName(){
		// Builds a name from both inner features and the regex, so that different combinations get
		// distinct keys.
		return "(" + preF.getFeatureName() + " /" +splitEx +"/ "+ postF.getFeatureName() + ")";
	}

}
