package app.functions;

/**
 * A Java friendly function that has 5 arguments.
 *
 * @param <P1> The input type 1.
 * @param <P2> The input type 2.
 * @param <P3> The input type 3.
 * @param <P4> The input type 4.
 * @param <P5> The input type 5.
 * @param <R> The return type.
 */
public interface FiveArgFunction<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {


}
