package app.functions;

/**
 * A Java friendly function that has 2 arguments.
 *
 * @param <P1> The input type 1.
 * @param <P2> The input type 2.
 * @param <R> The return type.
 */
public interface TwoArgFunction<P1, P2, R> extends kotlin.Function<R> {

    /**
     * The only method to implement, so a Java lambda can supply it.
     */
    R invoke(P1 p1, P2 p2);

}
