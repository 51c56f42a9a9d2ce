package featurematrix.controls;

import featurematrix.SIDEFeatureMatrixPane;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens to the feature matrix pane and redraws its lists when it is shown.
 */
public class SIDEVisualDriver extends ComponentAdapter {
    
    private SIDEFeatureMatrixPane pane;
    
    public SIDEVisualDriver(SIDEFeatureMatrixPane aPane) {
        pane = aPane;
    } //SIDEVisualDriver ()
    
    @Override
    public void componentShown(ComponentEvent e){
        pane.updateList();
    } //componentShown ()
    
} //class SIDEVisualDriver
