package featurematrix;

import featurematrix.controls.SIDEVisualClass;
import featurematrix.controls.SIDEVisualFeature;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Shows, for each class, its name and a check box for each unigram left to it; unticking one drops
 * that unigram from every sentence of the class.
 */
public class SIDEFeatureMatrixPane extends JPanel {
    
    private SIDEFeatureMatrixExtractor extractor;
    private JPanel classPanel = new JPanel();
    
    /** Creates a new instance of SIDEFeatureMatrixPane */
    public SIDEFeatureMatrixPane(SIDEFeatureMatrixExtractor anExtractor) {
        extractor = anExtractor;
        setLayout(new BorderLayout());
        classPanel.setLayout(new BoxLayout(classPanel, BoxLayout.Y_AXIS));
        add(new JScrollPane(classPanel), BorderLayout.CENTER);
    } //SIDEFeatureMatrixPane ()
    
    /**
     * Lays out the classes the extractor has just built.
     */
    public void process(){
        updateList();
    } //process ()
    
    /**
     * Redraws one titled panel per class, with its unigrams in sorted order.
     */
    public void updateList(){
        classPanel.removeAll();
        for(SIDEVisualClass aClass : extractor.classes){
            JPanel boxes = new JPanel(new GridLayout(0, 6));
            boxes.setBorder(new TitledBorder(aClass.getName()));
            for(SIDEVisualFeature feature : new TreeMap<String,SIDEVisualFeature>(aClass.getFeatures()).values()){
                boxes.add(feature);
            } //next feature
            classPanel.add(boxes);
        } //next aClass
        classPanel.revalidate();
        classPanel.repaint();
    } //updateList ()
    
} //class SIDEFeatureMatrixPane
