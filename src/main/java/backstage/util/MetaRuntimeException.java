/*
 * Wraps any Throwable in an unchecked exception, keeping both the cause and a text copy of its
 * stack trace taken when the wrapper is built. The two printStackTrace overrides print the
 * wrapper's own trace, then a separator line, then that saved text.
 */
package backstage.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MetaRuntimeException extends RuntimeException {
    Throwable meta;
    String metaStackTrace;

    protected MetaRuntimeException() {
    }

    public MetaRuntimeException(Throwable cause) {
        this.meta = cause;
        this.metaStackTrace = getStackTrace(cause);
    }

    public MetaRuntimeException(Throwable cause, String msg) {
        super(msg);
        this.meta = cause;
        this.metaStackTrace = getStackTrace(cause);
    }

    public Throwable getMetaException() {
        return this.meta;
    }

    public String toString() {
        return super.toString() + ": " + this.meta.toString();
    }

    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        s.println("Nested exception is:");
        s.println(this.metaStackTrace);
    }

    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        s.println("Nested exception is:");
        s.println(this.metaStackTrace);
    }

    /**
     * Renders the trace into a StringWriter through a PrintWriter. Because it takes an argument,
     * it overloads Throwable.getStackTrace rather than overriding it.
     */
    protected String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return new String(sw.getBuffer());
    }
}
