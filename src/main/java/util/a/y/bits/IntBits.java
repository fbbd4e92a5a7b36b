/*
 * Thin static wrappers for rotating an int's bits and boxing it.
 */
package util.a.y.bits;

public class IntBits
{
    public static int rotateLeft(final int i, final int distance) {
        return Integer.rotateLeft(i, distance);
    }

    public static Integer box(final int i) {
        return i;
    }
}
