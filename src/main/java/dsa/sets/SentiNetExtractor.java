/*
 * Reads a whitespace-separated sentiment lexicon, in which each line gives a positive and a
 * negative score followed by word#sense terms, into good and bad word sets and one SentiNode per
 * word. It then builds a fixed catalogue of text features over those structures and exposes each
 * one as a SentiNetFeature. For a document list, every active feature is evaluated on each
 * segment's text, the values are cached per segment index, and firing counts are kept per
 * annotation label for kappa matrices. The good, bad and sentiMap collections are cleared and
 * refilled in place, so features and subscribers holding them see each reload. init must run
 * buildSets before initFeatures so that the features capture these live collections.
 */
package dsa.sets;

import com.yerihyo.yeritools.xml.XMLToolkit;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;
import edu.cmu.side.uima.type.SIDESegment;

import feature.eval.AnyTextFeature;
import feature.eval.EvaluableFeature;
import feature.eval.FeatureQualityEvaluator;
import feature.eval.TextFeature;
import feature.management.FeatureManager;
import feature.management.FeatureManagerConfigPane;
import feature.management.FeatureSource;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFrame;

import org.w3c.dom.Element;

public class SentiNetExtractor extends FEPlugin implements FeatureSource, FeatureManager {

	/**
	 * A word enters good when a sense's positive score is at least this value; for example, a line
	 * scoring 0.625 adds each of its words to good.
	 */
	double goodThresh = .55;
	double badThresh = .45;
	/**
	 * Identity of the last document list seen; setContext compares against it by reference to
	 * decide whether the cache is stale.
	 */
	UIMAToolkit.DocumentList context;
	private HashSet<String> good = new HashSet<String>();
	HashSet<String> bad = new HashSet<String>();
	ArrayList<SentimentSetSubscriber> subs = new ArrayList<SentimentSetSubscriber>();
	String path = "./Sentiment.txt";
	FeatureQualityEvaluator evaluator = new FeatureQualityEvaluator();
	TreeSet<EvaluableFeature> feats = new TreeSet<EvaluableFeature>(evaluator);
	HashSet<EvaluableFeature> activeFeatures = new HashSet<EvaluableFeature>();
	/**
	 * Feature name to TextFeature, filled by initFeatures; recalcFeatures looks features up here
	 * by name.
	 */
	HashMap<String, TextFeature> fs = new HashMap<String,TextFeature>();
	FeatureManagerConfigPane config;
	HashMap<String, SentiNode> sentiMap = new HashMap<String, SentiNode>();
	/**
	 * Index i holds feature name to value for segment i of the current context.
	 */
	private ArrayList<Map<String, Number>> cached = new ArrayList<Map<String, Number>>();
	/**
	 * Feature name to label to number of segments where that feature's value exceeded 0.5.
	 */
	private HashMap<String, Map<String, Integer>> labelsMap = new HashMap<String,Map<String, Integer>>();
	private List<SIDESegment> segs;
	private boolean updateMe;
	private SentiNetConfigPane pluginConfig;
	
	public void init(){
		buildSets();
		initFeatures();
		for(String fname : fs.keySet()){
			feats.add(new SentiNetFeature(fname, this));
		}
		activeFeatures.addAll(feats);
		pluginConfig = new SentiNetConfigPane(this);
		config = new FeatureManagerConfigPane(this, pluginConfig);
	}
	
	public SentiNetExtractor(){
		init();
	}
	
	public SentiNetExtractor(File rootFolder) {
		super(rootFolder);
		init();
	}
	
	public void buildSets(){
		File file = new File(path);
		// If the file cannot be opened, the exception comes before the clears below, so the
		// previous sets survive; a failure mid-read leaves them partly filled and notifies no
		// subscriber.
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			sentiMap.clear();
			good.clear();
			bad.clear();
			
			String line = null;
	
			while ((line = br.readLine()) != null) {
				if(line.startsWith("#") || line.length() <= 0){continue;}
				// columns 2 and 3 hold the positive and negative scores, then word#sense terms follow
				String[] fields = line.split("\\s+");
				if(fields.length < 4){continue;}
				double pos = Double.parseDouble(fields[2]);
				double neg = Double.parseDouble(fields[3]);
				for(int i=4; i<fields.length; i++){
					int end = fields[i].lastIndexOf("#");
					// A term with no '#' after its first character stops processing of the rest of
					// the line.
					if(end <= 0){break;}
					String word = fields[i].substring(0,end);
					if(pos >= goodThresh){
						good.add(word);
					}
					if(neg >= badThresh){
						bad.add(word);
					}
					SentiNode node;
					// A word listed under several senses shares one node, which accumulates every
					// sense's scores.
					if(sentiMap.containsKey(word)){
						node = sentiMap.get(word);
					} else {
						node = new SentiNode(word);
					}
					node.addSense(pos, neg);
					sentiMap.put(word, node);
				}
			}
			for(SentimentSetSubscriber s : subs){
				s.setsChanged(good, bad, sentiMap);
			}
		} catch (IOException e) {
			System.err.println("could not load sentiment words from " + path);
		}
	}

	public List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents) throws Exception {
		List<Map<String, Number>> all = new ArrayList<Map<String, Number>>();
		// Setting the context first, then recalculating, keeps cached aligned with the documents
		// indexed below.
		setContext(documents);
		recalcFeatures(activeFeatures);
		for(int i=0; i<documents.getSize(); i++){
			// A TreeMap keeps each document's feature names in sorted order.
			Map<String, Number> features = new TreeMap<String, Number>();
			for (EvaluableFeature feature : activeFeatures) {
				features.put(feature.getFeatureName(), feature.evaluate(documents, i));
			}
			all.add(features);
		}
		return all;
	}

	protected Component getConfigurationUIForSubclass() {
		return config;
	}

	@Override
	public Component getConfigurationUIForManager() {
		return pluginConfig;
	}

	@Override
	public void fromXML(Element root) throws Exception {
		// Only names that match a feature in feats are reactivated below; any unknown
		// activeFeature entry is dropped.
		activeFeatures.clear();
		 for(Element element : XMLToolkit.getChildElements(root)) {
            String tagName = element.getTagName();
            String text = element.getTextContent();
           
            if (tagName.equals("path")) {
                path = text;
            } else if (tagName.equals("goodThresh")) {
				goodThresh = Double.parseDouble(text);
			} else if (tagName.equals("badThresh")) {
				badThresh = Double.parseDouble(text);
			}
            if (tagName.equals("activeFeature")) {
				for(EvaluableFeature f : feats){
					if(f.getFeatureName().equals(text)){
						activeFeatures.add(f);
					}
				}
            }
        }
		 System.out.println("restored active features: " + activeFeatures);
		 // Reloads the lexicon so that a restored path or thresholds take effect; the features
		 // keep working because the sets are refilled in place.
		 buildSets();
		 pluginConfig.updateConfigUI();
		 config.updateList();
	}

	@Override
	public String toXML() { 
		System.out.println("saving features: " + activeFeatures);
        StringBuilder builder = new StringBuilder();

        builder.append(XMLToolkit.wrapContentWithTag(path, "path"));
		builder.append(XMLToolkit.wrapContentWithTag(goodThresh + "", "goodThresh"));
		builder.append(XMLToolkit.wrapContentWithTag(badThresh + "", "badThresh"));
		for(EvaluableFeature f : activeFeatures){
			builder.append(XMLToolkit.wrapContentWithTag(f.getFeatureName(), "activeFeature"));	
		}

        return wrapSIDEPluginOption(builder).toString();
	}
	
	public void memoryToUI(){
		pluginConfig.updateConfigUI();
		config.updateList();
	}

	@Override
	public void setContext(UIMAToolkit.DocumentList docs) {
		// Passing the same list again leaves the cache valid; a different list only flags
		// updateMe, and recalculation happens lazily in getCachedValue.
		if(context != docs){
			context = docs;
			updateMe = true;
			segs = docs.getSIDESegmentList();
		} 
		System.out.println("setting context...");
	}

	@Override
	public Collection<? extends EvaluableFeature> getFeatures() {		
		return getCachedFeatures();
	}
	
	
	public void initFeatures(){
		
		// This local list shadows the field; the loop at the end copies it into the field keyed by
		// feature name, so features whose names coincide keep only the last one added.
		ArrayList<TextFeature> fs = new ArrayList<TextFeature>();
		
		TextFeature goodF = new SetFeature("good>2", good, 2);
		TextFeature badF = new SetFeature("bad>2", bad, 2);
		TextFeature goodWinsF = new VersusSetFeature("good>bad", good, bad);
		TextFeature badWinsF = new VersusSetFeature("bad>good", bad, good);
		TextFeature anyF = new AnyTextFeature();
		TextFeature notGoodF = new NotFeature(goodF);
		
		TextFeature howGood = new MapFeature("Pos",sentiMap, SentiNode.Sentiment.POSAVG);
		TextFeature howBad = new MapFeature("Neg", sentiMap, SentiNode.Sentiment.NEGAVG);
		
		TextFeature good3 = new SetFeature("good>3", good, 3);
		TextFeature bad3 = new SetFeature("bad>3", bad, 3);
		TextFeature good1 = new SetFeature("good>1", good, 1);
		TextFeature bad1 = new SetFeature("bad>1", bad, 1);
		
		TextFeature notVeryGood = new ThresholdFeature(howGood, 0, .075);
		TextFeature notVeryBad = new ThresholdFeature(howBad, 0, .075);
		TextFeature prettyGood = new ThresholdFeature(howGood, .05, .15);
		TextFeature veryGood = new ThresholdFeature(howGood, .15);
		TextFeature veryBad = new ThresholdFeature(howBad, .15);
		

		fs.add(goodF);
		fs.add(badF);
		fs.add(goodWinsF);
		fs.add(badWinsF);
		fs.add(howGood);
		fs.add(howBad);
		fs.add(good3);
		fs.add(bad3);
		// Used as a split regex by SplitterFeature and as a trailing alternation in the pattern
		// features.
		String but = "(but|yet|however|though|instead)";
		fs.add(new MapFeature("PosMax",sentiMap, SentiNode.Sentiment.POSMAX));
		fs.add(new MapFeature("NegMax", sentiMap, SentiNode.Sentiment.NEGMAX));
		fs.add(new MapFeature("Diff",sentiMap, SentiNode.Sentiment.DIFF));
		fs.add(new MapFeature("DiffMax",sentiMap, SentiNode.Sentiment.DIFFMAX));
		fs.add(new SetPatternFeature(good, bad, "(no|not|hardly|barely|fail|lack|any|n't)( \\S*){1,4}<good>"));
		fs.add(new SetPatternFeature(good, bad, "(no|not|hardly|barely|avoid|any|n't)( \\S*){1,4}<bad>"));
		fs.add(new SetPatternFeature(good, bad, "(instead|despite|though)( \\S*){2,20}<good>( \\S*){1,4}$"));
		fs.add(new SetPatternFeature(good, bad, "<bad>( \\S+){0,2} " + but)); 
		fs.add(new SetPatternFeature(good, bad, "<good>( \\S+){0,2} " + but)); 
		fs.add(new ThresholdFeature(howGood, .08));
		fs.add(new ThresholdFeature(howBad, .08));
		fs.add(veryGood);
		fs.add(veryBad);
		
		fs.add(new SplitterFeature(prettyGood, veryBad, but));
		fs.add(new HalfSplitter(prettyGood, veryBad));
		fs.add(new SplitterFeature(notVeryGood, veryBad, but));
		fs.add(new HalfSplitter(notVeryGood, veryBad));
		fs.add(new SplitterFeature(goodF, badF, but));
		fs.add(new SplitterFeature(good3, bad3, but));
		fs.add(new HalfSplitter(goodF, badF));
		fs.add(new HalfSplitter(good3, bad3));
		
		fs.add(new SplitterFeature(goodWinsF, badWinsF, but));
		fs.add(new SplitterFeature(goodWinsF, notVeryGood, but));
		fs.add(new SplitterFeature(notVeryBad, badWinsF, but));
		fs.add(new HalfSplitter(goodWinsF, badWinsF));
		fs.add(new HalfSplitter(notVeryBad, badWinsF));
		
		fs.add(new SplitterFeature(anyF, badWinsF, but));
		fs.add(new HalfSplitter(anyF, badWinsF));
		
		
		fs.add(new SplitterFeature(notGoodF, goodF, but));
		fs.add(new SplitterFeature(notVeryGood, goodF, but));
		fs.add(new SplitterFeature(notGoodF, good1, but));
		fs.add(new SplitterFeature(notVeryGood, good1, but));
		fs.add(new HalfSplitter(bad1, goodF));
		
		fs.add(new HalfSplitter(notGoodF, goodF));
		fs.add(new HalfSplitter(badWinsF, goodWinsF));
		fs.add(new HalfSplitter(notVeryGood, goodWinsF));
		
		fs.add(new SplitterFeature(notGoodF, goodF, but));
		fs.add(new SplitterFeature(notVeryGood, goodF, but));
		fs.add(new SplitterFeature(notGoodF, good3, but));
		fs.add(new SplitterFeature(notVeryGood, good3, but));
		fs.add(new HalfSplitter(anyF, good3));
		fs.add(new HalfSplitter(anyF, goodWinsF));
		
		for(TextFeature tf : fs){
			this.fs.put(tf.getFeatureName(), tf);
		}
	}

	
	/**
	 * Returns the live set that buildSets clears and refills.
	 */
	public HashSet<String> getGood() {
		return good;
	}

	public HashSet<String> getBad() {
		return bad;
	}
	
	public void addSubscriber(SentimentSetSubscriber sentimentSetSubscriber) {
		subs.add(sentimentSetSubscriber);
		// A new subscriber receives the current sets at once rather than waiting for the next
		// reload.
		sentimentSetSubscriber.setsChanged(good, bad, sentiMap);
	}

	public void removeSubscriber(SentimentSetSubscriber sentimentSetSubscriber) {
		subs.remove(sentimentSetSubscriber);
		
	}

	public void clearSubscribers() {
		subs.clear();
		
	}

	@Override
	public void activateFeature(EvaluableFeature feature) {
		// contains uses the evaluator's comparator, so only features already in the cached
		// catalogue can become active.
		if(feats.contains(feature)){
			activeFeatures.add(feature);
		}
	}

	@Override
	public void activateFeatures(Collection<? extends EvaluableFeature> features) {
		for(EvaluableFeature f : features){
			activateFeature(f);
		}
	}

	@Override
	public void deactivateFeature(EvaluableFeature feature) {
		activeFeatures.remove(feature);
	}

	@Override
	public void deactivateFeatures(Collection<? extends EvaluableFeature> features) {
		activeFeatures.removeAll(features);
	}

	@Override
	public Collection<? extends EvaluableFeature> getActiveFeatures() {
		return activeFeatures;
	}

	@Override
	public Collection<? extends EvaluableFeature> getCachedFeatures() {
		return feats;
	}

	@Override
	public FeatureQualityEvaluator getEvaluator() {
		return evaluator;
	}

	@Override
	public String getHelp() {
		return "No help for you!\n";
	}

	@Override
	public void setEvaluator(FeatureQualityEvaluator evaluator) {
		this.evaluator = evaluator;
		// A TreeSet cannot change its comparator, so the features are copied into a new set
		// ordered by the new evaluator.
		TreeSet<EvaluableFeature> feats = new TreeSet<EvaluableFeature>(evaluator);
		feats.addAll(this.feats);
		this.feats = feats;
	}

	@Override
	public FEPlugin getPlugin() {
		return this;
	}

	@Override
	public String getName() {
		return "SentiNetExtractor";
	}
	
	private void recalcFeatures(Collection<? extends EvaluableFeature> features) {
		// With no context nothing is recomputed and the old cache stays.
		if(context != null){
			cached.clear();
			labelsMap.clear();
			String[] annotes = context.getAnnotationArray();
			for(EvaluableFeature f : features){
				for(String l : context.getLabelArray()){
					Map<String, Integer> m = new TreeMap<String,Integer>();
					m.put(l, 0);	
					labelsMap.put(f.getFeatureName(), m);
				}
			}
			for(int i=0; i<context.getSize(); i++){
				if(i % 10 == 0){
					System.err.println("recalcFeatures(): " + i);
				}
				HashMap<String, Number> map = new HashMap<String, Number>();
				// annotes and segs are both indexed by segment, so ann is the label of the text
				// being evaluated.
				String ann = annotes[i];
				String seg = segs.get(i).getCoveredText();
				for(EvaluableFeature f : features){
					String pat = f.getFeatureName();
					Number n;
					// count per label how many segments fire this feature
					if((n=fs.get(pat).textEval(seg)).doubleValue() > .5){
						Map<String, Integer> m;
						if((m= labelsMap.get(pat)) == null){
							m = new TreeMap<String,Integer>();
							m.put(ann, 1);
							labelsMap.put(pat, m);
						} else {
							Integer count;
							if((count = m.get(ann)) == null){
								count = 0;
							}
							m.put(ann, count+1);
						}
					}				
					// Every evaluated value is cached, whether or not it fired.
					map.put(pat, n);
				}	
				cached.add(map);
			}
		}
	}
	
	@Override
	public void refreshFeatures(){
		evaluator.setContext(context);
		// Activates the whole catalogue and recomputes values and label counts over every defined
		// text feature.
		activeFeatures.addAll(feats);
		recalcFeatures(fs.values());

		// feats is emptied before invalidateAll and refilled afterwards, so the TreeSet is rebuilt
		// under the ordering the evaluator gives after invalidation.
		feats.clear();
		evaluator.invalidateAll(activeFeatures);
		feats.addAll(activeFeatures);
	}
	
	public Number getCachedValue(int index, String name){
		// The first lookup after a context change rebuilds the cache for the active features only;
		// names not active at that point return null.
		if(updateMe){
			recalcFeatures(activeFeatures);
			updateMe = false;
		}
		return cached.get(index).get(name);
	}
	
	public int[][] calcKappa(String name, String label, int numDocs, int numLabeled){
		// Row 0 is the given label and row 1 every other label; column 0 means the feature fired
		// and column 1 that it did not. For numDocs 100, numLabeled 30 and counts {pos:20, neg:5}
		// with label pos, the result is [0][0]=20, [1][0]=5, [0][1]=10, [1][1]=65.
		int[][] kappaMatrix = new int[2][2];
		kappaMatrix[0][0] = 0;
		kappaMatrix[1][0] = 0;
		Map<String, Integer> labels = labelsMap.get(name);
		if(labels != null){
			for(Map.Entry<String, Integer> ent : labels.entrySet()){
				if(ent.getKey().equals(label)){
					kappaMatrix[0][0] += ent.getValue();
				} else {
					kappaMatrix[1][0] += ent.getValue();
				}
			}
		}
		kappaMatrix[1][1] = numDocs - numLabeled - kappaMatrix[1][0];
		kappaMatrix[0][1] = numLabeled - kappaMatrix[0][0];
		return kappaMatrix;
	}
	
	public static void main(String[] args){
		// Opens the configuration pane alone in a window, sized to its preferred size.
		JFrame frame = new JFrame("Sentinet UI Test");
		Component pane = new SentiNetExtractor().getConfigurationUI();
		frame.getContentPane().add(pane);
		Dimension s = pane.getPreferredSize();
		frame.setSize(s);
		frame.setVisible(true);
	}

	public String getOutputName() {
		return "sn";
	}

	/**
	 * Receives the live good, bad and word-node collections after each successful load and on
	 * registration.
	 */
	public interface SentimentSetSubscriber{
		
		public void setsChanged(HashSet<String> good, HashSet<String> bad, Map<String, SentiNode> senseMap);
		
	}

}
