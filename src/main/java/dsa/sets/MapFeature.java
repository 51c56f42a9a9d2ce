package dsa.sets;

import feature.eval.TextFeature;

import java.util.Map;

/**
 * The mean, over the text's whitespace tokens, of each token's sentiment score; a token with no
 * node counts 0.
 */
public class MapFeature extends TextFeature {
	Map<String, SentiNode> map;
	SentiNode.Sentiment which;

	public MapFeature(String name, Map<String, SentiNode> map, SentiNode.Sentiment which) {
		super(name);
		this.map = map;
		this.which = which;
	}

	@Override
	public Number textEval(String text) {
		String[] tokens = text.split("\\s+");
		double sum = 0;
		for(String t : tokens){
			SentiNode node = map.get(t);
			if(node != null){
				sum += node.getFeature(which);
			}
		}
		return sum / tokens.length;
	}

}
