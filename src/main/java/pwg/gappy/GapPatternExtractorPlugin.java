/*
 * Wraps a GapPatternExtractor as a feature-extraction plugin. setContext hands a new document list
 * to the extractor and marks its settings changed. getFeatures asks the extractor for patterns
 * that pass its confidence test and wraps each one in a GapPatternFeature.
 * extractFeatureMapsForSubclass computes each document's pattern map, optionally limited to active
 * feature names. The config pane is built on the same extractor instance, so settings edited there
 * shape later extraction.
 */
package pwg.gappy;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit.DocumentList;

import feature.eval.EvaluableFeature;
import feature.management.QuickFeatureSource;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
<pre>
Plugin: Gap Pattern Extractor 
Input: filename for hfw list
Input: filename for cw list
Output: a boolean (yes / no) feature with the generic name "gpe" for each gapped pattern associated with a tokenized annotation (word or otherwise)

</pre>
 *
 */
public class GapPatternExtractorPlugin extends FEPlugin
	implements QuickFeatureSource {
	
	/**
	 * If either word-list file cannot be read, the extractor prints a message and keeps that list
	 * empty, apart from the begin and end tokens.
	 */
	private GapPatternExtractor patternExtractor = new GapPatternExtractor("./default-closed","./combined-good");
	private DocumentList context = null;
	private GapPatternConfigPane config =  new GapPatternConfigPane(patternExtractor);
	
	public GapPatternExtractorPlugin() {
	}
	public GapPatternExtractorPlugin(File rootFolderName) {
		super(rootFolderName);
	}
	
	public List<Map<String, Number>> extractFeatureMapsForSubclass(DocumentList documents) throws Exception {
		return extractFeatureMapsForSubclass(documents,null);
	}
	
	protected Component getConfigurationUIForSubclass() {
		return this.config;
	}
	
	public String getOutputName() {
		return "gpe";
	}
	
	@Override
	public void fromXML(Element element) throws Exception {
		
	}
	@Override
	public String toXML() {
		return null;
	}
	@Override
	public void setContext(DocumentList docs) {
		if (docs != this.context) {
			this.context = docs;
			this.patternExtractor.setContext(docs);
			// Flagging a change makes the next matchCached or getFilteredPatterns call re-extract
			// features for these documents before it reads any cached results.
			this.patternExtractor.setSettingsChanged(true);
		}
	}
	
	@Override
	public Collection<EvaluableFeature> getFeatures() {
		ArrayList<EvaluableFeature> fs = new ArrayList<EvaluableFeature>();
		if (this.context != null) {
			// When settings changed, this re-extracts first. It then keeps a pattern if its
			// precision for any one label passes the extractor's example-count thresholds.
			for(String s : this.patternExtractor.getFilteredPatterns(this.context)) {
				GapPatternFeature fp = new GapPatternFeature(s, this.patternExtractor);
				fs.add(fp);
			}
			this.config.refreshHFWList();
		} else {
			System.err.println("no documents to extract patterns from!");
		}
		return fs;
	}
	@Override
	public FEPlugin getPlugin() {
		return this;
	}
	@Override
	public List<Map<String, Number>> extractFeatureMapsForSubclass(
			DocumentList docs,
			Collection<? extends EvaluableFeature> collection) {
		// A null set lets extractAll keep every gapped pattern. Unigram features are added either
		// way.
		HashSet<String> active = null;
		if (collection != null) {
			active = new HashSet<String>();
			for(EvaluableFeature f : collection) {
				active.add(f.getFeatureName());
			}
		}
		
		List<Map<String, Number>> retVal = this.patternExtractor.getFeaturesFromDocuments(docs, active);
		this.config.refreshHFWList();
		return retVal;
	}
	@Override
	public Component getConfigurationUIForManager() {
		return getConfigurationUIForSubclass();
	}
}
