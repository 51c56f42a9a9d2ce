/*
 * Declares an empty abstract class with no fields or methods.
 */
package pwg.gappy;

public abstract class PreprocessingFilter {
	
}
