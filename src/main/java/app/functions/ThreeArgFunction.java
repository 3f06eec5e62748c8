package app.functions;

/**
 * A Java friendly function that has 3 arguments.
 *
 * @param <P1> The input type 1.
 * @param <P2> The input type 2.
 * @param <P3> The input type 3.
 * @param <R> The return type.
 */
public interface ThreeArgFunction<P1, P2, P3, R> extends kotlin.Function<R> {

    /**
     * The only method to implement, so a Java lambda can supply it.
     */
    R invoke(P1 p1, P2 p2, P3 p3);

}
