/*
 * Checked exception that can gather extra throwables in a list and appends each one's class name
 * and message to its own message.
 */
package oni.net;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetException extends Exception {
	private List list = new LinkedList();

	public NetException() {
	}

	public NetException(String message) {
		super(message);
	}

	public NetException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetException(Throwable cause) {
		super("Nested Exceptions: ");
		list.add(cause);
	}

	public void addException(Throwable cause) {
		list.add(cause);
	}

	@Override
	public String getMessage() {
		// Without a base message, null is returned even if causes were listed; otherwise each adds
		// text like "java.io.IOException=msg:".
		if (super.getMessage() != null) {
			StringBuffer sb = new StringBuffer(super.getMessage());
			for (Iterator i = list.iterator(); i.hasNext();) {
				Throwable cause = (Throwable) i.next();

				sb.append(cause.getClass().getName());
				sb.append("=");
				sb.append(cause.getMessage());
				sb.append(":");
			}
			return sb.toString();
		} else {
			return null;
		}
	}
}
