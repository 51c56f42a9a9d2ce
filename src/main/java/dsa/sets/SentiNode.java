/*
 * Aggregates the positive and negative scores of every sense of one word into sums, counts and
 * maxima for MapFeature lookups. For senses (0.5, 0) and (0.25, 0.5), the averages are 0.375 and
 * 0.25, DIFF is 0.125, and DIFFMAX is 0.
 */
package dsa.sets;

public class SentiNode {

	String word;
	int count;
	double posSum;
	double negSum;
	/**
	 * The maxima start at 0, so a score never lowers them.
	 */
	double maxPos;
	double maxNeg;
	
	public enum Sentiment{ POSAVG, NEGAVG, POSMAX, NEGMAX, DIFF, DIFFMAX}
	
	public SentiNode(String w){
		word = w;
	}
	
	public void addSense(double pos, double neg){
		count++;
		if(pos > maxPos){
			maxPos = pos;
		}
		if(neg > maxNeg){
			maxNeg = neg;
		}
		posSum += pos;
		negSum += neg;
	}
	
	/**
	 * With no senses added, count is 0 and this double division yields NaN.
	 */
	public double getPosAvg(){
		return posSum / count;
	}
	
	public double getNegAvg(){
		return negSum / count;
	}
	
	public double getFeature(Sentiment index){
		switch(index){
		case POSAVG : 
			return getPosAvg();
		case NEGAVG : 
			return getNegAvg();
		case POSMAX : 
			return maxPos;
		case NEGMAX : 
			return maxNeg;
		case DIFF : 
			return getPosAvg() - getNegAvg();
		case DIFFMAX : 
			return maxPos - maxNeg;
		default : 
			return 0;
		}
	}
}
