package event;

/**
 * A value handed on once through LiveData or a flow: the first reader of
 * getContentIfNotHandled() gets it, later readers get null; getContent() reads it without
 * taking it.
 */
public class Event<T> {

    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    public T getContent() {
        return content;
    }
}
