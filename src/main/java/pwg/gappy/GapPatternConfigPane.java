/*
 * Swing panel for editing a GapPatternExtractor's word sets and numeric settings. Two
 * StringListFilePanel views show the sets returned by getHfwSet and getCwSet, and the >> and <<
 * buttons move the selected strings from one set to the other. The text fields and the two sliders
 * feed saveSettings, which parses them, pushes them into the extractor, and then rewrites every
 * control from the extractor's getters. A separate frame holds a sentiment-word configuration UI,
 * and its changes reach the extractor as two named categories. The extractor passed to the
 * constructor is used by every handler, so it must not be null.
 */
package pwg.gappy;

import dsa.sets.SentiNetExtractor;
import dsa.sets.SentiNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import util.ui.StringListFilePanel;

/**
 * Defines the UI tab that facilitates configuration of the GapPatternExtractor.
 * Composes two JPanels from StringListFilePanel that allow users to control
 * string lists for the extraction process. Furthermore, this class contains
 * fields for setting confidence threshold values, and other parameters.
 */
public class GapPatternConfigPane extends JPanel
{

   /**
    * List view for the HFW set; its >> button moves the selected entries into the CW set.
    */
   private StringListFilePanel pnlHFW;
   private StringListFilePanel pnlCW;

   /**
    * Slot limits, parsed as int by saveSettings; pressing Enter in any of them also saves.
    */
   private JTextField tfMinCWSlots;
   private JTextField tfMaxCWSlots;
   private JTextField tfMinHFWSlots;
   private JTextField tfMaxHFWSlots;

   /**
    * Example-count thresholds, passed to setConfidenceThresholds in the order few, mid, many.
    */
   private JTextField tfMinEx; //few examples
   private JTextField tfMidEx; //mid examples
   private JTextField tfMaxEx; //many examples

   
   /**
    * Fetched from the extractor in the constructor; the move helpers add removed strings here, and
    * a SortedSet drops any that are already present.
    */
   private SortedSet<String> cwList;
   private SortedSet<String> hfwList;

   private JButton btnSaveSettings;

   private GapPatternExtractor extractor;

   private JButton btnHFWToCW;
   private JButton btnCWToHFW;
   
   /**
    * Precision is shown as a whole percent from 0 to 100; saveSettings divides by 100, so 75
    * becomes 0.75.
    */
   JSlider fewPrecSlider = new JSlider(0, 100);
   JSlider manyPrecSlider = new JSlider(0, 100);

   /**
    * Handler for saving UI settings.
    */
   private void saveSettings()
   {
      // The setters run in order, and a parse failure stops at that field. For example, if
      // tfMinHFWSlots holds "abc", both CW slot values are already stored, but the HFW slots and
      // the thresholds are not.
      try
      {
         extractor.setMinCWSlots(Integer.parseInt(tfMinCWSlots.getText()));
         extractor.setMaxCWSlots(Integer.parseInt(tfMaxCWSlots.getText()));
         extractor.setMinHFWSlots(Integer.parseInt(tfMinHFWSlots.getText()));
         extractor.setMaxHFWSlots(Integer.parseInt(tfMaxHFWSlots.getText()));
         
         // The few-examples slider gives the top value and the many-examples slider the bottom
         // value, in that order in the threshold call.
         double topVal = fewPrecSlider.getValue()/100.0;
         double bottomVal = manyPrecSlider.getValue()/100.0;
         
         // All three counts are parsed before setConfidenceThresholds runs, so one bad count field
         // leaves all thresholds, precisions included, unchanged.
         int minExamples = Integer.parseInt(tfMinEx.getText());
         int midExamples = Integer.parseInt(tfMidEx.getText());
         int maxExamples = Integer.parseInt(tfMaxEx.getText());

         extractor.setConfidenceThresholds(topVal, bottomVal, minExamples, midExamples, maxExamples);
         
      }
      catch(NumberFormatException e)
      {
         //Do nothing. Just don't store value.
      }
      finally
      {
         // Runs whether or not parsing failed, so an entry that was rejected is overwritten by the
         // value the extractor kept, and the view never shows unsaved text.
         tfMinCWSlots.setText(Integer.toString(extractor.getMinCWSlots()));
         tfMaxCWSlots.setText(Integer.toString(extractor.getMaxCWSlots()));
         tfMinHFWSlots.setText(Integer.toString(extractor.getMinHFWSlots()));
         tfMaxHFWSlots.setText(Integer.toString(extractor.getMaxHFWSlots()));
         
         tfMinEx.setText("" + extractor.getMinExamples());
         tfMidEx.setText("" + extractor.getMidExamples());
         tfMaxEx.setText("" + extractor.getMaxExamples());
         
         // Rounded, so a stored fraction just below a whole percent shows that percent.
         fewPrecSlider.setValue((int)Math.round(100.0 * extractor.getPrecForFew()));
         manyPrecSlider.setValue((int)Math.round(100.0 * extractor.getPrecForMany()));
      }
   }

   /**
    * Takes the selected strings out of the HFW panel and adds them to the CW set, then refreshes
    * only the CW panel, the one that gained entries.
    */
   private void hfwToCW()
   {
      cwList.addAll(pnlHFW.removeSelectedStrings());
      pnlCW.refreshListContents();
   }

   /**
    * Mirror of hfwToCW: moves the CW panel's selection into the HFW set and refreshes the HFW
    * panel.
    */
   private void cwToHFW()
   {
      hfwList.addAll(pnlCW.removeSelectedStrings());
      pnlHFW.refreshListContents();
   }

   /**
    * Shows the extractor's HFW set again after the extractor has changed it past the list.
    */
   public void refreshHFWList()
   {
      pnlHFW.refreshListContents();
   }

   /**
    * Main constructor. Creates UI composite components.
    * 
    * @param extractor - the extractor that this UI controls
    */
   public GapPatternConfigPane(GapPatternExtractor extractor)
   {
      // Both list panels receive this same path value.
      String path = ".";

      // Set Extractor
      this.extractor = extractor;

      // Create Border
      setBorder(new EmptyBorder(5, 5, 5, 5));

      // Get internal sets
      cwList = extractor.getCwSet();
      hfwList = extractor.getHfwSet();

      JPanel pnlSettings = new JPanel();
      JPanel pnlWindows = new JPanel();

      pnlSettings.setLayout(new BorderLayout(5, 5));
      pnlWindows.setLayout(new GridLayout(1, 2));
      this.setLayout(new BorderLayout(5, 5));
      JPanel pnlButtons = new JPanel();

      // The arrows point the way entries move: >> from the HFW list toward the CW list, << back.
      btnHFWToCW = new JButton(">>");
      btnCWToHFW = new JButton("<<");
      btnSaveSettings = new JButton("Save Settings");
      
      // One listener serves the Save button and the Enter key in all seven text fields; it prints
      // a line to standard output before saving.
      ActionListener saveSettingsListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            System.out.println("ACTION!");
            saveSettings();
         }
      };
      btnSaveSettings.addActionListener(saveSettingsListener);
            

      btnHFWToCW.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            hfwToCW();
         }
      });

      btnCWToHFW.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            cwToHFW();
         }
      });

      // High Frequency Words UI
      pnlHFW = new StringListFilePanel("High Frequency Words (HFW)",
            extractor.getHfwSet(), path);

      pnlCW = new StringListFilePanel("CW/HFW Overlap Words (CW and HFW)",
            extractor.getCwSet(), path);

      // Each move button sits on the panel it takes strings from.
      pnlHFW.addButton(btnHFWToCW);
      pnlCW.addButton(btnCWToHFW);

      // Add Settings panel
      pnlSettings.add(new JLabel("HFW/CW Slots Settings"), BorderLayout.WEST);

      tfMinCWSlots = new JTextField();
      tfMinCWSlots.setText(Integer.toString(extractor.getMinCWSlots()));

      tfMaxCWSlots = new JTextField();
      tfMaxCWSlots.setText(Integer.toString(extractor.getMaxCWSlots()));

      tfMinHFWSlots = new JTextField();
      tfMinHFWSlots.setText(Integer.toString(extractor.getMinHFWSlots()));

      tfMaxHFWSlots = new JTextField();
      tfMaxHFWSlots.setText(Integer.toString(extractor.getMaxHFWSlots()));
      
      // These start at the extractor's values, and each save pushes them back along with the
      // other fields.
      tfMinEx = new JTextField("" + extractor.getMinExamples());
      tfMidEx = new JTextField("" + extractor.getMidExamples());
      tfMaxEx = new JTextField("" + extractor.getMaxExamples());
      
      // Rounds rather than truncates, so a stored 0.7 that is really 0.6999... shows as 70, not
      // 69.
      fewPrecSlider.setValue((int)Math.round(100.0 * extractor.getPrecForFew()));
      manyPrecSlider.setValue((int)Math.round(100.0 * extractor.getPrecForMany()));

      //save settings on enter
      tfMinCWSlots.addActionListener(saveSettingsListener);
      tfMaxCWSlots.addActionListener(saveSettingsListener);
      
      tfMinHFWSlots.addActionListener(saveSettingsListener);
      tfMaxHFWSlots.addActionListener(saveSettingsListener);
      
      tfMinEx.addActionListener(saveSettingsListener);
      tfMidEx.addActionListener(saveSettingsListener);
      tfMaxEx.addActionListener(saveSettingsListener);
      
      fewPrecSlider.setPaintLabels(true);
      fewPrecSlider.setPaintTicks(true);
      fewPrecSlider.setMajorTickSpacing(20);
      fewPrecSlider.setMinorTickSpacing(5);
      
      manyPrecSlider.setPaintLabels(true);
      manyPrecSlider.setPaintTicks(true);
      manyPrecSlider.setMajorTickSpacing(20);
      manyPrecSlider.setMinorTickSpacing(5);

      // Zero rows means rows are added as needed, with four columns. The blank first cell pushes
      // the three example fields into the last three columns.
      JPanel examples = new JPanel(new GridLayout(0, 4));
      pnlSettings.add(wrapAndLabel2(fewPrecSlider, "Precision for Few", manyPrecSlider, "Precision for Many"), BorderLayout.NORTH);
      
      examples.add(new JPanel());
      
      examples.add(wrapAndLabel1(tfMinEx, "Few Ex"));
      examples.add(wrapAndLabel1(tfMidEx, "Mid Ex"));
      examples.add(wrapAndLabel1(tfMaxEx, "Many Ex"));
      
      JPanel fields = new JPanel(new GridLayout(0,1));
      
      fields.add(examples);
      // Blank panel used as a spacer row in the single-column grid.
      fields.add(new JPanel());
      
      Component minSlots = wrapAndLabel2(tfMinHFWSlots, "min HFW count", tfMinCWSlots, "min CW count"); 
      Component maxSlots = wrapAndLabel2(tfMaxHFWSlots, "max HFW count", tfMaxCWSlots, "max CW count");
      
      
      fields.add(minSlots);
      fields.add(maxSlots);
      
      //Button - senti set
      JButton sentiButton = makeSentimentConfigBtn();
      // Wrapped with a blank panel and empty labels so the button takes only the fourth cell of a
      // four-cell row.
      fields.add(wrapAndLabel2(new JPanel(), "", sentiButton, ""));
      
      pnlSettings.add(fields);
      
      // Sliders save when the mouse button is released, not on every value change, so a drag
      // causes one save. A change made with the keyboard is not stored until the next save.
      MouseListener sliderListener = new MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            saveSettings();
         }
      };
      manyPrecSlider.addMouseListener(sliderListener);
      fewPrecSlider.addMouseListener(sliderListener);
      
      // Add UI elements.
      pnlWindows.add(pnlHFW);
      pnlWindows.add(pnlCW);
      // Settings go at the top, the two lists side by side in the centre, and the Save button at
      // the bottom.
      add(pnlSettings, BorderLayout.NORTH);
      add(pnlWindows, BorderLayout.CENTER);
      pnlButtons.add(btnSaveSettings);
      add(pnlButtons, BorderLayout.SOUTH);
   }
   
   /**
    * The sentiment extractor and its frame are created once, when the pane is built. The button
    * only makes that frame visible, so its state persists between openings. The frame is sized to
    * its preferred size plus 50 pixels of height.
    */
   private JButton makeSentimentConfigBtn()
   {
      JButton btnConfigSentiment = new JButton("Sentiment Words...");
      
      SentiNetExtractor sentEx = new SentiNetExtractor();
      final JFrame sentFrame = new JFrame();
      sentFrame.getContentPane().add(sentEx.getConfigurationUI());
      
      Dimension d = sentFrame.getPreferredSize();
      d.height += 50;
      sentFrame.setSize(d);
      btnConfigSentiment.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent arg0)
         {
            sentFrame.setVisible(true);
         }
      });
      
      // Forward sentiment set changes to the extractor as categories
      sentEx.addSubscriber(new SentiNetExtractor.SentimentSetSubscriber()
      {
         
         // Each change passes the good and bad sets to the extractor under the same two category
         // names, ignores the map, and sets the extractor's settings-changed flag.
         public void setsChanged(HashSet<String> good, HashSet<String> bad,
               Map<String, SentiNode> map)
         {
            extractor.addCategory("Good :-)", good);
            extractor.addCategory("Bad :-(", bad);
            
            extractor.setSettingsChanged(true);
         }
      });
      
      return btnConfigSentiment;
   }

   /**
    * Builds one row of four equal grid cells: a right-aligned label, the first component, a second
    * right-aligned label, then the second component.
    */
   public Component wrapAndLabel2(Component c1, String name1, Component c2,
         String name2)
   {
      JPanel wrap = new JPanel(new GridLayout(1, 4));

      JLabel label1 = new JLabel(name1);
      JLabel label2 = new JLabel(name2);

      label1.setHorizontalAlignment(SwingConstants.RIGHT);
      label2.setHorizontalAlignment(SwingConstants.RIGHT);

      wrap.add(label1);
      wrap.add(c1);
      wrap.add(label2);
      wrap.add(c2);

      return wrap;
   }
   
   /**
    * Two-cell version of wrapAndLabel2: a right-aligned label followed by the component.
    */
   public Component wrapAndLabel1(Component c1, String name1)
   {
      JPanel wrap = new JPanel(new GridLayout(1, 2));
      
      JLabel label1 = new JLabel(name1);
      
      label1.setHorizontalAlignment(SwingConstants.RIGHT);
      
      wrap.add(label1); wrap.add(c1);

      return wrap;
   }

   /**
    * Demo entry point: builds an extractor from two sample string lists and shows the pane in a
    * frame sized to the pane's preferred size. The frame keeps JFrame's default close operation,
    * which hides the window without ending the program.
    */
   public static void main(String[] args)
   {
      ArrayList<String> lst = new ArrayList<String>();
      lst.add("Apple");
      lst.add("Banana");

      lst.add("c");
      lst.add("d");
      lst.add("e");
      lst.add("f");
      lst.add("g");
      lst.add("h");
      lst.add("i");
      lst.add("j");
      lst.add("k");
      lst.add("l");
      lst.add("m");
      lst.add("n");

      List<String> lst2 = Arrays.asList("String1", "String2", "String3",
            "String4");
      GapPatternExtractor e = new GapPatternExtractor(lst, lst2);

      GapPatternConfigPane testUI = new GapPatternConfigPane(e);

      JFrame test = new JFrame("Test");
      test.getContentPane().add(testUI);

      Dimension d = testUI.getPreferredSize();

      test.setSize(d);
      test.setVisible(true);
   }
}
