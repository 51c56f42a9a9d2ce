/*
 * Tests SentiNetExtractor against a three-entry sentiment file: the values of its count, versus,
 * mean-score, splitter and half features on four short reviews, and feature activation and its
 * saving in XML. It also checks the Deactivate button, the reload pane, and the threshold rules of
 * SetFeature, VersusSetFeature and ThresholdFeature.
 */
package dsa.sets;

import static fixtures.Fixtures.all;
import static fixtures.Fixtures.button;
import static fixtures.Fixtures.documents;
import static fixtures.Fixtures.labelled;
import static fixtures.Fixtures.names;
import static fixtures.Fixtures.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.EvaluableFeature;
import feature.eval.TextFeature;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.RepaintManager;

import org.junit.Test;

public class SentiNetExtractorTest {

	/**
	 * Writes a temporary file with a comment header and three space-separated entries, scored 0.75
	 * positive, 0.75 negative, and 0.25 each, then builds the word sets from it.
	 */
	private static SentiNetExtractor extractor() throws Exception {
		File words = File.createTempFile("sentiment", ".txt");
		words.deleteOnExit();
		Files.write(words.toPath(), Arrays.asList("# POS ID PosScore NegScore terms gloss",
				"a 1 0.75 0 good#1 nice#1 pleasing", "a 2 0 0.75 bad#1 awful#1 displeasing", "a 3 0.25 0.25 okay#1 so so"));
		SentiNetExtractor extractor = new SentiNetExtractor();
		extractor.path = words.getPath();
		extractor.buildSets();
		return extractor;
	}

	@Test
	public void extractsSentimentFeaturesAndKeepsSettings() throws Exception {
		SentiNetExtractor extractor = extractor();
		UIMAToolkit.DocumentList docs = documents("text,label", "good nice good nice,pos", "good nice good but bad awful bad,pos",
				"bad awful okay,neg", "okay but good nice,neg");
		extractor.setContext(docs);
		List<Map<String, Number>> maps = extractor.extractFeatureMapsForSubclass(docs);
		// Doc 0 has four good words, above the count of 2; doc 2 has none.
		assertEquals(1, maps.get(0).get("{good>2}").intValue());
		assertEquals(0, maps.get(2).get("{good>2}").intValue());
		assertEquals(1, maps.get(0).get("{good>bad}").intValue());
		assertEquals(0, maps.get(2).get("{good>bad}").intValue());
		// Pos is the mean positive score per token: doc 0 gives 4 × 0.75 / 4, and doc 2 gives (0 +
		// 0 + 0.25) / 3.
		assertEquals(0.75, maps.get(0).get("Pos").doubleValue(), 1e-9);
		assertEquals(0.25 / 3, maps.get(2).get("Pos").doubleValue(), 1e-9);
		String but = " /(but|yet|however|though|instead)/ ";
		// Doc 3 splits at but into okay, which has no good word, so the negation fires, and good
		// nice, two good words, above 1. Doc 1's first part already has three good words.
		assertEquals(1, maps.get(3).get("(!{good>2}" + but + "{good>1})").intValue());
		assertEquals(0, maps.get(1).get("(!{good>2}" + but + "{good>1})").intValue());
		String splitter = "({good>bad}" + but + "{bad>good})";
		// Doc 1 splits into three good words and three bad ones; doc 0 has no but, so nothing
		// fires.
		assertEquals(1, maps.get(1).get(splitter).intValue());
		assertEquals(0, maps.get(0).get(splitter).intValue());
		// Doc 1 has seven tokens, so the half split puts good nice good before token 3 and but bad
		// awful bad after it. Doc 0 splits into good nice twice, with no bad word.
		assertEquals(1, maps.get(1).get("({good>bad} /half/ {bad>good})").intValue());
		assertEquals(0, maps.get(0).get("({good>bad} /half/ {bad>good})").intValue());

		extractor.refreshFeatures();
		ArrayList<EvaluableFeature> all = new ArrayList<EvaluableFeature>(extractor.getCachedFeatures());
		extractor.deactivateFeatures(all);
		extractor.activateFeatures(all);
		// Deactivating and then activating every cached feature leaves all 48 active.
		assertEquals(48, extractor.getActiveFeatures().size());
		for(EvaluableFeature f : all){
			if(f.getFeatureName().equals("Pos")){
				extractor.deactivateFeature(f);
			}
		}
		assertFalse(extractor.extractFeatureMapsForSubclass(docs).get(0).containsKey("Pos"));

		// The saved XML must carry the changed good threshold, the default bad threshold of 0.45,
		// and the active set without Pos.
		extractor.goodThresh = 0.7;
		SentiNetExtractor loaded = new SentiNetExtractor();
		loaded.fromXML(parse(extractor.toXML()));
		assertEquals(extractor.path, loaded.path);
		assertEquals(0.7, loaded.goodThresh, 0);
		assertEquals(0.45, loaded.badThresh, 0);
		TreeSet<String> active = names(loaded.getActiveFeatures());
		assertEquals(names(extractor.getActiveFeatures()), active);
		assertFalse(active.contains("Pos"));
		assertTrue(active.contains("(no|not|hardly|barely|fail|lack|any|n't)( \\S*){1,4}<good>"));
	}

	@Test
	public void paneRedrawsTheListOnDeactivate() throws Exception {
		SentiNetExtractor extractor = extractor();
		extractor.setContext(documents("text,label", "good nice,pos", "bad awful,neg"));
		Container pane = (Container)extractor.getConfigurationUI();
		final JList list = all(pane, JList.class).get(0);
		list.setSelectedIndex(0);
		final boolean[] redrawn = {false};
		// Swaps in a RepaintManager that records whether the list was marked for repainting; it is
		// dropped right after the click.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				redrawn[0] |= c == list;
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		button(pane, "Deactivate Selected Features").doClick();
		RepaintManager.setCurrentManager(null);
		assertTrue(redrawn[0]);
		assertFalse(extractor.getActiveFeatures().contains(list.getSelectedValue()));
	}

	@Test
	public void configPaneReloadsWithNewThreshold() throws Exception {
		SentiNetExtractor extractor = extractor();
		assertTrue(extractor.getGood().contains("good"));
		SentiNetConfigPane pane = (SentiNetConfigPane)extractor.getConfigurationUIForManager();
		((JTextField)labelled(pane, "Good threshold")).setText("0.8");
		pane.reloadButton.doClick();
		assertEquals(0.8, extractor.goodThresh, 0);
		// good scores 0.75, below the new threshold of 0.8, while awful's negative score of 0.75
		// keeps it in the bad set.
		assertFalse(extractor.getGood().contains("good"));
		assertTrue(extractor.getBad().contains("awful"));
	}

	@Test
	public void setVersusAndThresholdRules() {
		HashSet<String> pro = new HashSet<String>(Arrays.asList("x", "z"));
		HashSet<String> con = new HashSet<String>(Arrays.asList("y", "z"));
		// above the threshold, not at it
		assertEquals(0, new SetFeature("s", pro, 2).textEval("x x").intValue());
		assertEquals(1, new SetFeature("s", pro, 2).textEval("x x x").intValue());
		// the net count must pass 1, and a token in both sets counts nothing
		VersusSetFeature versus = new VersusSetFeature("v", pro, con);
		// Net counts: x x y gives 2 − 1 = 1, not above 1, and x x x y gives 2. In x z, z is in
		// both sets, so the net is 1.
		assertEquals(0, versus.textEval("x x y").intValue());
		assertEquals(1, versus.textEval("x x x y").intValue());
		assertEquals(0, versus.textEval("x z").intValue());
		// A feature whose value is its text read as a number, so each case sets the value
		// directly.
		TextFeature value = new TextFeature("v") {
			public Number textEval(String text) {
				return Double.parseDouble(text);
			}
		};
		// both bounds are inside
		assertEquals(1, new ThresholdFeature(value, 0.5, 0.5).textEval("0.5").intValue());
		assertEquals(1, new ThresholdFeature(value, 0.5).textEval("0.5").intValue());
		assertEquals(0, new ThresholdFeature(value, 0.5, 1).textEval("0.4").intValue());
		assertEquals(0, new ThresholdFeature(value, 0, 0.5).textEval("0.6").intValue());
	}
}
