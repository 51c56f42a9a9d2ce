package edu.cmu.side.plugin;

import edu.cmu.side.uima.UIMAToolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Example host standing in for the workbench that loads the plug-ins:
 * PluginHost PLUGIN_CLASS DATA.csv [SETTINGS.xml]. It hands the plug-in the documents, loads its
 * settings, shows its configuration pane, and on "Extract Features" prints one feature map per
 * document and saves the settings.
 */
public class PluginHost
{
	public static void main(String[] args) throws Exception
	{
		final FEPlugin plugin = (FEPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final UIMAToolkit.DocumentList documents = new UIMAToolkit.DocumentList(args[1]);
		final File settings = args.length > 2 ? new File(args[2]) : null;
		plugin.setContext(documents);
		if (settings != null && settings.exists())
		{
			plugin.fromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(settings).getDocumentElement());
		}
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(plugin.getConfigurationUI(), BorderLayout.CENTER);
		JButton extract = new JButton("Extract Features");
		frame.getContentPane().add(extract, BorderLayout.SOUTH);
		extract.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					List<Map<String, Number>> maps = plugin.extractFeatureMapsForSubclass(documents);
					for (int i = 0; i < maps.size(); i++)
					{
						System.out.println(i + " " + maps.get(i));
					}
					String xml = plugin.toXML();
					if (settings != null && xml != null)
					{
						FileWriter writer = new FileWriter(settings);
						writer.write(xml);
						writer.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
