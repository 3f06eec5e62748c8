package app.functions;

/**
 * A Java friendly function that has 1 argument.
 *
 * @param <P1> The input type 1.
 * @param <R> The return type.
 */
public interface OneArgFunction<P1, R> extends kotlin.Function<R> {

    /**
     * The only method to implement, so a Java lambda can supply it.
     */
    R invoke(P1 p1);

}
