/*
 * Counts the whitespace-separated tokens of a text that are in the set and returns 1 only when the
 * count is strictly above threshold, so "good>2" needs three matching tokens.
 */
package dsa.sets;

import feature.eval.TextFeature;

import java.util.HashSet;
import java.util.Set;

public class SetFeature extends TextFeature {
	
	Set<String> proSet;
	
	int threshold = 2;

	public SetFeature(String name, Set<String> evalSet) {
		// The braces become part of the feature name used as a key elsewhere.
		super("{" + name + "}");
		proSet = evalSet;
	}
	
	public SetFeature(String name, HashSet<String> set, int t) {
		this(name, set);
		threshold = t;
	}

	@Override
	public Number textEval(String text) {
		String[] tokens = text.split("\\s+");
		int count = 0;
		for(String t : tokens){
			if(proSet.contains(t)){
				count++;
			}
		}
		return count > threshold ? 1 : 0;
	}

}
