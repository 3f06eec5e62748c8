package app.functions;

/**
 * A Java friendly function that has 12 arguments.
 *
 * @param <P1> The input type 1.
 * @param <P2> The input type 2.
 * @param <P3> The input type 3.
 * @param <P4> The input type 4.
 * @param <P5> The input type 5.
 * @param <P6> The input type 6.
 * @param <P7> The input type 7.
 * @param <P8> The input type 8.
 * @param <P9> The input type 9.
 * @param <P10> The input type 10.
 * @param <P11> The input type 11.
 * @param <P12> The input type 12.
 * @param <R> The return type.
 */
public interface TwelveArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, R> extends kotlin.Function<R> {


}
