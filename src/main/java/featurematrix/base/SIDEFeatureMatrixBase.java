package featurematrix.base;

/**
 * Shared helpers of the feature matrix classes.
 */
public class SIDEFeatureMatrixBase {
    
    /**
     * Prints a debugging message with the place it came from.
     * 
     * @param aWhere the class or method sending the message
     * @param aMessage the message to print
     */
    public static void debug(String aWhere, String aMessage){
        System.err.println(aWhere + ": " + aMessage);
    } //debug()
    
} //class SIDEFeatureMatrixBase
