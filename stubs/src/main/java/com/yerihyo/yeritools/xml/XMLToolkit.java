package com.yerihyo.yeritools.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host workbench's XML helper.
 */
public class XMLToolkit
{
	public static List<Element> getChildElements(Element element)
	{
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) children.add((Element) nodes.item(i));
		}
		return children;
	}

	/**
	 * Text content: &lt;, &gt; and &amp; are escaped, so getTextContent gives it back.
	 */
	public static CharSequence wrapContentWithTag(String content, String tag)
	{
		return wrapContentWithTag((CharSequence) content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), tag);
	}

	/**
	 * Markup content, such as elements built by this class, is written as it is.
	 */
	public static CharSequence wrapContentWithTag(CharSequence content, String tag)
	{
		return "<" + tag + ">" + content + "</" + tag + ">";
	}
}
