package oni.orb;

/** Status for connection close. */
public class FatalRemoteException extends RemoteException {
  public FatalRemoteException(Throwable cause) {
	  super(cause);
  }
}
