package featurematrix;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;
import edu.cmu.side.uima.type.SIDESegment;

import featurematrix.base.SIDEFeatureMatrixBase;
import featurematrix.controls.SIDEVisualClass;
import featurematrix.controls.SIDEVisualDriver;
import featurematrix.controls.SIDEVisualFeature;
import featurematrix.controls.SIDEVisualSentence;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Builds unigram features from the segments of a SIDE document list, groups them by class label,
 * and switches off unigrams shared between classes.
 */
public class SIDEFeatureMatrixExtractor extends FEPlugin {
	
	//main user interface properties
    private SIDEFeatureMatrixPane configPane;
    private SIDEVisualDriver visDriver = null;   //this is an event listener for the user interface
    
    //Portions of the SIDE context this extractor needs to do its job
    public UIMAToolkit.DocumentList context = null;
    public List<SIDESegment> segments = null;
    public HashMap<String, String[]> annotations = null;
    
    //contextual data which is built from the SIDE context
    public ArrayList<SIDEVisualSentence> texts = null;
    public HashMap<String,SIDEVisualFeature> unigrams = null;
    public ArrayList<SIDEVisualClass> classes = null;    
    /**
     * Each removal from a class map counts once, so a unigram shared by two classes adds 2.
     */
    public int removed = 0;     //number of features removed by makeUnique()
    
    //signals whether or not conversion is done yet
    private boolean built = false;
    
    private void debug(String aMessage){
    	SIDEFeatureMatrixBase.debug("SIDEFeatureMatrixPane", aMessage);    	
    } //debug()
    
	/** Creates a new instance of SIDEFeatureMatrixExtractor */
	public SIDEFeatureMatrixExtractor() {
	    debug("SIDEFeatureMatrixExtractor ()");
		texts = new ArrayList();
		classes = new ArrayList();
		configPane = new SIDEFeatureMatrixPane(this);   //this portion creates everything else
        visDriver = new SIDEVisualDriver(configPane);   //sets up the listeners
        configPane.addComponentListener(visDriver);
	} //SIDEFeatureMatrixExtractor ()
	
		
	/** Creates a new instance of SIDEFeatureMatrixExtractor */
	public SIDEFeatureMatrixExtractor(File rootFolder) {
	    super(rootFolder);
	    debug("SIDEFeatureMatrixExtractor (File rootFolder)");
		texts = new ArrayList();
		classes = new ArrayList();
		configPane = new SIDEFeatureMatrixPane(this);
        visDriver = new SIDEVisualDriver(configPane);
        configPane.addComponentListener(visDriver);
	} //SIDEFeatureMatrixExtractor (File)

	
	
	/**
	 * Find the visual representation "SIDEVisualClass" of the string provided
	 * 
	 * @param aName the name of the class to be found
	 * @return the SIDEVisualClass of the found class, null otherwise
	 */
	private SIDEVisualClass findClass(String aName){		
	    // Linear scan with case-sensitive equals. getClass never adds a duplicate name, so at most
	    // one entry matches.
	    for(int i = 0; i < classes.size(); i++){
	        SIDEVisualClass tester = classes.get(i);
	        if (tester.getName().equals(aName))
	            return tester;	        
	    } //next i
	    return null;
	} //findClass ()
	
	
	/**
	 * Either find the SIDEVisualClass of the name given, or create a new one and add it to the list kept
	 * 
	 * @param aName the name of the class to get s SIDEVisualClass for
	 * @return the SIDEVisualClass that was found or created
	 */
	private SIDEVisualClass getClass(String aName){
	    SIDEVisualClass newClass = findClass(aName);
	    if (newClass == null){
	        newClass = new SIDEVisualClass();
	        newClass.setName(aName);
	        classes.add(newClass);
	    } //end if
	    return newClass;
	} //getClass ()
	
	
	/**
	 * Use the provided SIDE context (given by the DocumentLists object) to build the needed data structures and UI components needed. A
	 * model of data structure must be passed in, then constructed on the fly to use. This function is required for all SIDE compatible plugins.
	 * 
	 *  @param documents the data structure to convert the data from
	 */
	public void setContext(UIMAToolkit.DocumentList documents) {	    	    
	    debug("setContext ()");
		// Texts and classes are rebuilt from scratch on every call. The order matters: preProcess
		// fills texts, which buildVisuals reads by position, and makeUnique needs the classes
		// buildVisuals creates.
		context = documents;
		segments = context.getSIDESegmentList();
		annotations = context.allAnnotations();
		texts = new ArrayList();
		classes = new ArrayList();
		preProcess();   //build the individual sentences, and then the features and classes are done on the fly
		buildVisuals();
		makeUnique();
		// Until this flag is set, extractFeatureMapsForSubclass returns an empty list.
		built = true;
		configPane.process();
		debug("setContext () Done");
	} //setContext ()
	
	
	/**
	 * Processing for each of the sentences needs to occur here, such that the SIDEVisualSentence object 
	 * can be created with all the information it needs.
	 * 
	 * This function fills the visible texts ArrayList, as well as the unigrams HashMap based on the totality of observed unigrams
	 * for this set of sentences.
	 */
	private void preProcess(){
	    debug("preProcess ()");
	            
        // Strips . , ; and : after lowercasing, so "Hello, World." becomes "hello world" before
        // buildFeatureList.
        Pattern regex = Pattern.compile("[.,;:]");
	    for(int i = 0; i < segments.size(); i++){
	        SIDESegment seg = segments.get(i);            
            String text = seg.getCoveredText();
            Matcher m = regex.matcher(text.toLowerCase());
	        SIDEVisualSentence sentence = new SIDEVisualSentence();
	        sentence.buildFeatureList(m.replaceAll(""));
	        texts.add(sentence);
	    } //next i
	    
	      
	    //next, build the unigrams HashMap that lists all used unigrams
	    debug("Building unique feature list ...");
	    // unigrams is created only once per extractor and never cleared, so entries from earlier
	    // contexts stay. A repeated text maps to the last feature object seen with it.
	    if (unigrams == null) 
	        unigrams = new HashMap();
	    for(int j =0; j < texts.size(); j++){
	        SIDEVisualSentence sent = texts.get(j);
	        ArrayList<SIDEVisualFeature> features = sent.getFeatures();
	        for(int k = 0; k < features.size(); k++){
	            SIDEVisualFeature feature = features.get(k);
	            unigrams.put(feature.text, feature);
	        } //next k	        
	    } //next j	    
	} //preProcess ()
	
	
	/**
	 * Creates the visual representation of the features and classes when dealing with this feature matrix. Class objects are kept in a manner
	 * where only the features that are used in the class are made visible (and unique)
	 */
	private void buildVisuals(){
	    debug("buildVisuals ()");
	    Collection<String[]> col = annotations.values();
	    Iterator<String[]> ita = col.iterator();
	    int t = 0;
	    
	    
	    debug("Processing classifications ...");
	    //only the class label array is used for the classifications, when there are annotations
	    String[] classArray = ita.hasNext() ? context.getAnnotationArray() : null;
	    if (classArray != null){
	        // Entry t labels sentence t, so classArray must not be longer than texts. getClass
	        // adds a class the first time a label appears.
	        for(t = 0; t < classArray.length; t++){
	            SIDEVisualClass aClass = getClass(classArray[t]);
	            if (aClass != null){
	               SIDEVisualSentence target = texts.get(t);
	               ArrayList<SIDEVisualFeature> features = target.getFeatures();
	               for(int m = 0; m < features.size(); m++){
	                   SIDEVisualFeature feature = features.get(m);
	                   aClass.addFeature(feature);
	               } //next m	                   
	            } //end if aClass != null
	            else debug("Inernal error: unable to add new class object");
	        } //next t	        
	        return; //all of the data has been read now
	    } //end the array was found
	} //buildVisuals ()
	
	
	/**
	 * Determines which of the features used in each of the classes are also used in another class and remove them
	 * from consideration.
	 */
	private void makeUnique(){
	    debug("makeUnique ()");
	    removed = 0;
	    //this HashMap contains the features found both in the current class and in another class
	    HashMap<String,SIDEVisualFeature> compareMap = new HashMap();
	    for(int i = 0; i < classes.size(); i++){
	        compareMap.clear();
	        SIDEVisualClass origin = classes.get(i);
	        HashMap<String,SIDEVisualFeature> feats = origin.getFeatures();
	        Collection<SIDEVisualFeature> colOrigin = feats.values();
	        
	        // Example: with A{x,y} and B{x,z}, pass i=0 removes x from B (removed=1) and then from
	        // A (removed=2). Pass i=1 then finds no overlap, leaving A{y} and B{z} with removed=2.
	        for(int j = 0; j < classes.size(); j++){
	            if (j != i){
	                //make these comparisons as long as the indexes are different
	                SIDEVisualClass tester = classes.get(j);
	                HashMap<String,SIDEVisualFeature> testerFeatures = tester.getFeatures();
	                Iterator<SIDEVisualFeature> origItr = colOrigin.iterator();
	                
	                while(origItr.hasNext()){
	                    SIDEVisualFeature test = origItr.next();
	                    if (testerFeatures.containsKey(test.text)){
	                        compareMap.put(test.text, test);
	                        test.setSelected(false);  //turn off this feature so it is not seen
	                        // The shared feature leaves the tester at once, so later passes no
	                        // longer find it there.
	                        testerFeatures.remove(test.text).setSelected(false);
	                        this.removed++;         //a counter to track how many features were removed
	                    } //end if testerfeatures contains it
	                } //wend origItr
	            } //end if j != i
	        } //next j
	               
	        //now clean up the list of features removed
	        Collection<SIDEVisualFeature> colCompare = compareMap.values();
	        Iterator<SIDEVisualFeature> compareItr = colCompare.iterator();
	        while(compareItr.hasNext()){
	            SIDEVisualFeature test = compareItr.next();                       
                if (feats.containsKey(test.text)){
                    test.setSelected(false);  //turn off this feature so it is not seen
                    feats.remove(test.text);
                    this.removed++;         //a counter to track how many features were removed
                } //end if feats contains it	            
	        } //wend	               
	    } //next i	    
	    debug("Removed " + removed + " unigrams.");
	} //makeUnique ()
	
	
	/**
	 * This function provides the Java class which contains all of the data from (and constructed for) this extractor plugin. This
	 * list should contain all of the data segments, but not the data classes.
	 * 
	 * @return the list of all sentences represented by the UI componenets.
	 */
	public ArrayList<SIDEVisualSentence> getTextList(){
	    debug("getTextList ()");
	    return texts;
	} //getTextList ()
	
	
	
	/**
	 * The feature model as managed from the UI components is returned to the main SIDE software so that other components can make use of it. This
     * function also performs the duty of taking all of the checkboxes from the UI and producing a list of "1s" in cases where a cell is true. Only
     * the data values should be returned here, then copies are made behind the scenes for each class to create the final output.
	 * 
	 * @param documents the SIDE context data structure to construct from
     * @return a Java data structure including of a matrix of non-zero entries
	 */
    public List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList documents) throws Exception {
        debug("extractFeatureMapsForSubclass ()");
        List<Map<String, Number>> all = new ArrayList();
        // Called before setContext has finished, this returns an empty list rather than failing.
        if (!built){
            debug("Error, features haven't been built yet");
            return all;
        } //end if !built
        
        
        //build a data structure that matches the UI, one for each sentence
        for(int i = 0; i < texts.size(); i++){
            SIDEVisualSentence sentence = texts.get(i);
            Map<String, Number> tempMap = new HashMap();
            ArrayList<SIDEVisualFeature> features = sentence.getFeatures();
            for(int j = 0; j < features.size(); j++){
               SIDEVisualFeature feat = features.get(j);                  
               if (feat.isSelected()){
                   tempMap.put(feat.text, 1);
               } //end if the checkbox was found                    
            } //next j
            all.add(tempMap);
        }  //next i      
        return all;    
    } //extractFeatureMapsForSubclass ()
	
   /**
    * Returns the UI component for this extractor so that elsewhere in the software can access it. The only inter-requirement here is that the returned
    * component remains up to date and in synch, as is the case because this function returns a unique instance of the class as a whole. The same goes
    * for the data structures which remain local to the instance of the outer plugin
    * 
    * @return the user interface component reference
    */
	protected Component getConfigurationUIForSubclass() {
	    debug("getConfigurationUIForSubclass ()");
		return configPane;
	}

	
	/**
	 * This is required in all plugins. Write the vital information from the plugin into an XML String that can be accessed later by the main
	 * component parts of SIDE.
	 * 
	 * @return the XML string encoded data that represents this object reference
	 */
    @Override
	public String toXML() {	 
        debug("toXML ()");
        return "<xml></xml>";
    } //toXML  ()


    /**
     * This is required in all plugins. Read back in the vital information from the plugin from an XML data element so that the object can be
     * rebuilt. Nothing is read in this case.
     * 
     * @param root The XML Element to be read into an object instance
     */
    @Override
    public void fromXML(Element root) throws Exception {
        debug("fromXML ()");
    } //fromXML


    /**
     * This converts the data in the extractor's data structures into the UI components that represent them by refreshing the configuration pane's list.
     */
	public void memoryToUI() {
	    debug("memoryToUI ()");
	    configPane.updateList();
	} //memoryToUI ()


	/**
	 * This converts the data contained within the UI into the internal data model for this instance of the extractor. This is
	 * left blank in this case.
	 */
	public void uiToMemory() {	 
	    debug("uiToMemory ()");  //nothing to do in this case
	} //uiToMemory ()
    
    
    /**
     * This is like a tokenize() function, except splits on the characters matched by the regular expression below. Tokens that are empty after joining are ignored.  
     * @param line the text to tokenize
     * @param n the number of consecutive tokens joined into each entry
     * @return the list of joined tokens
     */
    private List<String> simpleTokenize(String line, int n) {
        debug("simpleTokenize ()");
    	List<String> out = new ArrayList<String>();
        if (line == null || line.trim().length() == 0) return out;
        line = line.trim().toLowerCase();
        
        // Change this if you want to parse the string differently.
        // Note that \w also includes the underscore character.
        String[] split = line.split("([\\W|_&&[^'-<>]])");
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < split.length; i++) {
        	sb.setLength(0);
        	for (int j = 0; j < n; j++) {
        		if (i+j < split.length) {
            		sb.append(split[i+j]);
            	}
        		sb.append("_");
        	}
        	String toAdd = sb.toString();
            if (toAdd.length() > 1) out.add(toAdd);
        } //next i
        return out; 
    } //simpleTokenize ()

    public String getOutputName() {
        return "fme";
    } //getOutputName ()
    
	
} //class SIDEFeatureMatrixExtractor
