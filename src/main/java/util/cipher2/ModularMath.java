/*
 * Integer helpers for indexing a grid of a given width; wrapDecrement(0, 4) gives 3, stepping back
 * with wraparound.
 */
package util.cipher2;

/**
 * Small integer helpers for grid lookups.
 */
public class ModularMath {
	public static int divide(int a, int b) {
		return a / b;
	}
	public static int remainder(int a, int b) {
		return a % b;
	}
	public static int multiplyAdd(int a, int b, int c) {
		return a * c + b;
	}
    public static int wrapDecrement(int a, int b) {
    	return (a + b - 1) % b;
    }
}
