/*
 * Declares an empty public class with no fields or methods.
 */
package pwg.gappy;

public class InternalSentence {
	
}
