/*
 * Reports an idle timeout as a TunnelException, built with no detail, with a message, or around a
 * wrapped cause.
 */
package oni.net.tunnel;

/** Idle timeout exception happened
 */
public class IdleTimeoutException extends TunnelException {
    public IdleTimeoutException() {
        super();
    }
    public IdleTimeoutException(String message) {
        super(message);
    }
    public IdleTimeoutException(Throwable cause) {
        super(cause);
    }
}
