/*
 * A NetException subtype whose cause constructor lists the cause in NetException's
 * nested-exception message.
 */
package oni.net;

public class InterruptedNetException extends NetException {

	public InterruptedNetException() {
	}

	public InterruptedNetException(String message) {
		super(message);
	}

	public InterruptedNetException(Throwable cause) {
		super(cause);
	}

}
