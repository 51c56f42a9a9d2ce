package featurematrix.controls;

import javax.swing.JCheckBox;

/**
 * The check box of one unigram; it starts selected, and a selected unigram is extracted.
 */
public class SIDEVisualFeature extends JCheckBox {
    
    public String text;   //the unigram this check box stands for
    
    /** Creates a new instance of SIDEVisualFeature */
    public SIDEVisualFeature(String aText) {
        super(aText, true);
        text = aText;
    } //SIDEVisualFeature ()
    
} //class SIDEVisualFeature
