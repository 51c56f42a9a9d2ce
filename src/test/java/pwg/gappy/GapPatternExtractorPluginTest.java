/*
 * Tests the gap pattern plugin and its extractor: which patterns the plugin offers for six short
 * reviews, which gapped patterns it extracts, and that its HFW list still maps clicks to the right
 * rows after extraction. It also covers how the settings fields are saved, and
 * GapPatternExtractor's sequence, content-word, threshold and kappa rules.
 */
package pwg.gappy;

import static fixtures.Fixtures.all;
import static fixtures.Fixtures.button;
import static fixtures.Fixtures.documents;
import static fixtures.Fixtures.labelled;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.side.uima.UIMAToolkit.DocumentList;

import feature.eval.EvaluableFeature;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

import util.ui.StringListFilePanel;

public class GapPatternExtractorPluginTest
{
   /**
    * Every review contains it was; so appears only with pos and not only with neg, while red and
    * blue each occur under both labels.
    */
   static final String[] REVIEWS = {"text,label", "it was so red,pos", "it was so blue,pos", "it was so green,pos", "it was not red,neg",
         "it was not blue,neg", "it was not big,neg"};

   @Test
   public void offersConfidentPatternsAndExtractsGappedPatterns() throws Exception
   {
      DocumentList docs = documents(REVIEWS);
      GapPatternExtractorPlugin plugin = new GapPatternExtractorPlugin();
      Container pane = (Container) plugin.getConfigurationUI();
      JList hfw = all(pane, JList.class).get(0);
      Rectangle cell = hfw.getCellBounds(0, 0);
      plugin.setContext(docs);
      HashSet<String> offered = new HashSet<String>();
      for (EvaluableFeature f : plugin.getFeatures())
      {
         offered.add(f.getFeatureName());
      }
      assertTrue(offered.containsAll(Arrays.asList("was so", "was not", "it was so", "so", "not")));
      // it was occurs in all six reviews, three per label, and red once per label, so neither
      // predicts a label.
      assertFalse(offered.contains("it was"));
      assertFalse(offered.contains("red"));

      Map<String, Number> first = plugin.extractFeatureMapsForSubclass(docs).get(0);
      // Content words such as red become [[CW]] inside patterns between the ^^^ and $$$ end marks,
      // yet red is also extracted on its own.
      assertEquals(1, first.get("^^^ it was so").intValue());
      assertEquals(1, first.get("so [[CW]] $$$").intValue());
      assertEquals(1, first.get("red").intValue());
      assertEquals(1, first.get("so").intValue());
      assertFalse(first.containsKey("not"));
      // the HFW list, laid out before the extraction, still takes a click on its first row
      assertEquals(0, hfw.locationToIndex(new Point(cell.x + 1, cell.y + 1)));
      // and again after the user removed ^^^ there and an extraction put it back
      hfw.setSelectedValue("^^^", false);
      int row = hfw.getSelectedIndex();
      button(all(pane, StringListFilePanel.class).get(0), "Remove").doClick();
      cell = hfw.getCellBounds(row, row);
      plugin.extractFeatureMapsForSubclass(docs);
      assertEquals(row, hfw.locationToIndex(new Point(cell.x + 1, cell.y + 1)));

      // Saving rewrites the fields from the stored settings, so the unparsable max text is
      // replaced by a number.
      JTextField min = (JTextField) labelled(pane, "min HFW count");
      JTextField max = (JTextField) labelled(pane, "max HFW count");
      min.setText("3");
      max.setText("many");
      button(pane, "Save Settings").doClick();
      assertEquals("3", min.getText());
      assertEquals("6", max.getText());
   }

   @Test
   public void sequencePatternThresholdAndKappaRules() throws Exception
   {
      GapPatternExtractor extractor = new GapPatternExtractor(Arrays.asList("^^^", "the", "dog", "$$$"), Arrays.<String>asList());
      TreeSet<String> seqs = new TreeSet<String>();
      for (int[] seq : extractor.getHFWSequences(new int[]{1, -3, 5}))
      {
         seqs.add(Arrays.toString(seq));
      }
      assertTrue(seqs.containsAll(Arrays.asList("[0, 4]", "[0, 2, 4]")));

      String[] tokens = "^^^ the big red dog $$$".split(" ");
      // big and red are both content words, collapsed into one [[CW]] unless collapsing is turned
      // off.
      assertTrue(extractor.extractAll(tokens, "pos").containsKey("^^^ the [[CW]] dog $$$"));
      extractor.setCwCollapseEnabled(false);
      assertTrue(extractor.extractAll(tokens, "pos").containsKey("^^^ the [[CW]] [[CW]] dog $$$"));
      // a one-word pattern matches late in a sentence, and a category stands for its members
      assertEquals(1, extractor.match("one two three four five six seven", "seven").intValue());
      extractor.addCategory("animal", new HashSet<String>(Arrays.asList("cat")));
      assertEquals(1, extractor.match("the cat sat", "the [[animal]]").intValue());

      // None of these four calls changes the precision values, which stay 0.81 and 0.60. Compared
      // with the accepted call below, they set few below many, a minimum of 0, a minimum above the
      // middle count, and a middle count equal to the maximum.
      extractor.setConfidenceThresholds(0.5, 0.9, 3, 10, 100);
      extractor.setConfidenceThresholds(0.9, 0.5, 0, 10, 100);
      extractor.setConfidenceThresholds(0.9, 0.5, 11, 10, 100);
      extractor.setConfidenceThresholds(0.9, 0.5, 3, 100, 100);
      assertEquals(0.81, extractor.getPrecForFew(), 0);
      assertEquals(0.60, extractor.getPrecForMany(), 0);
      assertEquals(3, extractor.getMinExamples());
      // A call with 0.9 above 0.5 and counts 2 < 5 < 50 is taken.
      extractor.setConfidenceThresholds(0.9, 0.5, 2, 5, 50);
      assertEquals(0.9, extractor.getPrecForFew(), 0);
      assertEquals(5, extractor.getMidExamples());

      GapPatternExtractor words = new GapPatternExtractor(Arrays.asList("it", "was", "so", "not"), Arrays.<String>asList());
      words.getFeaturesFromDocuments(documents(REVIEWS), null);
      // Rows are the label and the others, columns present and absent: was so is in all 3 pos
      // reviews and no neg one, while it was is in every review, 3 neg and 3 others.
      assertArrayEquals(new int[][]{{3, 0}, {0, 3}}, words.calcKappa("was so", "pos", 6, 3));
      assertArrayEquals(new int[][]{{3, 0}, {3, 0}}, words.calcKappa("it was", "neg", 6, 3));
   }
}
