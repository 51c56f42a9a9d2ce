/*
 * Turns each document in a list into a map of binary features by testing every stored sequence
 * pattern against it, and saves or restores those patterns as XML for the plugin framework. The
 * pattern list is shared with the configuration pane, which adds and removes entries directly.
 * After loading, the pane is refreshed to match. A matching pattern puts its feature name with
 * value 1, and an absent name means no match.
 */
package dsa.sequence;

import com.yerihyo.yeritools.xml.XMLToolkit;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.FeatureQualityEvaluator;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class DSASequenceExtractor extends FEPlugin
{
   /**
    * Edited in place by the configuration pane and refilled by fromXML; its order sets the order
    * of the written XML.
    */
   List<SequencePattern> patterns = new ArrayList<SequencePattern>();
   SequenceConfigPane configPane;
   FeatureQualityEvaluator evaluator = new FeatureQualityEvaluator();

   public DSASequenceExtractor(File dir) {
      super(dir);
      configPane = new SequenceConfigPane(this);
   }

   public DSASequenceExtractor() {
      super();
      configPane = new SequenceConfigPane(this);
   }

   public void setContext(UIMAToolkit.DocumentList documents)
   {
      evaluator.setContext(documents);
   }

   /**
    * Returns one map per document index, in order; a document that matches nothing still gets an
    * empty map, so list positions stay aligned with document indices.
    */
   public List<Map<String, Number>> extractFeatureMapsForSubclass(
         UIMAToolkit.DocumentList documents) throws Exception
   {
      List<Map<String, Number>> all = new ArrayList<Map<String, Number>>();
      for (int i = 0; i < documents.getSize(); i++)
      {
         Map<String, Number> features = new TreeMap<String, Number>();
         for (SequencePattern pattern: patterns)
         {
            if (pattern.matches(documents, i))
            {
               features.put(pattern.getFeatureName(), 1);
            }
         }
         all.add(features);
      }
      return all;
   }

   protected Component getConfigurationUIForSubclass()
   {
      return configPane;
   }

   @Override
   public String toXML()
   {
      StringBuilder builder = new StringBuilder();
      for (SequencePattern pattern: patterns)
      {
         builder.append(XMLToolkit.wrapContentWithTag(pattern.toXML(), "DSASequencePattern"));
      }
      return wrapSIDEPluginOption(builder).toString();
   }

   @Override
   public void fromXML(Element root) throws Exception
   {
      // Clearing first makes loading replace the current patterns rather than add to them.
      patterns.clear();
      for (Element element: XMLToolkit.getChildElements(root))
      {
         String tagName = element.getTagName();
         if (tagName.equals("DSASequencePattern")) patterns.add(SequencePattern.fromXML(element));
      }
      configPane.updateList();
   }

   public void memoryToUI()
   {
      configPane.updateList();
   }

   public void uiToMemory()
   {
   }

   public String getOutputName()
   {
      return "se";
   }
}
