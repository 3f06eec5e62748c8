/*
 * Tests whether a point lies in the rectangle from the origin to width by height, edges included,
 * and NaN coordinates pass.
 */
package app.util;

public class RectBounds {
    public static boolean isInside(int width, int height, float x, float y) {
        boolean inside = false;
        if (!(x < 0.0f) && !(y < 0.0f) && !(x > width)) {
            inside = !(y > height);
        }
        return inside;
    }
}
