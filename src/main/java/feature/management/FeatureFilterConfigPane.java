/*
 * Builds a Swing panel for a FeatureFilterPlugin that lists the plugin's configuration panes and
 * lets the user configure one, pull its features in, or remove selected features. A further button
 * runs extraction on the plugin's context and opens a separate window of documents. Picking a
 * document there lists its patterns, colored by their values. The document rows, the plugin's
 * colors array and its cachedFeatures list are all looked up by the same index, so they must come
 * from the same extraction over the same context.
 */
package feature.management;

import edu.cmu.side.uima.type.SIDESegment;

import feature.eval.EvaluableFeature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FeatureFilterConfigPane extends FeatureManagerConfigPane {
  FeatureFilterPlugin plugin;
  /**
   * Holds the plugin's configuration panes; its selection drives currentConfig.
   */
  JList extractorList = new JList();
  JList documentList = new JList();
  JList patList = new JList();
  JButton configButton = new JButton("Configure Selected Feature Source...");
  JButton addFeaturesButton = new JButton("Add Selected Source's Features");
  JButton killButton = new JButton("Remove Selected Features");
  /**
   * Null until an extractor is selected; the add and configure buttons do nothing while it is
   * null.
   */
  FeatureManagerConfigPane currentConfig;
  JButton checkDocsButton = new JButton("Evaluate Features on Documents");

  public FeatureFilterConfigPane(FeatureFilterPlugin p) {
    super(p, null);
    this.plugin = p;

    JPanel configs = new JPanel(new GridLayout(0, 1));
    // The remove button goes in the inherited button panel, while the other buttons are stacked in
    // their own column beside the extractor list.
    buttonPanel.add(killButton);

    configs.add(addFeaturesButton);
    configs.add(configButton);

    configs.add(checkDocsButton);

    JPanel pan = new JPanel(new GridLayout(1, 0, 5, 5));
    pan.add(new JScrollPane(extractorList));
    pan.add(configs);

    bonusPanel.add(pan, BorderLayout.SOUTH);
    extractorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


    documentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    documentList.setCellRenderer(new DocumentCellRenderer());
    patList.setCellRenderer(new PatternCellRenderer());
    // Created once and reused; the check-documents button refills its lists and shows it again.
    final JFrame docListFrame = new JFrame("Document List");
    JPanel docListPanel = new JPanel(new GridLayout(1, 2));
    docListPanel.add(new JScrollPane(documentList));
    docListPanel.add(new JScrollPane(patList));
    docListFrame.getContentPane().add(docListPanel);
    // The size is taken before any data is loaded, so it reflects the empty lists.
    Dimension s = docListPanel.getPreferredSize();
    docListFrame.setSize(s);
    extractorList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        currentConfig = (FeatureManagerConfigPane) extractorList.getSelectedValue();
      }
    });
    documentList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Rows of documentList and entries of cachedFeatures share indices; with no row selected
        // the pattern list is left alone.
        if (documentList.getSelectedIndex() < 0) return;
        // The keys of the selected document's map are the pattern names, and they become the rows
        // of the pattern list.
        patList.setListData(plugin.cachedFeatures.get(documentList.getSelectedIndex()).keySet().toArray());
        patList.revalidate();
      }
    });
    killButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // The selected values come back as an Object array; the raw cast treats them as features
        // for removal.
        List<? extends EvaluableFeature> toRemove = (List) Arrays.asList(patternList.getSelectedValues());
        plugin.removeFeatures(toRemove);
        updateList();
      }
    });
    addFeaturesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
      	if (currentConfig!=null) currentConfig.refreshFeatures();
        // The list is refreshed even when no extractor is selected.
        updateList();
      }
    });
    configButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (currentConfig != null) {
          currentConfig.getConfigFrame().setVisible(true);
        }
      }
    });
    checkDocsButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        plugin.extractFeatureMapsForSubclass(plugin.context, true);
        // The selection is cleared before the data is replaced, so the old index never points into
        // the new rows.
        documentList.clearSelection();
        String[] strs = new String[plugin.context.getSize()];
        int i = 0;
        // Each segment's position becomes its row index, which is the index the selection listener
        // uses in cachedFeatures.
        for (SIDESegment s : plugin.context.getSIDESegmentList()) {
          strs[i] = s.getCoveredText();
          i++;
        }
        documentList.setListData(strs);
        documentList.revalidate();
        patList.clearSelection();
        // The pattern list is emptied because no document is selected after a refresh.
        patList.setListData(new Vector());
        patList.revalidate();
        docListFrame.setVisible(true);
      }
    });

    updateExtractorList();
  }

  class DocumentCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    public DocumentCellRenderer() {
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,   //value to display
            int index,      //cell index
            boolean isSelected,  //is the cell selected
            boolean cellHasFocus) { //the list and the cell have the focus
      Component c = super.getListCellRendererComponent(list, value,
              index, isSelected,
              cellHasFocus);
      // Rows with no color entry keep the default foreground.
      if (plugin.colors[index] != null)
        c.setForeground(plugin.colors[index]);
      return c;
    }
  }

  class PatternCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    public PatternCellRenderer() {
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,   //value to display
            int index,      //cell index
            boolean isSelected,  //is the cell selected
            boolean cellHasFocus) { //the list and the cell have the focus
      Component c = super.getListCellRendererComponent(list, value,
              index, isSelected,
              cellHasFocus);
      // Color the pattern by its value for the selected document.
      switch (plugin.cachedFeatures.get(documentList.getSelectedIndex()).get(value).intValue()) {
        // Values are truncated by intValue, so 2.7 is drawn red like 2; 1 is blue, 3 magenta, 4
        // green, and any other value keeps the default color.
        case 1:
          c.setForeground(new Color(0, 0, 255));
          break;
        case 2:
          c.setForeground(new Color(255, 0, 0));
          break;
        case 3:
          c.setForeground(new Color(255, 0, 255));
          break;
        case 4:
          c.setForeground(new Color(0, 255, 0));
          break;
        default:
          break;
      }
      return c;
    }
  }

  public void updateExtractorList() {
    // Indices are restored after the data is swapped; JList ignores any that no longer fit the new
    // size.
    int[] indices = extractorList.getSelectedIndices();
    extractorList.setListData(plugin.getConfigs().toArray());
    extractorList.revalidate();
    extractorList.setSelectedIndices(indices);
  }

  /**
   * Shows the pane alone in a frame sized to its preferred size, using a newly created plugin.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("Plugin UI Test");
    FeatureFilterConfigPane pane = new FeatureFilterConfigPane(new FeatureFilterPlugin());
    frame.getContentPane().add(pane);
    Dimension s = pane.getPreferredSize();
    frame.setSize(s);
    frame.setVisible(true);
  }

}
