/*
 * A NetException subtype carrying only an optional message.
 */
package oni.net;

public class ConnectTimeoutException extends NetException {

	public ConnectTimeoutException() {
	}
	public ConnectTimeoutException(String message) {
		super(message);
	}
	
}
