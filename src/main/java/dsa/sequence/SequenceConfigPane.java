/*
 * Builds the Swing form where a user defines sequence patterns and keeps the plugin's pattern list
 * in step with what is shown. Field text is read only when Add is pressed, parsed into a
 * SequencePattern and appended to the plugin's list. Remove takes every selected pattern out of
 * that same list. Selecting a pattern asks the plugin's evaluator for a full evaluation and shows
 * it in the side text area. updateList must follow any change to the plugin list, because the
 * JList is given an array snapshot of it.
 */
package dsa.sequence;

import dsa.sequence.SequencePattern.Sameness;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SequenceConfigPane extends JPanel
{
   DSASequenceExtractor plugin;

   /**
    * Texts are starting values that buildPattern parses; tag fields are split on comma plus space,
    * so "o, ch" becomes the two tags "o" and "ch".
    */
   JTextField keyF = new JTextField("");
   JTextField prekeyF = new JTextField("pre_neg");
   JTextField midkeyF = new JTextField("pre_neg");
   JTextField valuesBetweenF = new JTextField("o, ch");
   JTextField valuesBeforeF = new JTextField("A2");
   /**
    * With the key field blank this text is compiled as a regular expression over the entry text.
    * Entry text is trimmed and given one trailing space, so "yes ok" becomes "yes ok " and
    * matches, while a three-word entry does not.
    */
   JTextField valuesAtF = new JTextField("^(\\S+ ){1,2}$");
   /**
    * Read with Integer.parseInt on Add, so non-numeric text throws from the button handler and no
    * pattern is added.
    */
   JTextField minDF = new JTextField("0");
   JTextField maxDF = new JTextField("2");
   JTextField sameKeyF = new JTextField("speaker");

   JButton addButton = new JButton("Add Pattern");
   JButton removeButton = new JButton("Remove Selected Patterns");
   JButton infoButton = new JButton("Help!");
   JList patternList = new JList();
   JComboBox sameList = new JComboBox(Sameness.values());
   JTextArea evalArea = new JTextArea("    ***Feature Evaluation***    ");

   public SequenceConfigPane(DSASequenceExtractor extractor)
   {
      super();
      plugin = extractor;
      setBorder(new EmptyBorder(5,5,5,5));
      JPanel fields = new JPanel(new GridLayout(0,1));
      JPanel buttonPanel = new JPanel();
      sameList.setSelectedItem(Sameness.ANY);
      buttonPanel.add(addButton);
      buttonPanel.add(removeButton);
      buttonPanel.add(infoButton);
      String info = "Specify a pair of related entries, with a variably-sized gap between them.\n\n"
            + "For each position, give a prior annotation key, and a list of matching tags (separated by a comma and space). "
            + "An empty field always matches. The gap size limits the number of gap entries that may occur between the pair.\n\n"
            + "Alternatively, leave the key blank and give a regular expression that will match the text in a given entry. "
            + "Note that each line ends with a single space.\n\n"
            + "The 'also' key specifies an additional annotation that must be the same (or different, or not) between the paired entries - useful for detecting turn-taking.\n";
      JTextArea infoArea = new JTextArea(info);
      infoArea.setWrapStyleWord(true);
      infoArea.setLineWrap(true);
      infoArea.setEditable(false);
      // Built once here and only shown by the Help button, so repeated clicks reuse one window.
      final JFrame infoFrame = new JFrame("DSA Sequence Plugin Help");
      infoFrame.getContentPane().add(new JScrollPane(infoArea));
      infoFrame.setSize(300, 300);

      fields.add(wrapAndLabel(prekeyF, "Preceding Key", valuesBeforeF, "must match"));
      fields.add(wrapAndLabel(keyF, "This Turn's Key", valuesAtF, "must match"));
      fields.add(wrapAndLabel(midkeyF, "Gap Key", valuesBetweenF, "must match"));
      fields.add(wrapAndLabel(minDF, "min gap size", maxDF, "max gap size"));
      fields.add(wrapAndLabel(sameKeyF, "also, the Key", sameList, "must be"));
      fields.add(buttonPanel);

      evalArea.setEditable(false);
      setLayout(new BorderLayout(5,5));
      JPanel main = new JPanel(new BorderLayout());
      main.add(fields, BorderLayout.NORTH);
      main.add(new JScrollPane(patternList), BorderLayout.CENTER);
      add(new JScrollPane(evalArea), BorderLayout.CENTER);
      add(main, BorderLayout.WEST);

      patternList.addListSelectionListener(new ListSelectionListener(){

         @Override
         public void valueChanged(ListSelectionEvent event)
         {
            // With several rows selected this is the value at the lowest selected index.
            SequencePattern seq = (SequencePattern)patternList.getSelectedValue();
            evalArea.setText(plugin.evaluator.fullEvaluation(seq));
         }});
      addButton.addActionListener(new ActionListener(){

         @Override
         public void actionPerformed(ActionEvent event)
         {
            // Building happens before the list is touched, so a bad number or regex leaves the
            // list unchanged.
            SequencePattern seq = buildPattern();
            plugin.patterns.add(seq);
            updateList();
            // Selecting the new pattern fires the selection listener, which shows its evaluation
            // at once; true scrolls it into view.
            patternList.setSelectedValue(seq, true);
         }});
      removeButton.addActionListener(new ActionListener(){

         @Override
         public void actionPerformed(ActionEvent e)
         {
            plugin.patterns.removeAll(Arrays.asList(patternList.getSelectedValues()));
            updateList();
         }});
      infoButton.addActionListener(new ActionListener(){

         @Override
         public void actionPerformed(ActionEvent e)
         {
            infoFrame.setVisible(true);
         }});
   }

   /**
    * Lays out two label and component pairs in one row of four equal cells, each label
    * right-aligned before the component it names.
    */
   public Component wrapAndLabel(Component first, String firstLabel, Component second, String secondLabel)
   {
      JPanel wrap = new JPanel(new GridLayout(1,4));
      JLabel label1 = new JLabel(firstLabel);
      JLabel label2 = new JLabel(secondLabel);
      label1.setHorizontalAlignment(SwingConstants.RIGHT);
      label2.setHorizontalAlignment(SwingConstants.RIGHT);
      wrap.add(label1);
      wrap.add(first);
      wrap.add(label2);
      wrap.add(second);
      return wrap;
   }

   /**
    * Key fields are passed raw. Tag fields are split on ", ", so empty text gives one empty tag,
    * which matches anything. Arguments follow the constructor's at, mid, pre order, not the
    * on-screen row order.
    */
   public SequencePattern buildPattern()
   {
      String key = keyF.getText();
      String prekey = prekeyF.getText();
      String midkey = midkeyF.getText();

      String[] valuesBetween = valuesBetweenF.getText().split(", ");
      String[] valuesBefore = valuesBeforeF.getText().split(", ");
      String[] valuesAt = valuesAtF.getText().split(", ");
      int minDistance = Integer.parseInt(minDF.getText());
      int maxDistance = Integer.parseInt(maxDF.getText());
      Sameness same = (Sameness)sameList.getSelectedItem();
      String sameKey = sameKeyF.getText();
      return new SequencePattern(key, midkey, prekey, valuesAt, valuesBetween, valuesBefore, minDistance, maxDistance, same, sameKey);
   }

   public static void main(String[] args)
   {
      JFrame frame = new JFrame("Plugin UI Test");
      SequenceConfigPane pane = new SequenceConfigPane(new DSASequenceExtractor());
      frame.getContentPane().add(pane);
      Dimension s = pane.getPreferredSize();
      frame.setSize(s);
      frame.setVisible(true);
   }

   /**
    * Must be called after every change to the plugin's list; the JList does not watch that list.
    */
   public void updateList()
   {
      patternList.setListData(plugin.patterns.toArray());
      patternList.revalidate();
   }
}
