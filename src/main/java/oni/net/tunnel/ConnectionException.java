/*
 * Signals a failure to accept or establish a connection, as a TunnelException with an optional
 * message and cause.
 */
package oni.net.tunnel;

/** faild to accept or establish connection. */
public class ConnectionException extends TunnelException {
    public ConnectionException() {
        super();
    }
    public ConnectionException(String message) {
        super(message);
    }
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
