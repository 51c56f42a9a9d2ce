/*
 * Collects evaluable features from several feature sources, lets a subset be switched on, and
 * turns that subset into one feature map per document. Each source is registered through
 * addExtractor, which wraps it in a config pane whose events add, deactivate or refresh features
 * here. feats records each known feature with the manager that owns it, and activeFeatures holds
 * those chosen for extraction; activation changes are forwarded to the owner. Extraction evaluates
 * every active feature per document and, when coloring is on, also scores each document by the
 * precision of its firing features, which yields colors, per-feature codes and a printed precision
 * and recall summary. The active set is saved to and restored from XML by feature name.
 */
package feature.management;

import com.yerihyo.yeritools.xml.XMLToolkit;

import dsa.sets.SentiNetExtractor;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.EvaluableFeature;
import feature.eval.FeatureLabelEvaluation;
import feature.eval.FeatureQualityEvaluator;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

import pwg.gappy.GapPatternExtractorPlugin;

public class FeatureFilterPlugin extends FEPlugin implements FeatureManager {
	/**
	 * Last document list passed to setContext; refreshFeatures also hands it to the evaluator.
	 */
	UIMAToolkit.DocumentList context;

	/**
	 * Serves both as the ordering comparator of feats and as the source of per-label precision
	 * reports during extraction.
	 */
	FeatureQualityEvaluator evaluator = new FeatureQualityEvaluator();
	/**
	 * Features added through a pane's listener are mapped to that pane, not to the wrapped source.
	 */
	TreeMap<EvaluableFeature, FeatureManager> feats = new TreeMap<EvaluableFeature, FeatureManager>(evaluator);

	/**
	 * Subset of known features that extraction evaluates and toXML saves.
	 */
	HashSet<EvaluableFeature> activeFeatures = new HashSet<EvaluableFeature>();

	FeatureFilterConfigPane config;

	/**
	 * Per document, maps feature name to a code from 1 to 4: 1 or 2 when the feature's precision
	 * for the document's annotation is below 0.5, 3 or 4 otherwise, with the odd code used when
	 * the annotation equals labs[0].
	 */
	List<Map<String, Number>> cachedFeatures = new ArrayList<Map<String, Number>>();
	Color[] colors = null;
	
	private ArrayList<FeatureSource> extractors = new ArrayList<FeatureSource>();
	private ArrayList<FeatureManagerConfigPane> configs = new ArrayList<FeatureManagerConfigPane>();

	
	/**
	 * Registers the two built-in extractors before building the config pane; evaluator must
	 * already be set, because addExtractor hands it to each new pane.
	 */
	public void init(){
		System.out.println("Did you update your jar?");
		addExtractor(new GapPatternExtractorPlugin());
		addExtractor(new SentiNetExtractor());
		config = new FeatureFilterConfigPane(this);
	}

	public FeatureFilterPlugin() {
		super();
		// setEvaluator runs before init so the panes created in init receive this evaluator rather
		// than the field default.
		setEvaluator(new FeatureQualityEvaluator());
		init();
	}

	public FeatureFilterPlugin(FeatureQualityEvaluator evaluator){
		super();
		setEvaluator(evaluator);
		init();
	}
	
	public FeatureFilterPlugin(File rootFolder) {
		super(rootFolder);
		init();
	}

	/**
	 * Mutates and returns map; on a shared key, map2's value wins.
	 */
	private Map<String, Number> unionMaps(Map<String, Number> map, Map<String, Number> map2) {
		map.putAll(map2);
		return map;
	}

	/**
	 * Merges each list's i-th map into l's i-th map in place; every list in lsts must be at least
	 * as long as l.
	 */
	private List<Map<String, Number>> mergeLists(List<Map<String, Number>> l, ArrayList<List<Map<String, Number>>> lsts) {
		for (int i = 0; i < l.size(); i++) {
			for (List<Map<String, Number>> l2 : lsts) {
				unionMaps(l.get(i), l2.get(i));
			}
		}
		return l;
	}

	public List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents){
		return extractFeatureMapsForSubclass(documents, true);
	}
	
	/**
	 * Without doColor, no evaluator report is consulted and every tally stays zero, so the printed
	 * ratios come out as NaN from 0/0 in double arithmetic.
	 */
	public List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents, boolean doColor) {
		setContext(documents);
		List<Map<String, Number>> all = new ArrayList<Map<String, Number>>();
		if(doColor){
			cachedFeatures.clear();
			colors = new Color[documents.getSize()];
		}
		String[] anns = documents.getAnnotationArray();
		String[] labs = documents.getLabelArray();

		// Rows are the document's annotation (0 for labs[0], 1 otherwise) and columns the
		// predicted side, where a positive vote counts as getting the annotation right; zero votes
		// go to the unknown counters instead.
		int[][] kappa = new int[2][2];
		int unknownPos = 0;
		int unknownNeg = 0;
		kappa[0][0] = 0;
		kappa[0][1] = 0;
		kappa[1][0] = 0;
		kappa[1][1] = 0;
		for (int i = 0; i < documents.getSize(); i++) {
			int vote = 0;
			double confAccum = 0;
			int votes = 0;
			Map<String, Number> features = new HashMap<String, Number>();
			Map<String, Number> featureMap = new HashMap<String, Number>();
			if(i%100==0){System.err.println("Processing Document "+i);}
			for (EvaluableFeature feature : activeFeatures) {
				Number n = feature.evaluate(documents, i);
				// A value of 0.5 or more counts as the feature firing; only firing features vote
				// and, with binaryOnly, only they reach the feature map, stored as 1.
				if (n.doubleValue() >= .5) {
					if(doColor){
						FeatureLabelEvaluation fle = evaluator.getEvaluationReport(feature).getEvaluation(anns[i]);
						if (fle.prec < .5) {
							if (anns[i].equals(labs[0])) {
								features.put(feature.getFeatureName(), 1);
							} else {
								features.put(feature.getFeatureName(), 2);
							}
						} else {
							if (anns[i].equals(labs[0])) {
								features.put(feature.getFeatureName(), 3);
							} else {
								features.put(feature.getFeatureName(), 4);
							}
						}
						// Maps precision 0..1 onto -1..1, so a precision of 0.9 adds 0.8 and one
						// of 0.6 adds 0.2.
						confAccum += 2 * (fle.prec - .5);
					}
					if (binaryOnly) {
						featureMap.put(feature.getFeatureName(), 1);
					} else
						featureMap.put(feature.getFeatureName(), n);
					votes++;
				} else if (!binaryOnly) {
					featureMap.put(feature.getFeatureName(), n);
				}
			}
			if(doColor){
				if (votes == 0) {
					vote = 0;
				} else {
					// With those two features, (0.8+0.2)/2*255 = 127.5 truncates to 127, so a
					// document annotated labs[0] gets Color(127,0,127) and counts in kappa[0][0].
					vote = (int) ((confAccum / votes) * 255);
				}
				if (vote > 0) {
					vote = Math.min(vote, 255);
					if (anns[i].equals(labs[0])) {
						colors[i] = new Color(vote, 0, vote);
						kappa[0][0]++;
					} else {
						colors[i] = new Color(0, vote, 0);
						kappa[1][1]++;
					}
				} else if (vote < 0) {
					vote = Math.min(Math.abs(vote), 255);
					if (anns[i].equals(labs[0])) {
						kappa[0][1]++;
						colors[i] = new Color(0, 0, vote);
					} else {
						kappa[1][0]++;
						colors[i] = new Color(vote, 0, 0);
					}
				} else {
					// No firing feature, or an average of exactly zero, leaves the document black
					// and counted as unknown.
					colors[i] = new Color(0, 0, 0);
					if (anns[i].equals(labs[0])) {
						unknownPos++;
					} else {
						unknownNeg++;
					}
				}
				// Added once per document, and only under doColor, so its indexes line up with
				// colors.
				cachedFeatures.add(features);
			}
			all.add(featureMap);
		}

		double correct = kappa[0][0]+kappa[1][1];
		double total = kappa[0][0]+kappa[1][1]+kappa[1][0]+kappa[0][1]+unknownPos+unknownNeg;
		double answered = kappa[0][0]+kappa[1][1]+kappa[1][0]+kappa[0][1];
		double correctPos = kappa[0][0];
		double correctNeg = kappa[1][1];
		// Predicted positive means correct labs[0] documents plus other documents that scored
		// wrong, which are the kappa[1][0] cases.
		double answeredPos = kappa[0][0]+kappa[1][0];
		double answeredNeg = kappa[1][1]+kappa[0][1];
		double totalPos = kappa[0][0]+kappa[0][1]+unknownPos;
		double totalNeg = kappa[1][1]+kappa[1][0]+unknownNeg;
		double recPos = correctPos/totalPos;
		double recNeg = correctNeg/totalNeg;
		double precNeg = correctNeg/answeredNeg;
		double precPos = correctPos/answeredPos;
		double f1Neg = 2*(precNeg*recNeg)/(precNeg+recNeg);
		double f1Pos = 2*(precPos*recPos)/(precPos+recPos);
		
		// Counts unknown labs[0] documents as correct, as if every unknown were predicted labs[0].
		double correctMod = kappa[0][0]+kappa[1][1]+unknownPos;
		double rec = correct/total;
		double prec = correct/answered;
		double accu = correctMod/total;
		double f1 = 2*prec*rec/(prec+rec);
		System.out.println("Positive: prec: "+precPos+", rec: "+recPos+", F1: "+f1Pos);
		System.out.println("Negative: prec: "+precNeg+", rec: "+recNeg+", F1: "+f1Neg);
		System.out.println("Unknown count: pos: "+unknownPos+", neg:"+unknownNeg+", total: "+(unknownPos+unknownNeg));
		System.out.println("Recall: "+rec);
		System.out.println("Precision: "+prec);
		System.out.println("Accuracy (assuming prior): "+accu);
		System.out.println("F1: "+f1);
		return all;
	}
	
	/**
	 * With true, its initial value, below-threshold features are omitted and firing ones are
	 * stored as 1; with false, raw values are kept for every active feature.
	 */
	private boolean binaryOnly = true;

	protected Component getConfigurationUIForSubclass() {
		return config;
	}

	/**
	 * Every source's features are gathered first; names are then matched against them, unknown
	 * names are dropped, and owners are not notified.
	 */
	public void fromXML(Element root) throws Exception {
		// activeFeatures is cleared again after the refresh, so only names listed in the XML end
		// up active.
		refreshFeatures();
		activeFeatures.clear();
		for (Element element : XMLToolkit.getChildElements(root)) {
			String tag = element.getTagName();
			String content = element.getTextContent();
			if(tag.equals("activeFeature")){
				// Every known feature with a matching name is activated, so features that share a
				// name all become active.
				for(EvaluableFeature f:feats.keySet()){
					if(f.getFeatureName().equals(content)){
						activeFeatures.add(f);
					}
				}
			}
		}
		System.out.println("restored active features: "+activeFeatures);
		config.updateList();
	}

	public String toXML() {
		System.out.println("saving features: "+activeFeatures);
		StringBuilder builder = new StringBuilder();
		// Names come out in HashSet iteration order.
		for(EvaluableFeature f:activeFeatures){
			builder.append(XMLToolkit.wrapContentWithTag(f.getFeatureName(), "activeFeature"));
		}
		return wrapSIDEPluginOption(builder).toString();
	}

	public void memoryToUI() {
		config.updateList();
	}

	public void setContext(UIMAToolkit.DocumentList docs) {
		System.out.println("setting context...");
		// Compared by identity: only a different list object is passed on to every extractor.
		if (context != docs) {
			System.err.println("Context != docs");
			this.context = docs;
			for (FeatureSource extractor : extractors) {
				extractor.setContext(docs);
			}
			config.updateList();
		}
	}

	public void addFeature(EvaluableFeature f, FeatureManager plugin) {
		// The put must come first because activateFeature looks up the owner in feats.
		feats.put(f, plugin);
		activateFeature(f);
	}

	public void addFeatures(Collection<? extends EvaluableFeature> features, FeatureManager manager) {
		for (EvaluableFeature f : features) {
			feats.put(f, manager);
		}
		// Only the owner of the first feature is told, through activateFeatures.
		activateFeatures(features);
	}

	public void removeFeatures(Collection<? extends EvaluableFeature> features) {
		for (EvaluableFeature f : features) {
			// Each feature must already be in feats, since its owner is looked up and called;
			// owners are told one feature at a time before the entries are dropped.
			feats.get(f).deactivateFeature(f);
		}
		// TreeMap key removal matches keys by the evaluator's comparator rather than equals.
		feats.keySet().removeAll(features);
		activeFeatures.removeAll(features);
	}

	public ArrayList<FeatureSource> getExtractors() {
		return extractors;
	}

	public ArrayList<FeatureManagerConfigPane> getConfigs() {
		return configs;
	}

	@Override
	public void activateFeatures(Collection<? extends EvaluableFeature> features) {
		activeFeatures.addAll(features);
		FeatureManager fm = null;
		// the owning manager is looked up from the first feature only
		for (EvaluableFeature f : features) {
			fm = feats.get(f);
			break;
		}
		// An empty collection leaves fm null, so nothing is forwarded; otherwise the whole
		// collection goes to that single manager.
		if(fm!=null){
			fm.activateFeatures(features);
		}
	}

	@Override
	public void deactivateFeatures(Collection<? extends EvaluableFeature> features) {
		activeFeatures.removeAll(features);
		FeatureManager fm = null;
		for (EvaluableFeature f : features) {
			fm = feats.get(f);
			break;
		}
		if(fm!=null){
			fm.deactivateFeatures(features);
		}
	}

	@Override
	public Collection<? extends EvaluableFeature> getActiveFeatures() {
		return activeFeatures;
	}

	@Override
	public Collection<? extends EvaluableFeature> getCachedFeatures() {
		// Live key view of feats, ordered by the evaluator; later changes to feats show through
		// it.
		return feats.keySet();
	}

	@Override
	public void activateFeature(EvaluableFeature feature) {
		activeFeatures.add(feature);
		// The feature must already be registered in feats, or the lookup yields null.
		feats.get(feature).activateFeature(feature);
	}

	@Override
	public void deactivateFeature(EvaluableFeature feature) {
		activeFeatures.remove(feature);
		feats.get(feature).deactivateFeature(feature);
	}

	@Override
	public String getHelp() {
		return "No help for you!";
	}

	protected void refreshFeaturesFromPlugin(FeatureManager ex, Collection<? extends EvaluableFeature> oldFeatures) {
		// Drops the pane's previous features from both collections, then re-reads what it now
		// caches and has active.
		feats.keySet().removeAll(oldFeatures);
		activeFeatures.removeAll(oldFeatures);
		refreshFeaturesFromPlugin(ex);
	}

	protected void refreshFeaturesFromPlugin(FeatureManager ex) {
		for(EvaluableFeature f:ex.getCachedFeatures()){
			feats.put(f, ex);
		}
		// Only adds, so features already active from other managers stay active.
		activeFeatures.addAll(ex.getActiveFeatures());
	}

	@Override
	public void refreshFeatures() {
		// Only clears and asks each pane to refresh; entries come back through later addFeatures
		// or refreshFeaturesFromPlugin calls, such as those made by the listener installed in
		// addExtractor.
		activeFeatures.clear();
		feats.clear();
		evaluator.setContext(context);
		for(FeatureManager ex: configs){
			ex.refreshFeatures();
		}
	}

	@Override
	public FeatureQualityEvaluator getEvaluator() {
		return evaluator;
	}

	@Override
	public void setEvaluator(FeatureQualityEvaluator evaluator) {
		// A TreeMap's comparator is fixed at construction, so the map is rebuilt and re-sorted
		// under the new evaluator, and keys it judges equal collapse into one entry; panes created
		// earlier keep the evaluator they were given.
		this.evaluator = evaluator;
		TreeMap<EvaluableFeature,FeatureManager> feats = new TreeMap<EvaluableFeature,FeatureManager>(evaluator);
		feats.putAll(this.feats);
		this.feats = feats;
	}
	
	public void addExtractor(FeatureSource extractor){
		FeatureManager fm;
		if(extractor instanceof FeatureManager){
			fm = (FeatureManager)extractor;
			extractors.add(extractor);
		}else{
			// A source that is not a manager is wrapped, and the wrapper, not the source, is
			// stored in extractors.
			fm = new DefaultFeatureManager(extractor);
			this.extractors.add((FeatureSource)fm);
		}
		final FeatureManagerConfigPane pane = new FeatureManagerConfigPane(fm,extractor.getConfigurationUIForManager());
		pane.setEvaluator(evaluator);
		// The pane itself is recorded as the owner of the features it activates, and every event
		// ends by refreshing the filter's list.
		pane.addFeatureManagerListener(new FeatureManagerConfigPane.FeatureManagerListener() {
			@Override
			public void featureManagerEventTriggered(FeatureManagerConfigPane.FeatureManagerEvent e) {
				if (e.getCommand() == FeatureManagerConfigPane.Command.ACTIVATE) {
					addFeatures(e.getFeatures(),pane);
					config.updateList();
				}else if(e.getCommand() == FeatureManagerConfigPane.Command.DEACTIVATE){
					deactivateFeatures(e.getFeatures());
					config.updateList();
				}else{
					// Any command other than ACTIVATE and DEACTIVATE replaces the pane's previous
					// features with its current ones.
					refreshFeaturesFromPlugin(pane, e.getFeatures());
					config.updateList();
				}
			}
		});
		// refreshFeatures walks configs, so each added source is refreshed from then on.
		this.configs.add(pane);
	}

	@Override
	public String getName() {
		return "FeatureFilterPlugin";
	}

	public String getOutputName() {
		return "ff";
	}

}
