/*
 * Receives each value a flow emits through emit, with a continuation for suspension.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class FlowCollector<T> {
    public abstract Object emit(T value, Continuation<? super Unit> continuation);
}
