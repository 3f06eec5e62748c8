package oni.net.tunnel;

import oni.net.NetException;

/** Fatal tunnel exception happened.
 * In this case, the connection may be invalid and should be closed.
 */
public class TunnelException extends NetException {
    public TunnelException() {
        super();
    }
    public TunnelException(String message) {
        super(message);
    }
    public TunnelException(Throwable cause) {
        super(cause);
    }
    public TunnelException(String message, Throwable cause) {
        super(message, cause);
    }
}
