/*
 * Returns bits 8 to 15 of an int; for example, 0x1234 gives 0x12 and the result is always 0 to
 * 255.
 */
package app.util;

public class BitUtils {
    public static int getSecondByte(int i) {
        return (65280 & i) >> 8;
    }
}
