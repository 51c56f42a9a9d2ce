/*
 * Constant feature named Any that returns 1 for every text.
 */
package feature.eval;

public class AnyTextFeature extends TextFeature
{
	public AnyTextFeature()
	{
		super("Any");
	}
	
	@Override
	public Number textEval(String text)
	{
		return 1;
	}

}
