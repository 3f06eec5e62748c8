/*
 * Unchecked ORB failure that wraps a cause, optionally with a message, through
 * MetaRuntimeException.
 */
package oni.orb;

import backstage.util.MetaRuntimeException;

/** Fatal ORB runtime exception.
 */
public class ORBRuntimeException extends MetaRuntimeException {
  /**
   * Fixes the version of the serialized form.
   */
  public static final long serialVersionUID = -5764324300568755470l;
  public ORBRuntimeException(Throwable cause) {
	  super(cause);  
  }
  public ORBRuntimeException(Throwable cause, String message) {
	  super(cause, message);
  }
}
