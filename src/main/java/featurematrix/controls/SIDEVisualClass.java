package featurematrix.controls;

import java.util.HashMap;

/**
 * One class label and its unigrams, keyed by text. Features of the class that share a text share
 * one selection, so one check box stands for the unigram in every sentence of the class.
 */
public class SIDEVisualClass {
    
    private String name;
    private HashMap<String,SIDEVisualFeature> features = new HashMap<String,SIDEVisualFeature>();
    
    public void setName(String aName){
        name = aName;
    } //setName ()
    
    public String getName(){
        return name;
    } //getName ()
    
    /**
     * Keeps the first feature of each text; a later one takes over that feature's selection.
     * 
     * @param aFeature the feature of one sentence of this class
     */
    public void addFeature(SIDEVisualFeature aFeature){
        SIDEVisualFeature held = features.get(aFeature.text);
        if (held == null)
            features.put(aFeature.text, aFeature);
        else
            aFeature.setModel(held.getModel());
    } //addFeature ()
    
    public HashMap<String,SIDEVisualFeature> getFeatures(){
        return features;
    } //getFeatures ()
    
} //class SIDEVisualClass
