/*
 * Constant feature named Zero that returns 0 for every text.
 */
package feature.eval;

public class ZeroFeature extends TextFeature
{
	public ZeroFeature()
	{
		super("Zero");
	}
	
	@Override
	public Number textEval(String text)
	{
		return 0;
	}

}
