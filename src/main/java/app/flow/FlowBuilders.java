/*
 * Static entry points for building and consuming flows. Each method forwards its arguments
 * unchanged to FlowFromBlock, FlowFactories or the FlowOperators superclass and returns that
 * result, so callers need only this one class. Creation, transformation and terminal collection
 * all run in those delegates, not here.
 */
package app.flow;

import app.functions.NoArgFunction;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FlowBuilders extends FlowOperators {
    /**
     * The block receives the collector that values go to, plus a continuation, and its result is
     * passed straight through.
     */
    public static <T> Flow<T> flow(TwoArgFunction<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowFromBlock.flow(block);
    }

    public static <T> Flow<T> flowFromIterator(Iterator<? extends T> iterator) {
        return FlowFactories.flowFromIterator(iterator);
    }

    public static <T> Flow<T> iterate(NoArgFunction<? extends T> nextFuntion, OneArgFunction<? super T, ? extends T> hasNextFuntion) {
        return FlowFactories.iterate(nextFuntion, hasNextFuntion);
    }

    public static <T> Iterable<T> asIterable(Flow<? extends T> flow) {
        return FlowOperators.asIterable(flow);
    }

    public static <T> Flow<T> take(Flow<? extends T> flow, int count) {
        return FlowOperators.take(flow, count);
    }

    /**
     * Flow and transform are raw types, and defaultsMask and marker are forwarded untouched along
     * with the other seven arguments, so their meaning is decided entirely by
     * FlowOperators.joinToString.
     */
    public static String joinToString(Flow flow, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, OneArgFunction transform, int defaultsMask, Object marker) {
        return FlowOperators.joinToString(flow, separator, prefix, postfix, limit, truncated, transform, defaultsMask, marker);
    }

    public static <T, R> Flow<R> map(Flow<? extends T> flow, OneArgFunction<? super T, ? extends R> transform) {
        return FlowOperators.map(flow, transform);
    }

    /**
     * Terminal call that collects the whole flow into a list.
     */
    public static <T> List<T> toList(Flow<? extends T> flow) {
        return FlowOperators.toList(flow);
    }
}
