package edu.cmu.side.plugin;

import edu.cmu.side.uima.UIMAToolkit;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the host workbench's feature-extraction plug-in base class: the host hands the
 * plug-in its documents, shows its configuration pane and asks it for one feature map per
 * document.
 */
public abstract class FEPlugin
{
	public FEPlugin()
	{
	}

	/**
	 * The host passes the folder it loaded the plug-in from; this stand-in does not use it.
	 */
	public FEPlugin(File rootFolder)
	{
	}

	public Component getConfigurationUI()
	{
		return getConfigurationUIForSubclass();
	}

	protected abstract Component getConfigurationUIForSubclass();

	public abstract void setContext(UIMAToolkit.DocumentList documents);

	public abstract List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents) throws Exception;

	public abstract String toXML();

	public abstract void fromXML(Element root) throws Exception;

	/**
	 * Wraps the plug-in's option elements in one element, the root that fromXML is given back.
	 */
	protected CharSequence wrapSIDEPluginOption(StringBuilder options)
	{
		return "<option>" + options + "</option>";
	}
}
