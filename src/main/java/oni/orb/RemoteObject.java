/*
 * Declares a callback that receives the object whose connection closed.
 */
package oni.orb;

public interface RemoteObject {
	public static interface CloseListener {
		public void onClosed(Object object);
	}
}
