/*
 * Checked ORB error that carries an optional message and no cause.
 */
package oni.orb;

public class ORBException extends Exception {
	public ORBException() {}
	public ORBException(String message) {
		super(message);
	}
}
