/*
 * Decides whether a document entry ends a sequence: the entry must meet the "at" condition, and an
 * entry at most maxBetween+1 positions earlier must meet the "pre" condition. Each entry stepped
 * over on the way must meet the "mid" condition. A condition holds for an empty tag, for a regular
 * expression found in the entry text when its key is blank, or when the entry's annotation under
 * the key equals a tag. setContext caches segments and annotations in static fields, so all
 * instances share the last document list seen. toXML writes the fields as child tags, and fromXML
 * rebuilds a pattern through the constructor.
 */
package dsa.sequence;

import com.yerihyo.yeritools.xml.XMLToolkit;

import edu.cmu.side.uima.UIMAToolkit;
import edu.cmu.side.uima.type.SIDESegment;

import feature.eval.EvaluableFeature;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class SequencePattern implements EvaluableFeature
{
   public enum Sameness
   {
      SAME, DIFFERENT, ANY;
   }

   private String atKey = "";
   private String midKey = "";
   private String preKey = "";
   private String[] midValues = new String[]{""};
   private String[] preValues = new String[]{""};
   private String[] atValues = new String[]{""};
   private int minBetween = 0;
   private int maxBetween = 2;
   private Sameness same = Sameness.ANY;
   private String sameKey = "";
   private Pattern atPattern = null;
   private Pattern midPattern = null;
   private Pattern prePattern = null;

   /**
    * Shared by all instances; setContext reloads only when a different list object arrives,
    * compared by reference.
    */
   private static UIMAToolkit.DocumentList context = null;
   private static List<SIDESegment> segments = null;
   /**
    * Maps each annotation key to an array indexed by entry position, read with [i] and [i - k] in
    * matches.
    */
   private static HashMap<String, String[]> annotes = null;

   public SequencePattern(String atKey, String midKey, String preKey, String[] atValues, String[] midValues, String[] preValues, int minBetween,
         int maxBetween, Sameness same, String sameKey)
   {
      // An empty array, which fromXML passes for missing between or before tags, would keep the
      // loops below from running; one empty tag makes that position match anything.
      if (atValues.length == 0) atValues = new String[]{""};
      if (preValues.length == 0) preValues = new String[]{""};
      if (midValues.length == 0) midValues = new String[]{""};
      this.atKey = atKey;
      this.midKey = midKey;
      this.preKey = preKey;
      this.midValues = midValues;
      this.preValues = preValues;
      this.atValues = atValues;
      this.minBetween = minBetween;
      this.maxBetween = maxBetween;
      this.same = same;
      this.sameKey = sameKey;
      // The tags are joined back with ", " and compiled as a single expression, so tags "a" and
      // "b" give the pattern "a, b". Invalid syntax throws PatternSyntaxException here.
      if (atKey.equals("")) atPattern = Pattern.compile(commaList(atValues));
      if (midKey.equals("")) midPattern = Pattern.compile(commaList(midValues));
      if (preKey.equals("")) prePattern = Pattern.compile(commaList(preValues));
   }

   public void setContext(UIMAToolkit.DocumentList docs)
   {
      if (docs != context)
      {
         context = docs;
         segments = docs.getSIDESegmentList();
         annotes = docs.allAnnotations();
      }
   }

   @Override
   public String toString()
   {
      return getFeatureName();
   }

   @Override
   public String getFeatureName()
   {
      // Also serves as toString and as the feature key in the extractor's maps. Default fields
      // give ":[], :[](0,2), :[]; =ANY".
      return preKey + ":" + Arrays.toString(preValues) + ", " + midKey + ":" + Arrays.toString(midValues) + "(" + minBetween + "," + maxBetween
            + ")" + ", " + atKey + ":" + Arrays.toString(atValues) + "; " + sameKey + "=" + same;
   }

   @Override
   public Integer evaluate(UIMAToolkit.DocumentList doc, int i)
   {
      return matches(doc, i) ? 1 : 0;
   }

   public boolean matches(UIMAToolkit.DocumentList documents, int i)
   {
      // Must run first: the static caches below may belong to a different document list.
      setContext(documents);

      final String text = normalize(segments.get(i).getCoveredText());

      for (int at = 0; at < atValues.length; at++)
      {
         final String value = atValues[at];
         // Tags that fail are skipped; the regex test ignores the tag value, so with a blank key
         // every tag passes or fails together.
         if (!(value.equals("") || (atPattern != null && find(atPattern, text)) || (annotes.containsKey(atKey) && annotes.get(atKey)[i]
               .equals(value)))) { continue; }

         // k is the distance back from i, so k-1 gap entries lie between. With minBetween 0 and
         // maxBetween 2, the preceding entry may be i-1, i-2 or i-3.
         for (int k = 1; k <= maxBetween + 1; k++)
         {
            // Near the start of the document the search reaches back only as far as index 0.
            if (i - k < 0) break;

            String backText = normalize(segments.get(i - k).getCoveredText());

            boolean isBetween = false;

            for (int mid = 0; mid < midValues.length; mid++)
            {
               final String midValue = midValues[mid];
               // ORed over all gap tags, so one matching tag is enough.
               isBetween = (isBetween || midValue.equals("") || (midPattern != null && find(midPattern, backText)) || (annotes
                     .containsKey(midKey) && annotes.get(midKey)[i - k].equals(midValue)));
            }

            // Nearer entries only act as gap entries; with minBetween 1, entry i-1 cannot be the
            // preceding entry and the first pre test is at i-2.
            if (k > minBetween)
            {
               for (int pre = 0; pre < preValues.length; pre++)
               {
                  final String preValue = preValues[pre];
                  // Java precedence makes this (same == DIFFERENT) ^ equals(...). SAME passes only
                  // when the sameKey annotations at i and i-k are equal. DIFFERENT passes only
                  // when they differ. ANY always passes, without reading the sameKey annotations.
                  if ((same == Sameness.ANY || same == Sameness.DIFFERENT ^ annotes.get(sameKey)[i].equals(annotes.get(sameKey)[i - k]))
                        && (preValue.equals("") || (prePattern != null && find(prePattern, backText)) || (annotes.containsKey(preKey) && annotes
                              .get(preKey)[i - k].equals(preValue)))) { return true; }
               }
            }

            // Tested after the pre check, so entry i-k may still serve as the preceding entry
            // without meeting the gap condition; only looking farther back needs it.
            if (!isBetween) break;
         }
      }

      return false;
   }

   private boolean find(Pattern pattern, String text)
   {
      Matcher matchAt = pattern.matcher(text);
      return matchAt.find();
   }

   /**
    * Arrays.toString gives "[a, b]", and dropping the brackets leaves "a, b", which split(", ")
    * turns back into the tags; {""} gives "".
    */
   private String commaList(Object[] arr)
   {
      String listed = Arrays.toString(arr);
      return listed.substring(1, listed.length() - 1);
   }

   /**
    * For example "  yes ok\n" becomes "yes ok ", the form that regex conditions are matched
    * against.
    */
   private String normalize(String original)
   {
      return original.trim() + " ";
   }

   public CharSequence toXML()
   {
      StringBuilder builder = new StringBuilder();
      builder.append(XMLToolkit.wrapContentWithTag(atKey, "key"));
      builder.append(XMLToolkit.wrapContentWithTag(commaList(midValues), "between"));
      builder.append(XMLToolkit.wrapContentWithTag(commaList(preValues), "before"));
      builder.append(XMLToolkit.wrapContentWithTag(commaList(atValues), "at"));
      builder.append(XMLToolkit.wrapContentWithTag(minBetween + "", "min"));
      builder.append(XMLToolkit.wrapContentWithTag(maxBetween + "", "max"));
      builder.append(XMLToolkit.wrapContentWithTag(sameKey, "sameKey"));
      builder.append(XMLToolkit.wrapContentWithTag(atKey, "key"));
      builder.append(XMLToolkit.wrapContentWithTag(midKey, "midKey"));
      builder.append(XMLToolkit.wrapContentWithTag(preKey, "preKey"));
      builder.append(XMLToolkit.wrapContentWithTag(same.toString(), "sameness"));
      return builder;
   }

   /**
    * Tags that are absent keep these defaults, and unknown tags are ignored. Integer.parseInt and
    * Sameness.valueOf throw on malformed text.
    */
   public static SequencePattern fromXML(Element element)
   {
      String key = "";
      String preKey = "";
      String midKey = "";
      String[] valuesBetween = new String[0];
      String[] valuesBefore = new String[0];
      String[] valuesAt = new String[]{""};
      int minDistance = 0;
      int maxDistance = 2;
      Sameness same = Sameness.ANY;
      String sameKey = "";

      for (Element e : XMLToolkit.getChildElements(element))
      {
         String tagName = e.getTagName();
         String text = e.getTextContent();
         if(text==null) continue;

         if (tagName.equals("key"))
         {
            key = text;
         }
         else if (tagName.equals("preKey"))
         {
            preKey = text;
         }
         else if (tagName.equals("midKey"))
         {
            midKey = text;
         }
         else if (tagName.equals("between"))
         {
            valuesBetween = text.split(", ");
         }
         else if (tagName.equals("before"))
         {
            valuesBefore = text.split(", ");
         }
         else if (tagName.equals("at"))
         {
            valuesAt = text.split(", ");
         }
         else if (tagName.equals("min"))
         {
            minDistance = Integer.parseInt(text);
         }
         else if (tagName.equals("max"))
         {
            maxDistance = Integer.parseInt(text);
         }
         else if (tagName.equals("sameKey"))
         {
            sameKey = text;
         }
         else if (tagName.equals("sameness")) same = Sameness.valueOf(text);
      }

      return new SequencePattern(key, midKey, preKey, valuesAt, valuesBetween, valuesBefore, minDistance, maxDistance, same, sameKey);
   }
}
