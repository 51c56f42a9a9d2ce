package edu.cmu.side.uima.type;

/**
 * Stand-in for the host workbench's segment type: one document's text.
 */
public class SIDESegment
{
	private String text;

	public SIDESegment(String text)
	{
		this.text = text;
	}

	public String getCoveredText()
	{
		return text;
	}
}
