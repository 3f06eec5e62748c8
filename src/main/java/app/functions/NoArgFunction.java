package app.functions;

/**
 * A Java friendly function that has no args.
 *
 * @param <R> The return type.
 */
public interface NoArgFunction<R> extends kotlin.Function<R> {

    /**
     * The only method to implement, so a Java lambda can supply it.
     */
    R invoke();

}
