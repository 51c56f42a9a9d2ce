package featurematrix.controls;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One segment's unigrams, one SIDEVisualFeature per distinct whitespace token.
 */
public class SIDEVisualSentence {
    
    private ArrayList<SIDEVisualFeature> features = new ArrayList<SIDEVisualFeature>();
    
    /**
     * Builds the feature list of the text, in token order, skipping repeated tokens.
     * 
     * @param aText the text of the segment
     */
    public void buildFeatureList(String aText){
        features.clear();
        HashSet<String> seen = new HashSet<String>();
        for(String token : aText.trim().split("\\s+")){
            if (token.length() > 0 && seen.add(token))
                features.add(new SIDEVisualFeature(token));
        } //next token
    } //buildFeatureList ()
    
    public ArrayList<SIDEVisualFeature> getFeatures(){
        return features;
    } //getFeatures ()
    
} //class SIDEVisualSentence
