/*
 * Flags text whose pro-set tokens outnumber its con-set tokens by more than the threshold.
 */
package dsa.sets;

import java.util.Set;

public class VersusSetFeature extends SetFeature
{
	Set<String> conSet;

	public VersusSetFeature(String name, Set<String> proSet, Set<String> conSet)
	{
		super(name, proSet);
		this.conSet = conSet;
		threshold = 1;
	}
	
	@Override
	public Number textEval(final String text)
	{
		String[] tokens = text.split("\\s+");
		int diff = 0;
		for(String t:tokens)
		{
			if(proSet.contains(t)) diff++;
			if(conSet.contains(t)) diff--;
		}
		// The comparison is strict, so with threshold 1 a net count of 2 is needed.
		if(diff > threshold) return 1;
		else return 0;
	}
	
}
