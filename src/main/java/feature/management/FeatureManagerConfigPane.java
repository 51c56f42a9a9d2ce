/*
 * Wraps a FeatureManager in a Swing panel. The panel lists the manager's cached features, colours
 * inactive ones red, and shows the evaluator's full evaluation of the selected feature. The
 * activate, deactivate and refresh buttons call this pane's own FeatureManager methods. Those
 * methods forward to the wrapped manager and then rebuild the list through updateList, and the
 * handlers then notify registered FeatureManagerListeners. The pane implements FeatureManager by
 * delegation, so it can stand in for the manager it wraps. An optional configuration component
 * gets its own frame, opened by an extra button.
 */
package feature.management;

import feature.eval.EvaluableFeature;
import feature.eval.FeatureQualityEvaluator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FeatureManagerConfigPane extends JPanel implements FeatureManager
{	
	public enum Command{DEACTIVATE,ACTIVATE,REFRESH};
	/**
	 * Shared by all panes: each constructor reads it and then increments it, so two panes over a
	 * manager named X become "X (0)" and "X (1)".
	 */
	public static int instanceCount=0;
	/**
	 * The wrapped manager; every FeatureManager method of this pane delegates to it.
	 */
	FeatureManager plugin;
	/**
	 * Carries the command and the features it applied to: the selected values for ACTIVATE and
	 * DEACTIVATE, and a snapshot taken before refreshing for REFRESH.
	 */
	public class FeatureManagerEvent extends EventObject
	{
		private Command command;
		private Collection<? extends EvaluableFeature> features;
		public Collection<? extends EvaluableFeature> getFeatures()
		{
			return features;
		}
		public Command getCommand()
		{
			return command;
		}
		public FeatureManagerEvent(Object src,Command cmd,Collection<? extends EvaluableFeature> features)
		{
			super(src);
			this.command=cmd;
			this.features=features;
		}
	}
	JList patternList=new JList();
	JTextArea evalArea=new JTextArea("      ***Feature Evaluation***      ");
	JButton activateButton=new JButton("Activate Selected Features");
	JButton deactivateButton=new JButton("Deactivate Selected Features");
	JButton refreshButton=new JButton("Refresh Features");
	private JButton configButton=new JButton("Configure Plugin...");
	private String instanceName;
	private JFrame configFrame;
	protected JPanel bonusPanel;
	
	class ActiveCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object>
	{
		public ActiveCellRenderer()
		{
			super();
		}
		/**
		 * The super call resets the colours on every call, so a reused cell only turns red when
		 * its value is missing from the manager's active features.
		 */
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
		{
		Component c=super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
			if(!plugin.getActiveFeatures().contains(value))
			{
				c.setForeground(new Color(255,64,64));
			}
			return c;
		}
	}
	
	/**
	 * Two rows with as many columns as needed, so three buttons fill a 2x2 grid with one empty
	 * cell, and four fill it exactly.
	 */
	JPanel buttonPanel=new JPanel(new GridLayout(2,0));
	public FeatureManagerConfigPane(FeatureManager manager,Component config)
	{
		plugin=manager;
		instanceName=manager.getName()+" ("+instanceCount+")";
		instanceCount++;
		setBorder(new EmptyBorder(5,5,5,5));
		buttonPanel.add(activateButton);
		buttonPanel.add(deactivateButton);
		buttonPanel.add(refreshButton);
		// The config frame is built once here and only shown by the button; with a null config
		// there is no config button.
		if(config!=null)
		{
			buttonPanel.add(configButton);
			final JFrame subConfig=buildExtractorConfigFrame(config);
			configButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					subConfig.setVisible(true);
				}
			});
		}
		JTextArea infoArea=new JTextArea(plugin.getHelp());
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		infoArea.setEditable(false);
		JFrame infoFrame=new JFrame("Plugin Help");
		infoFrame.getContentPane().add(new JScrollPane(infoArea));
		infoFrame.setSize(300,300);
		patternList.setCellRenderer(new ActiveCellRenderer());
		evalArea.setEditable(false);
		bonusPanel=new JPanel(new BorderLayout(5,5));
		
		setLayout(new BorderLayout(5,5));	
		
		JPanel main=new JPanel(new BorderLayout());
		bonusPanel.add(buttonPanel,BorderLayout.NORTH);
		main.add(bonusPanel,BorderLayout.SOUTH);
		main.add(new JScrollPane(patternList),BorderLayout.CENTER);

		add(new JScrollPane(evalArea),BorderLayout.EAST);
		add(main,BorderLayout.CENTER);
		patternList.addListSelectionListener(new ListSelectionListener()
		{	
			public void valueChanged(ListSelectionEvent event)
			{
				// When the selection is emptied, as refreshFeatures does, getSelectedValue returns
				// null and that null goes straight to fullEvaluation.
				EvaluableFeature feature=(EvaluableFeature)patternList.getSelectedValue();
				evalArea.setText(plugin.getEvaluator().fullEvaluation(feature));
			}
		});
		refreshButton.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent event)
			{
				refreshFeatures();
			}
		});
		activateButton.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent event)
			{
				// getSelectedValues yields an Object[]; the raw cast lets the fixed-size list view
				// from Arrays.asList serve as a feature collection.
				Collection<? extends EvaluableFeature> feats=((Collection)Arrays.asList(patternList.getSelectedValues()));
				// These handlers go through this pane, so updateList redraws the colours, and
				// listeners see the manager as the event source rather than this pane.
				activateFeatures(feats);
				fireFeatureManagerEvent(new FeatureManagerEvent(plugin,Command.ACTIVATE,feats));
			}
		});
		deactivateButton.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent event)
			{
				Collection<? extends EvaluableFeature> feats=((Collection)Arrays.asList(patternList.getSelectedValues()));
				deactivateFeatures(feats);
				fireFeatureManagerEvent(new FeatureManagerEvent(plugin,Command.DEACTIVATE,feats));
			}
		});
		// Fills the list once so the pane shows the manager's features before any button is
		// pressed.
		updateList();
	}
	private JFrame buildExtractorConfigFrame(Component component)
	{
		JFrame frame=new JFrame();
		frame.getContentPane().add(component);		
		Dimension d=frame.getPreferredSize();
		frame.setSize(d);
		return frame;
	}
	/**
	 * Built lazily and reused, so every call returns the same frame; adding this pane to it moves
	 * the pane out of any container it was in, since a Swing component has one parent.
	 */
	public JFrame getConfigFrame()
	{
		if(configFrame==null)
		{
			configFrame=buildExtractorConfigFrame(this);
		}
		return configFrame;
	}
	public Component wrapAndLabel(Component component,String name)
	{
		JPanel wrap=new JPanel(new BorderLayout());
		JLabel label=new JLabel(name);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		wrap.add(label,BorderLayout.WEST);
		wrap.add(component,BorderLayout.CENTER);
		return wrap;
	}
	public static void main(String[] args)
	{
		JFrame frame=new JFrame("Plugin UI Test");
		FeatureManagerConfigPane pane=new FeatureManagerConfigPane(new FeatureFilterPlugin(),null);
		frame.getContentPane().add(pane);
		Dimension s=pane.getPreferredSize();
		frame.setSize(s);
		frame.setVisible(true);
	}
	/**
	 * Reselects by position, not by value: if the new data is shorter, indexes past its end are
	 * ignored, and if it is reordered, other features end up selected.
	 */
	public void updateList()
	{
		int[] selectedIndices=patternList.getSelectedIndices();
		patternList.setListData(plugin.getCachedFeatures().toArray());
		patternList.revalidate();
		patternList.setSelectedIndices(selectedIndices);
	}
	public void addFeatureManagerListener(FeatureManagerListener listener)
	{
		// listenerList is the EventListenerList inherited from JComponent, keyed here by the
		// listener interface.
		listenerList.add(FeatureManagerListener.class,listener);
	}
	public interface FeatureManagerListener extends EventListener
	{
		public void featureManagerEventTriggered(FeatureManagerEvent event);

	}
	public void removeFeatureManagerListener(FeatureManagerListener listener)
	{
		listenerList.remove(FeatureManagerListener.class,listener);
	}
	/**
	 * Calls each registered listener in turn on the calling thread, which is the event thread when
	 * a button triggers it.
	 */
	public void fireFeatureManagerEvent(FeatureManagerEvent fme)
	{
		FeatureManagerListener listeners[]=this.getListeners(FeatureManagerListener.class);
		for (int i=0;i<listeners.length;i++)
		{
			listeners[i].featureManagerEventTriggered(fme);
		}
	}
	/**
	 * These single-feature and bulk methods update the list but fire no event; only the button
	 * handlers and refreshFeatures notify listeners.
	 */
	public void activateFeature(EvaluableFeature feature)
	{
		plugin.activateFeature(feature);
		updateList();
	}
	public void activateFeatures(Collection<? extends EvaluableFeature> features)
	{
		plugin.activateFeatures(features);
		updateList();
	}
	public void deactivateFeature(EvaluableFeature feature)
	{
		plugin.deactivateFeature(feature);
		updateList();
	}
	public void deactivateFeatures(Collection<? extends EvaluableFeature> features)
	{
		plugin.deactivateFeatures(features);
		updateList();
	}
	public Collection<? extends EvaluableFeature> getActiveFeatures()
	{
		return plugin.getActiveFeatures();
	}
	public Collection<? extends EvaluableFeature> getCachedFeatures()
	{
		return plugin.getCachedFeatures();
	}
	public String getHelp()
	{
		return plugin.getHelp();
	}
	public void refreshFeatures()
	{
		// Copies the cached features before refreshing, so the REFRESH event reports the features
		// as they were before the manager rebuilt them.
		Collection<? extends EvaluableFeature> feats=new ArrayList<EvaluableFeature>(plugin.getCachedFeatures());
		plugin.refreshFeatures();
		// Clearing first stops updateList from reapplying old indexes to the refreshed, possibly
		// different, feature list.
		patternList.clearSelection();
		updateList();
		fireFeatureManagerEvent(new FeatureManagerEvent(plugin,Command.REFRESH,feats));
	}
	/**
	 * Returns the numbered name built in the constructor.
	 */
	public String toString()
	{
		return instanceName;
	}
	public FeatureQualityEvaluator getEvaluator()
	{
		return plugin.getEvaluator();
	}
	public void setEvaluator(FeatureQualityEvaluator evaluator)
	{
		plugin.setEvaluator(evaluator);
	}

}
