/*
 * Drives FeatureFilterPlugin through its pane on the example reviews: adding SentiNetExtractor's
 * 48 features, colouring documents on Evaluate, removing features, and keeping the active set
 * through XML. A second test pins down the colour code of a feature that fires on every document.
 */
package feature.management;

import static fixtures.Fixtures.documents;
import static fixtures.Fixtures.names;
import static fixtures.Fixtures.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.AnyTextFeature;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class FeatureFilterPluginTest
{
	@Test
	public void addsEvaluatesRemovesAndSavesSentimentFeatures() throws Exception
	{
		UIMAToolkit.DocumentList docs = new UIMAToolkit.DocumentList("examples/reviews.csv");
		FeatureFilterPlugin plugin = new FeatureFilterPlugin();
		plugin.setContext(docs);
		FeatureFilterConfigPane pane = (FeatureFilterConfigPane)plugin.getConfigurationUI();
		// Selects the SentiNetExtractor entry by its display text before adding.
		for(int i=0;i<pane.extractorList.getModel().getSize();i++)
		{
			if(pane.extractorList.getModel().getElementAt(i).toString().startsWith("SentiNetExtractor")) pane.extractorList.setSelectedIndex(i);
		}
		pane.addFeaturesButton.doClick();
		assertEquals(48, plugin.getCachedFeatures().size());
		assertTrue(names(plugin.getCachedFeatures()).contains("{good>bad}"));

		// "the movie was great and i loved it" is pos, "the movie was boring and i hated it" neg,
		// the first label
		pane.checkDocsButton.doClick();
		Color pos = plugin.colors[0];
		Color neg = plugin.colors[8];
		assertTrue(pos.getGreen() > 0 && pos.getRed() == 0 && pos.getBlue() == 0);
		assertTrue(neg.getRed() > 0 && neg.getRed() == neg.getBlue() && neg.getGreen() == 0);

		// extraction after an Evaluate gives 1 for each firing feature, not its colour code
		Set<Number> values = new HashSet<Number>();
		for(Map<String, Number> map : plugin.extractFeatureMapsForSubclass(docs)) values.addAll(map.values());
		assertEquals(Collections.singleton(1), values);

		pane.patternList.setSelectedIndices(new int[]{0, 1});
		List<String> removed = new ArrayList<String>();
		for(Object f : pane.patternList.getSelectedValuesList()) removed.add(f.toString());
		// Removing the two selected features leaves 48 − 2 = 46.
		pane.killButton.doClick();
		assertEquals(46, plugin.getCachedFeatures().size());
		assertFalse(names(plugin.getCachedFeatures()).contains(removed.get(0)));
		assertFalse(names(plugin.getCachedFeatures()).contains(removed.get(1)));

		// a second Evaluate, with a document chosen, leaves the removed features out
		pane.documentList.setSelectedIndex(0);
		pane.checkDocsButton.doClick();
		// removeAll returns true only if it took a key out, so false means no map still holds a
		// removed name.
		for(Map<String, Number> map : plugin.cachedFeatures) assertFalse(map.keySet().removeAll(removed));

		// With one feature deactivated, 45 stay active, and a fresh plugin loading the XML must
		// end with the same names.
		plugin.deactivateFeature(plugin.getCachedFeatures().iterator().next());
		Set<String> saved = names(plugin.getActiveFeatures());
		FeatureFilterPlugin restarted = new FeatureFilterPlugin();
		restarted.setContext(docs);
		restarted.fromXML(parse(plugin.toXML()));
		assertEquals(45, saved.size());
		assertEquals(saved, names(restarted.getActiveFeatures()));
	}

	/**
	 * Sets the documents on both the plugin and its evaluator, runs the flagged extraction, and
	 * reads the code left under Any for the given document in cachedFeatures.
	 */
	private static Number code(FeatureFilterPlugin plugin, UIMAToolkit.DocumentList docs, int doc)
	{
		plugin.setContext(docs);
		plugin.getEvaluator().setContext(docs);
		plugin.extractFeatureMapsForSubclass(docs, true);
		return plugin.cachedFeatures.get(doc).get("Any");
	}

	@Test
	public void colourCodesByPrecisionAndFirstLabel() throws Exception
	{
		FeatureFilterPlugin plugin = new FeatureFilterPlugin();
		plugin.addFeature(new AnyTextFeature(), plugin.getConfigs().get(0));
		// "Any" fires everywhere, so its precision for a label is that label's share
		UIMAToolkit.DocumentList fewA = documents("text,label", "w,a", "x,b", "y,b", "z,b");
		// In fewA the first label, a, has precision 1/4 and b has 3/4: a gets code 1, b code 4.
		assertEquals(1, code(plugin, fewA, 0).intValue());
		assertEquals(4, code(plugin, fewA, 1).intValue());
		UIMAToolkit.DocumentList manyA = documents("text,label", "w,a", "x,a", "y,a", "z,b");
		// In manyA, a has 3/4 and b 1/4, so a gets 3 and b gets 2. In these cases the first label
		// takes 1 or 3 and the other 2 or 4, the higher number going with the higher precision.
		assertEquals(3, code(plugin, manyA, 0).intValue());
		assertEquals(2, code(plugin, manyA, 3).intValue());
	}
}
