package pwg.gappy;

import edu.cmu.side.uima.UIMAToolkit.DocumentList;
import edu.cmu.side.uima.type.SIDESegment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class GapPatternExtractor {

	private TreeSet<String> hfwSet = new TreeSet<String>();
	private TreeSet<String> cwSet = new TreeSet<String>();
	private ArrayList<Map<String, Number>> cachedResults = new ArrayList<Map<String, Number>>();
	private HashMap<String, Map<String, Integer>> labelsMap = new HashMap<String, Map<String, Integer>>();
	private Set<String> active;
	public  TreeMap<String, HashSet<String> > categories = new TreeMap<String, HashSet<String> >();
	private DocumentList docs;
	private boolean enableHFWUnigrams = true;
	private boolean enableCWUnigrams = true;
	private boolean cwCollapseEnabled = true;
	private boolean hfwCollapseEnabled = true;
	private boolean cwEnabled = true;
	private int minCWSlots = 0;
	private int maxCWSlots = 6;
	private int minHFWSlots = 2;
	private int maxHFWSlots = 6;
	private boolean settingsChanged = true;
	private int minExamples = 3;
	private int midExamples = 10;
	private int maxExamples = 100;
	private double precForFew = 0.81;
	private double precForMany = 0.60;
	/**
	 * Field initializers run in textual order, so this must stay below the four fields it reads.
	 * Defaults give (0.60 - 0.81) / (100 - 10) ≈ -0.00233 per example.
	 */
	private double confSlope = recalcConfCurve();
	
	public void setContext(DocumentList docs) {
		if (docs != this.docs) {
			this.docs = docs;
		}
	}
	
	private double recalcConfCurve() {
		return confSlope = (precForMany - precForFew)/(maxExamples - midExamples);
	}
	
	public boolean isSettingsChanged() {
		return settingsChanged;
	}
	public void setSettingsChanged(boolean settingsChanged) {
		this.settingsChanged = settingsChanged;
	}
	public boolean isCwCollapseEnabled() {
		return cwCollapseEnabled;
	}
	public void setCwCollapseEnabled(boolean cwCollapseEnabled) {
		this.cwCollapseEnabled = cwCollapseEnabled;
	}
	public TreeSet<String> getHfwSet() {
		return hfwSet;
	}
	public void setHfwSet(Collection<String> c) {
		hfwSet = new TreeSet<String>(c);
	}
	public TreeSet<String> getCwSet() {
		return cwSet;
	}
	public void setCwSet(Collection<String> c) {
		cwSet = new TreeSet<String>(c);
	}
	public int getMaxCWSlots() {
		return maxCWSlots;
	}
	public void setMaxCWSlots(int maxCWSlots) {
		// Clamped against the current minimum, so set minimums before maximums.
		this.maxCWSlots = Math.max(maxCWSlots,minCWSlots);
	}
	public int getMinHFWSlots() {
		return minHFWSlots;
	}
	public void setMinHFWSlots(int minHFWSlots) {
		// Clamped to at least 1; maxHFWSlots is not raised to match.
		this.minHFWSlots = Math.max(minHFWSlots,1);
	}
	public int getMaxHFWSlots() {
		return maxHFWSlots;
	}
	public void setMaxHFWSlots(int maxHFWSlots) {
		this.maxHFWSlots = Math.max(maxHFWSlots,minHFWSlots);
	}
	public int getMinCWSlots() {
		return minCWSlots;
	}
	public void setMinCWSlots(int minCWSlots) {
		this.minCWSlots = Math.max(minCWSlots,0);
	}
	public ArrayList<Map<String, Number>> getCachedResults() {
		return cachedResults;
	}
	public HashMap<String, Map<String, Integer>> getLabelsMap() {
		return labelsMap;
	}
	public TreeMap<String, HashSet<String>> getCategories() {
		return categories;
	}
	public int getMinExamples() {
		return minExamples;
	}
	public int getMidExamples() {
		return midExamples;
	}
	public int getMaxExamples() {
		return maxExamples;
	}
	public double getPrecForFew() {
		return precForFew;
	}
	public double getPrecForMany() {
		return precForMany;
	}
	public double getConfSlope() {
		return confSlope;
	}
	public GapPatternExtractor(Collection<String> hfwSet, Collection<String> cwSet) {
		this.cwSet.addAll(cwSet);
		this.hfwSet.addAll(hfwSet);
		ensureBeginEndTokens();
	}
	
	/**
	 * Each line, trimmed, becomes one set entry. A null hfwFilename or a read failure leaves that
	 * set empty or holding only the lines read so far.
	 */
	public GapPatternExtractor(String hfwFilename, String cwFilename) {
		try {
			if (hfwFilename != null) {
				try (FileReader hfwFile = new FileReader(hfwFilename)) {
					BufferedReader hfwReader = new BufferedReader(hfwFile);
					String line; 
					while((line = hfwReader.readLine()) != null) {
						hfwSet.add(line.trim());
					}
				}
			}
		} catch (IOException e) {
			System.out.println("Couldn't find file: "+hfwFilename);
			System.out.println("Creating empty HFW set instead");
		}
   		try (FileReader cwFile = new FileReader(cwFilename)) {
       		BufferedReader cwReader = new BufferedReader(cwFile);
       		String line; 
       		while((line = cwReader.readLine()) != null) {
       			cwSet.add(line.trim());
       		}
		} catch (IOException e) {
			System.out.println("Couldn't find file: "+cwFilename);
			System.out.println("Creating empty Overlap set instead");
		}
		ensureBeginEndTokens();
	}
	
	/**
	 * computes indices of all high freq/closed class words
	 * in tokenized. Closed class words will be indicated by being
	 * their negated location in tokenized plus 1. 
	 * High freq words, however, will be indicated simply by their 
	 * index within tokenized. (Plus one, to take up for zero vals not being nice)
	 * 
	 * for example: replaceTokenized("a b c d e a b c d e".split(" "))
	 *
	 * if a,b,c,d,e were all hfws and nothing was close class, 
	 * there would be ten indices returned:
	 * (in order:) [1,2,3,4,5,6,7,8,9,10]
	 * 
	 * if (some of) c,d,e were closed class, 
	 * there would still be ten, 
	 * but now three indices would be negative
	 * [1,2,-3,-4,-5,6,7,-8,-9,-10]
	 * so if, then, you see a -4, you know that you can go back to the sentence
	 * and find the negative of the thing there, but in the right place for later 
	 * use/conceptual convenience
	 * 
	 * returns returned.length <= tokenized.length
	 */
	public int[] replaceTokenized(String[] tokenized){
		// A word in both sets is marked as closed class because cwSet is checked first. Example:
		// "^^^ the cat $$$" with ^^^, the and $$$ as hfws gives [1,2,4].
		int count = 0;
		int[] hfPos = new int[tokenized.length]; // stores indices for high frequency words in tokenized
		for(int i = 0; i < tokenized.length; i++) {
			if (cwSet.contains(tokenized[i])) {
				hfPos[count] = -(i+1); // indicate overlap at this spot
				count++;
			} else if (hfwSet.contains(tokenized[i])) {
				hfPos[count] = i+1; // position in original array
				count++;
			}
		}
		return Arrays.copyOf(hfPos, count);
	}
	
	/**
	 * computes all possible unique gapped sequences of hfwords between pos[start] and pos[end]
	 * if negReps is zero, then starter + word from hfPos[i] to hfPos[j] will be added to seqs
	 * otherwise, all i < rem < j will be substituted by [rem] and we'll recurse with negReps--
	 * @param seqs
	 * @param starter
	 * @param hfPos
	 * @param idx
	 * @param start
	 * @param end
	 * @param negReps
	 */
	private void allNegCombsHelper(ArrayList<int[]> seqs, int[] starter, int[] hfPos, int idx, int start, int end, int negReps) {
		// Base case: every remaining hfw in start..end is appended and leftover closed class words
		// become gaps. starter is added as is, so each path must own its array.
		if (negReps == 0){
			for (int i = start; i <= end; i++) {
				if (hfPos[i] > 0) {
					starter[idx] = hfPos[i]-1;
					idx++;
				}
			}
			seqs.add(starter);
			return;
		}
		
		// Each closed class word spawns one branch that keeps it, in a copy so later writes on
		// this path don't touch it, and recurses past it. The loop then goes on as if it were
		// skipped. A path that runs out of closed class words before negReps reaches 0 adds
		// nothing.
		for (int i = start; i <= end; i++) {
			if (hfPos[i] < 0) {
				// this should be ok, as replace tokenized makes sure it's greater than 0
				int[] copy = Arrays.copyOf(starter, starter.length);
				copy[idx] = -hfPos[i]-1;
				allNegCombsHelper(seqs, copy, hfPos, idx+1, i+1, end, negReps-1);
			} else {
				starter[idx] = hfPos[i]-1;
				idx++;
			}
		}
		
	}
	
	/**
	 * adds all subsets of negative indices between pos[start] and pos[end]
	 * to hfPos and adds them to seqs
	 * @param seqs
	 * @param hfPos
	 * @param start
	 * @param end
	 * @param hfwCount the number of hfws between start and end (inclusive)
	 * @param negReps the number of cws between start and end
	 * @param minReps the minimum number of negative indices to substitute
	 * @param maxReps the maximum number of negative indices to substitute
	 */
	private void allNegCombs(ArrayList<int[]> seqs, int[] hfPos, int start, int end, int hfwCount, int negReps, int minReps, int maxReps) {
		// Each sequence holds 0-based token indices in ascending order: both endpoints, every hfw
		// between them, and exactly s - hfwCount of the closed class words between them. Endpoints
		// keep their token whatever their sign.
		int[] seq;
		// start with minimum required hfwords
		for(int s = hfwCount + minReps; s <= hfwCount + maxReps; s++) {
			seq = new int[s];
			// starting point
			seq[0] = Math.abs(hfPos[start])-1;
			// ending point
			seq[seq.length-1] = Math.abs(hfPos[end])-1;
			allNegCombsHelper(seqs, seq, hfPos, 1, start+1, end-1, s - hfwCount);
		}
	}
	
	private void addHFWUnigrams(Map<String, Number> map, String[] tokens, int[] hfpos){
		for(int i = 0; i < hfpos.length; i++) {
			// Adds every marked token, closed class ones included. The value is always 1, so
			// repeats collapse.
			map.put(tokens[Math.abs(hfpos[i])-1], 1);
		}
	}
	
	/**
	 * adds every token that is not a high freq word, including closed class words,
	 * up to the last marked position in hfpos
	 */
	private void addCWUnigrams(Map<String, Number> map, String[] tokens, int[] hfpos) {
		int i = 0;
		for(int j = 0; j < tokens.length; j++) {
			if (i >= hfpos.length)
				break;
			// hfpos is ascending by absolute value, so one pointer walks it alongside j. hfw
			// positions are skipped and closed class positions added. The loop stops once hfpos is
			// used up, so tokens after the last mark are left out. When the last token is marked,
			// as with the $$$ sentinel, every token is covered.
			if ((Math.abs(hfpos[i])-1) == j) {
				if (hfpos[i] < 0)
					map.put(tokens[-hfpos[i]-1], 1);
				i++;
				continue;
			}
			map.put(tokens[j], 1);
		}
	}
	
	/**
	 * @param hfPos all the important information
	 * @return returns all possible windows of hfWords starting and ending with a high freq word
	 */
	public ArrayList<int[]> getHFWSequences(int[] hfPos) {
		ArrayList<int[]> seqs= new ArrayList<int[]>();
		// loop through all the high frequency stuff
		for (int i = 0; i < hfPos.length-1; i++){
			// Endpoints i and j count as words even when they are closed class marks. hfwCount,
			// negCount and hfwPossibleCount leave out position j until the update at the end of
			// the inner loop.
			int hfwCount = 2; // already have two hfwords
			int negCount = 0;
			int total = 0;
			int hfwPossibleCount = hfwCount+negCount;
			int cwCount = total - hfwPossibleCount;
			int cwPossibleCount = total - hfwCount;
			// possible right boundaries
			for(int j = i + 1; j < hfPos.length; j++) {
				
				total = Math.abs(hfPos[j]) - Math.abs(hfPos[i]) + 1;
				cwCount = total - hfwPossibleCount;
				// total, cwCount and hfwCount only grow as j moves right, so once a limit is
				// exceeded no wider window can fit and the break loses nothing.
				cwPossibleCount = total - hfwCount;
				// breaking should be okay for both upper limits and symmetric limits
				if (total > maxHFWSlots+maxCWSlots || cwCount > maxCWSlots || hfwCount > maxHFWSlots)
					break;
				
				// check if we've even got /potential/ to be a good feature
				if(total >= minHFWSlots + minCWSlots && cwPossibleCount >= minCWSlots && hfwPossibleCount >= minHFWSlots) {
					// Minimum number of closed class words kept as words: enough that the
					// remaining gap tokens fit maxCWSlots and the words reach minHFWSlots. With
					// hfPos [1,-3,5] and default limits, i=0 and j=2 give total 5 and
					// cwPossibleCount 3, so min 0 and max 1, yielding [0,4] and [0,2,4].
					int minReplacements = Math.max(Math.max(0, cwPossibleCount-maxCWSlots), minHFWSlots-hfwCount);
					// At most every closed class word in between, while leaving at least
					// minCWSlots gap tokens and no more than maxHFWSlots words. If this falls
					// below the minimum, allNegCombs adds nothing.
					int maxReplacements = Math.min(Math.min(negCount, cwPossibleCount-minCWSlots), maxHFWSlots-hfwCount);
					allNegCombs(seqs,hfPos,i,j,hfwCount,negCount,minReplacements,maxReplacements);
				}
				// rinse and repeat
				if (hfPos[j] < 0)
					negCount++;
				else
					hfwCount++;
				hfwPossibleCount++;
			}
		}
		return seqs;
	}
	
	private String[] filterCategories(String[] tokens) {
		// copy of the original
		String[] newTokens = Arrays.copyOf(tokens, tokens.length);
		// Once replaced, a token reads "[[name]]" and no longer matches later member sets, so the
		// first category in key order wins.
		for(int i = 0; i < newTokens.length; i++) {
			for(Entry<String, HashSet<String>> ent: categories.entrySet()) {
				if (ent.getValue().contains(newTokens[i])){
					newTokens[i] = "[["+ent.getKey()+"]]";
				}
			}
		}
		return newTokens;
	}
	
	/**
	 * builds the pattern string for a sequence of token indices
	 * @param str
	 * @param tokenized
	 * @param seq
	 * @return
	 */
	private String seqToPattern(StringBuffer str, String[] tokenized, int[] seq) {
		// cw records that gap tokens were passed since the last kept word. With cwCollapseEnabled
		// a whole run becomes one [[CW]], written just before the next kept word. Example: "^^^
		// the big red dog $$$" with seq [0,1,4,5] gives "^^^ the [[CW]] dog $$$", or "^^^ the
		// [[CW]] [[CW]] dog $$$" without collapsing.
		boolean cw = false;
		// The buffer is shared across calls from extractAll; clearing it keeps patterns from
		// running together.
		str.setLength(0);
		str.append(tokenized[seq[0]]);
		String prev = tokenized[seq[0]];
		String next = "";
		// i goes up through seq.length, j also goes up, but uses original length as its boundary
		// so j -> [0, t.length) and i-> [1, seq.length)
		for(int i = 1, j = seq[0]+1; i < seq.length; j++){
			if (j ==  seq[i]) {
				next = tokenized[j];
				if (cwCollapseEnabled && cw) {
					if (cwEnabled) {
						str.append(" [[CW]]");
						prev = "[[CW]]";
					}
					cw = false;
				}
				
				i++;
				// Drops a kept word equal to the previous emitted element, so "the the" appears
				// once. prev is also set to [[CW]], so a word repeated across a gap is still
				// written.
				if (hfwCollapseEnabled) {
					if (!prev.equals(next)) {
						if(!cwEnabled) {
							str.append(" * ");
						} else {
							str.append(" ");
						}
						str.append(next);
						prev = next;
					}
				}else {
					str.append(" ");
					str.append(next);
				}
			} else if (cwCollapseEnabled) {
				cw = true;
			} else {
				str.append(" [[CW]]");
			}
		}
		return str.toString();
	}
	/**
	 * get all the patterns from a single sentence
	 * @param tokenized
	 * @return
	 */
	public Map<String, Number> extractAll(String[] tokenized,String ann){
		int[] hfpos = replaceTokenized(tokenized);
		ArrayList<int[]> seqs = getHFWSequences(hfpos);
		HashMap<String, Number> patterns =  new HashMap<String, Number>();
		Iterator<int[]> iter= seqs.iterator();
		StringBuffer str = new StringBuffer(10*(maxCWSlots+maxHFWSlots));
		while(iter.hasNext()) {
			String pat = seqToPattern(str, tokenized, iter.next());
			// A null active keeps every gapped pattern. The unigrams below are added whatever
			// active holds.
			if (active == null || active.contains(pat))
				patterns.put(pat, 1);
		}
		if (enableHFWUnigrams)
			addHFWUnigrams(patterns, tokenized, hfpos);
		if (enableCWUnigrams)
			addCWUnigrams(patterns, tokenized, hfpos);
		// labelsMap counts, per pattern and annotation, the sentences containing it. patterns is a
		// map, so a pattern found twice in one sentence counts once.
		for(String p: patterns.keySet()) {
			Map<String, Integer> m;
			if ((m = labelsMap.get(p)) == null) {
				m = new TreeMap<String, Integer>();
				m.put(ann, 1);
				labelsMap.put(p, m);
			} else {
				Integer n;
				if ((n = m.get(ann)) == null) {
					n = 0;
				}
				m.put(ann, n+1);
			}
		}
		seqs.clear();
		return patterns;
	}

	private String[] tokenizeSentence(String sentence) {
		// Sentinels ^^^ and $$$ let patterns anchor at sentence start and end. Tokens are
		// lowercased, so set entries match only in lowercase.
		return ("^^^ "+sentence.trim()+" $$$").toLowerCase().split("\\s+");
	}
	
	public List<Map<String, Number>> getFeatures(List<SIDESegment> sentences, String[] anns) {
		Iterator<SIDESegment> iter = sentences.iterator();
		int aIdx = 0;
		System.err.println("progress:");
		while(iter.hasNext()) {
			if (aIdx % 100 == 0) 
				System.err.println(aIdx);
			// anns[aIdx] is the annotation of the aIdx-th segment, so anns needs at least as many
			// entries as sentences. Results are appended in segment order, which matchCached
			// relies on.
			String ann = anns[aIdx];
			String s = iter.next().getCoveredText();
			String[] tokens = tokenizeSentence(s);
			Map<String, Number> entry = extractAll(filterCategories(tokens), ann);
			cachedResults.add(entry);
			aIdx++;
		}
		return cachedResults;
	}
	
	private void ensureBeginEndTokens() {
		// Makes both sentinels hfws so every sentence has at least two marks.
		hfwSet.add("^^^");
		hfwSet.add("$$$");
	}
	
	public List<Map<String, Number>> getFeaturesFromDocuments(DocumentList documents) {
		return getFeaturesFromDocuments(documents, this.active);
	}
	
	public List<Map<String, Number>> getFeaturesFromDocuments(DocumentList documents, Set<String> active) {
		System.err.println("getFeaturesFromDocuments()");
		// Stored so the one-argument overload and rebuilds from matchCached and
		// getFilteredPatterns reuse the same filter.
		this.active = active;
		String[] anns = documents.getAnnotationArray();
		// Both caches describe only this document list afterward.
		cachedResults.clear(); //clear
		labelsMap.clear(); // wipe clean for the onslaught of knowledge
		ensureBeginEndTokens();
		List<SIDESegment> segments = documents.getSIDESegmentList();
		cachedResults.ensureCapacity(segments.size());
		return getFeatures(segments, anns);
	}
	/**
	 * the returned value is the index of the first occurrence of hfw in tokens at or after startIdx
	 * @param tokens
	 * @param hfw
	 * @param startIdx
	 * @return -1 if hfw doesn't appear in token or a non-negative integer
	 */
	private int matchOne(String[] tokens, String hfw, int startIdx) {
		int found = -1;
		for (int i = startIdx; i < tokens.length; i++) {
			if (tokens[i].equals(hfw)){
				found = i;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Returns the token index where the last pattern element matched, or -1. [[CW]] in the pattern
	 * stands for at least one skipped token, since searches after it start one past the token it
	 * lines up with. When the rest fails from one occurrence of the current element, the while
	 * loop retries from its next occurrence.
	 */
	private int matchHelper(String[] tokens, String[] hfws, int firstIdx, int startIdx, int hfwIdx) {
		int found = -1;
		while((found = matchOne(tokens, hfws[hfwIdx], startIdx)) != -1) {
			startIdx = found+1;
			if (hfwIdx == 0)
				firstIdx = found;
			if (hfwIdx == hfws.length-1) {
				// Accepts only if the span holds at most maxCWSlots tokens beyond the pattern's
				// element count, [[CW]] elements included.
				if (found - firstIdx + 1 - hfws.length <= maxCWSlots)
					return found;
				return -1;
			}
			if (hfws[hfwIdx+1].equals("[[CW]]")) {
				if ((found = matchHelper(tokens, hfws, firstIdx-1, startIdx+1, hfwIdx+2)) != -1) {
					return found;
				}
				continue;
			}
			int idx = hfwIdx+1;
			int idx2 = startIdx;
			for (; idx < hfws.length && idx2 < tokens.length; idx++, idx2++) {
				if (hfws[idx].equals("[[CW]]") && 
						(found = matchHelper(tokens, hfws, firstIdx-1, idx2+1, idx+1)) != -1) {
					return found;
				}
				if (!tokens[idx2].equals(hfws[idx]))
					break;
			}
			if (idx == hfws.length) {
				if (found - firstIdx + 1 - hfws.length <= maxCWSlots)
					return found;
				return -1;
			}
			if (idx2 == tokens.length)
				return -1;
		}
		return found;
	}
	
	/**
	 * returns 1 if the pattern matches the sentence, 0 otherwise
	 */
	public Number match(String sentence, String pattern) {
		String[] tokens = filterCategories(tokenizeSentence(sentence));
		String[] hfws = pattern.split("\\s+");
		int found = matchHelper(tokens, hfws, -1, 0, 0);
		return found != -1 ? 1 : 0;
	}
	
	public Number matchCached(int idx, String pattern) {
		// Rebuilds every sentence's features from docs first when settings changed. idx is a
		// segment index into cachedResults. docs must have been set by setContext.
		if (settingsChanged) {
			this.getFeaturesFromDocuments(docs);
			settingsChanged = false;
		}
		return cachedResults.get(idx).containsKey(pattern) ? 1 : 0;
	}
	
	public double calcPrec(int[] ans, String pat, String label) {
		// ans is an out parameter: ans[0] gets the sentences with both pattern and label, ans[1]
		// all sentences with the pattern. Example: a pattern in 8 sentences, 6 labelled pos, gives
		// [6,8] and 0.75. pat must be a key of labelsMap.
		ans[0] = 0;
		ans[1] = 0;
		for(Entry<String, Integer> ent : labelsMap.get(pat).entrySet()) {
			if (ent.getKey().equals(label))
				ans[0] = ent.getValue();
			ans[1] += ent.getValue();
		}
		return (double)ans[0]/ans[1];
	}
	
	public int[][] calcKappa(String pat, String label, int numDocs, int labelCount) {
		// Rows are label and other labels; columns are pattern present and absent. Example: 100
		// documents, 30 with the label, pattern in 10 of them and 5 others, gives
		// [[10,20],[5,65]].
		int[][] kappaMatrix = new int[2][2];
		kappaMatrix[0][0] = 0;
		kappaMatrix[1][0] = 0;
		for(Entry<String, Integer> ent : labelsMap.get(pat).entrySet()) {
			if (ent.getKey().equals(label))
				kappaMatrix[0][0] += ent.getValue();
			else
				kappaMatrix[1][0] += ent.getValue();
		}
		kappaMatrix[1][1] = numDocs - labelCount - kappaMatrix[1][0];
		kappaMatrix[0][1] = labelCount - kappaMatrix[0][0];
		return kappaMatrix;
	}
	
	public void addCategory(String catName, HashSet<String> members){
		categories.put(catName, members);
	}
	
	public Set<String> getPatterns(){
		return labelsMap.keySet();
	}
	
	/**
	 * Under minExamples, never confident. Below midExamples precision must reach precForFew. From
	 * there the bar falls along confSlope to precForMany at maxExamples and stays there. With
	 * defaults, at 55 examples the bar is 0.81 - 0.00233*45 ≈ 0.705.
	 */
	private boolean isConfident(double prec, int numExamples) {
		if (numExamples < minExamples)
			return false;
		if (numExamples < midExamples) {
			if (prec >= precForFew)
				return true;
			return false;
		} else {
			if (prec >= Math.max(precForFew + confSlope*(numExamples-midExamples), precForMany)) {
				return true;
			}
			return false;
		}
	}
	
	public Set<String> getFilteredPatterns(DocumentList context) {
		System.err.println("getFilteredPatterns()");
		if (settingsChanged) {
			this.getFeaturesFromDocuments(context);
			settingsChanged = false;
		}
		Set<String> patSet = labelsMap.keySet();
		HashSet<String> set = new HashSet<String>();
		String[] labels = context.getLabelArray();
		int i = 0;
		int j = 0;
		int len = patSet.size();
		int[] ans = new int[2];
		// A pattern is kept if it is confident for at least one label; the first such label ends
		// the search. ans is overwritten by each calcPrec call.
		for(String patName : patSet) {
			for(String l : labels) {
				double prec = calcPrec(ans, patName, l);
				if (Double.isNaN(prec))
					prec = 0;
				if (isConfident(prec, ans[1])) {
					System.out.println("pattern: "+i+" of "+len+"("+j+")");
					set.add(patName);
					j++;
					break;
				}
			}
			i++;
		}
		return set;
	}

	public void setConfidenceThresholds(double topVal, double bottomVal, int newMinExamples, int newMidExamples,
			int newMaxExamples) {
		// Invalid input is ignored and nothing changes. midExamples < maxExamples keeps the slope
		// denominator nonzero. topVal is the precision needed with few examples, bottomVal with
		// many.
		if (bottomVal > topVal || newMinExamples <= 0 || newMinExamples > newMidExamples || newMidExamples >= newMaxExamples) {
			return;
		}
		precForFew = topVal;
		precForMany = bottomVal;
		minExamples = newMinExamples;
		midExamples = newMidExamples;
		maxExamples = newMaxExamples;
		recalcConfCurve();
		// Forces the next matchCached or getFilteredPatterns call to rebuild the caches.
		settingsChanged = true;
	}
	
}
