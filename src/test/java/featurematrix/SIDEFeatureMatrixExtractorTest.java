/*
 * Checks SIDEFeatureMatrixExtractor: unigrams are lowercased and lose punctuation such as a
 * semicolon, and a unigram found under more than one class is left out. Unticking a check box
 * drops that unigram from every document of its class, and with no label column nothing is left
 * out.
 */
package featurematrix;

import static fixtures.Fixtures.all;
import static fixtures.Fixtures.documents;
import static org.junit.Assert.assertEquals;

import edu.cmu.side.uima.UIMAToolkit;

import featurematrix.controls.SIDEVisualFeature;

import java.awt.Container;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class SIDEFeatureMatrixExtractorTest {
    
    private static String unigrams(List<Map<String, Number>> maps, int i){
        return new TreeSet<String>(maps.get(i).keySet()).toString();
    } //unigrams ()
    
    @Test
    public void sharedUnigramsOffAndUntickedOnesDropped() throws Exception {
        UIMAToolkit.DocumentList docs = documents("text,label", "The cat; sat.,x", "the cat ran,x", "a dog sat,y");
        SIDEFeatureMatrixExtractor extractor = new SIDEFeatureMatrixExtractor();
        extractor.setContext(docs);
        List<Map<String, Number>> maps = extractor.extractFeatureMapsForSubclass(docs);
        // sat appears under both x and y, so no map holds it; The and cat; come out as the and
        // cat.
        assertEquals("[cat, the]", unigrams(maps, 0));
        assertEquals("[cat, ran, the]", unigrams(maps, 1));
        assertEquals("[a, dog]", unigrams(maps, 2));
        
        // The pane has one cat box, under class x; unticking it drops cat from both of that
        // class's documents.
        for(SIDEVisualFeature box : all((Container)extractor.getConfigurationUI(), SIDEVisualFeature.class)){
            if (box.text.equals("cat"))
                box.doClick();
        } //next box
        maps = extractor.extractFeatureMapsForSubclass(docs);
        assertEquals("[the]", unigrams(maps, 0));
        assertEquals("[ran, the]", unigrams(maps, 1));
        
        // without an annotation column there is no class, so every unigram stays
        docs = documents("text", "a b", "b c");
        extractor.setContext(docs);
        assertEquals("[b, c]", unigrams(extractor.extractFeatureMapsForSubclass(docs), 1));
    } //sharedUnigramsOffAndUntickedOnesDropped ()
    
} //class SIDEFeatureMatrixExtractorTest
