package gna.io;

/**
 * Thrown when a writer cannot export a proposition or a formula.
 */
public class UnsupportedException extends Exception {

	public UnsupportedException(String message) {
		super(message);
	}
}
