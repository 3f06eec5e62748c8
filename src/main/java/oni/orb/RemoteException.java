/*
 * Unchecked ORB failure that wraps the cause of a remote call.
 */
package oni.orb;

public class RemoteException extends ORBRuntimeException {
	public RemoteException(Throwable cause) {
		super(cause);
	}
}
