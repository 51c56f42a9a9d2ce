/*
 * Checks DSASequenceExtractor end to end: a pattern built through its configuration pane marks the
 * right rows, survives an XML round trip and can be removed. A second test drives SequencePattern
 * directly over a short dialogue to pin down its speaker, gap and regex rules.
 */
package dsa.sequence;

import static fixtures.Fixtures.documents;
import static fixtures.Fixtures.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dsa.sequence.SequencePattern.Sameness;

import edu.cmu.side.uima.UIMAToolkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DSASequenceExtractorTest
{
   /**
    * Seven data rows, indexed 0 to 6: questions at 0, 2 and 5, answers at 1, 4 and 6, and a hold
    * at 3. Only answer 4 has the same speaker, A, as the nearest question before it.
    */
   static final String[] DIALOGUE = {"text,act,speaker", "what time is it,question,A", "noon,answer,B", "are you sure,question,A",
         "let me look,hold,A", "yes,answer,A", "why,question,B", "because,answer,A"};

   @Test
   public void paneBuildsPatternThatMarksRowsAndIsSaved() throws Exception
   {
      UIMAToolkit.DocumentList docs = documents(DIALOGUE);
      DSASequenceExtractor extractor = new DSASequenceExtractor();
      extractor.setContext(docs);
      SequenceConfigPane pane = (SequenceConfigPane) extractor.getConfigurationUI();
      pane.prekeyF.setText("act");
      pane.valuesBeforeF.setText("question");
      pane.keyF.setText("act");
      pane.valuesAtF.setText("answer");
      pane.midkeyF.setText("");
      pane.valuesBetweenF.setText("");
      pane.sameList.setSelectedItem(Sameness.DIFFERENT);
      pane.addButton.doClick();
      assertTrue(pane.evalArea.getText().contains("Precision"));

      List<Map<String, Number>> maps = extractor.extractFeatureMapsForSubclass(docs);
      String name = extractor.patterns.get(0).getFeatureName();
      List<Integer> rows = new ArrayList<Integer>();
      for (int i = 0; i < maps.size(); i++)
      {
         if (maps.get(i).containsKey(name)) rows.add(i);
      }
      // Answers 1 and 6 follow a question by the other speaker; answer 4 follows A's own question,
      // so DIFFERENT leaves it out.
      assertEquals(Arrays.asList(1, 6), rows);

      DSASequenceExtractor loaded = new DSASequenceExtractor();
      loaded.fromXML(parse(extractor.toXML()));
      assertEquals(name, loaded.patterns.get(0).getFeatureName());

      // An unparsable maximum makes Add throw out of doClick; the exception is accepted, and no
      // second pattern may be stored.
      pane.maxDF.setText("two");
      try
      {
         pane.addButton.doClick();
      }
      catch (NumberFormatException e)
      {
      }
      assertEquals(1, extractor.patterns.size());

      pane.patternList.setSelectedIndex(0);
      pane.removeButton.doClick();
      assertTrue(extractor.patterns.isEmpty());
   }

   private List<Integer> rows(SequencePattern pattern, UIMAToolkit.DocumentList docs)
   {
      List<Integer> rows = new ArrayList<Integer>();
      for (int i = 0; i < docs.getSize(); i++)
      {
         if (pattern.matches(docs, i)) rows.add(i);
      }
      return rows;
   }

   /**
    * mid is split on comma-space, so "" yields the single blank gap value {""}. answer is the
    * value at the row, question the value before it, and speaker the compared column.
    */
   private SequencePattern answerAfterQuestion(String mid, int min, int max, Sameness same)
   {
      return new SequencePattern("act", "act", "act", new String[]{"answer"}, mid.split(", "), new String[]{"question"}, min, max, same, "speaker");
   }

   @Test
   public void speakerGapAndRegexRules() throws Exception
   {
      UIMAToolkit.DocumentList docs = documents(DIALOGUE);
      assertEquals(Arrays.asList(1, 6), rows(answerAfterQuestion("", 0, 2, Sameness.DIFFERENT), docs));
      assertEquals(Arrays.asList(4), rows(answerAfterQuestion("", 0, 2, Sameness.SAME), docs));
      assertEquals(Arrays.asList(1, 4, 6), rows(answerAfterQuestion("", 0, 2, Sameness.ANY), docs));
      // With ANY the compared column plays no part, so naming a column absent from the data gives
      // the same rows.
      assertEquals(Arrays.asList(1, 4, 6), rows(new SequencePattern("act", "act", "act", new String[]{"answer"}, new String[]{""},
            new String[]{"question"}, 0, 2, Sameness.ANY, "mood"), docs));
      // the question before "yes" lies two rows back: a maximum gap of 0 misses it, a minimum of 1
      // leaves only it, and a gap row that is not a gap value stops the walk
      assertEquals(Arrays.asList(1, 6), rows(answerAfterQuestion("", 0, 0, Sameness.ANY), docs));
      assertEquals(Arrays.asList(4), rows(answerAfterQuestion("", 1, 2, Sameness.ANY), docs));
      // Row 3, a hold, sits between question 2 and answer 4, so allowing hold as a gap value keeps
      // row 4.
      assertEquals(Arrays.asList(4), rows(answerAfterQuestion("hold", 1, 2, Sameness.ANY), docs));
      // Rows 1 and 6 have a gap of 0, below the minimum, and row 4's gap row is a hold, not an
      // answer.
      assertEquals(Arrays.asList(), rows(answerAfterQuestion("answer", 1, 2, Sameness.ANY), docs));
      // the answer before "yes" lies behind two gap rows, which a maximum gap of 2 allows
      assertEquals(Arrays.asList(4, 6), rows(new SequencePattern("act", "act", "act", new String[]{"answer"}, new String[]{""},
            new String[]{"answer"}, 0, 2, Sameness.ANY, "speaker"), docs));
      // a blank key matches the entry text, which ends in one space, against the values as a regex
      SequencePattern regex = new SequencePattern("", "", "", new String[]{"^\\S+ $"}, new String[]{""}, new String[]{"\\?|time"}, 0, 1,
            Sameness.ANY, "speaker");
      // Of the one-word rows 1, 4, 5 and 6, only row 1 has a row within one step back whose text
      // contains time or a question mark.
      assertEquals(Arrays.asList(1), rows(regex, docs));
   }
}
