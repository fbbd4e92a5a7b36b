package util.crypto3;

import util.cipher2.ModularMath;

public final class ByteUtils {

    private static char[] alphabet = new char[]{};
    private static char gridSize = '\u0006';

    public static void wipe(byte[] a) {
        if (a == null) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = (byte) 0xFF;
        }
    }

    public static boolean isEmpty(byte[] a) {
        if (a == null || a.length == 0) {
            return true;
        }
        return false;
    }//isEmpty

    public static boolean isEmptyString(String a) {
        if (a == null || a.length() == 0) {
            return true;
        }
        return false;
    }//isEmptyString

    public static byte[] concat(byte[]... arrays) {
        if (arrays == null || arrays.length == 0) {
            return new byte[0];
        }

        if (arrays.length == 1) {
            return arrays[0];
        }

        int length = 0;
        for (byte[] arr : arrays) {
            if (arr == null) continue;
            length += arr.length;
        }

        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] arr : arrays) {
            if (arr == null) continue;
            System.arraycopy(arr, 0, result, pos, arr.length);
            pos += arr.length;
        }
        return result;
    }//concat()

    public static byte[] xor(byte[] a, byte[] b) throws IllegalArgumentException {
        if (isEmpty(a) || isEmpty(b)) {
            // @formatter:off
            throw new IllegalArgumentException(decode(28, "", (byte) 77).intern());
            // @formatter:on
        }

        if (a.length != b.length) {
            throw new IllegalArgumentException(decode(67, "", (byte) 123).intern());
        }//if

        byte[] result = new byte[a.length];
        for (int i = 0; i < result.length; i++) {
            // @formatter:off
            result[i] = (byte) (a[i] ^ b[i]);
            // @formatter:on
        }
        return result;
    }//xor()

    public static byte[] fillIndices(byte[] A) {
        for (int i = 0; i < A.length; i++) {
            A[i] = (byte) i;
        }
        return A;
    }//fillIndices

    // Decodes character pairs through a square grid of the alphabet
    private static String decode(int length, String source, byte offset) {
        char[] input = null;
        if (source != null) {
            input = source.toCharArray();
        }
        char[] out = new char[length];
        int count = length;
        // An odd trailing character is shifted on its own
        if (count % 2 != 0) {
            count--;
            out[count] = (char) (input[count] - offset);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    out[i] = (char) (first - offset);
                    out[i + 1] = (char) (second - offset);
                } else {
                    int firstRow = ModularMath.divide(first, gridSize);
                    int firstColumn = ModularMath.remainder(first, gridSize);
                    int secondRow = ModularMath.divide(second, gridSize);
                    int secondColumn = ModularMath.remainder(second, gridSize);
                    if (firstColumn == secondColumn) {
                        int nextFirstRow = ModularMath.wrapDecrement(firstRow, gridSize);
                        int nextSecondRow = ModularMath.wrapDecrement(secondRow, gridSize);
                        out[i] = alphabet[ModularMath.multiplyAdd(nextFirstRow, firstColumn, gridSize)];
                        out[i + 1] = alphabet[ModularMath.multiplyAdd(nextSecondRow, secondColumn, gridSize)];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = ModularMath.wrapDecrement(firstColumn, gridSize);
                        int nextSecondColumn = ModularMath.wrapDecrement(secondColumn, gridSize);
                        out[i] = alphabet[ModularMath.multiplyAdd(firstRow, nextFirstColumn, gridSize)];
                        out[i + 1] = alphabet[ModularMath.multiplyAdd(secondRow, nextSecondColumn, gridSize)];
                    } else {
                        out[i] = alphabet[ModularMath.multiplyAdd(firstRow, secondColumn, gridSize)];
                        out[i + 1] = alphabet[ModularMath.multiplyAdd(secondRow, firstColumn, gridSize)];
                    }
                }
            }
        }
        return new String(out);
    }

}//class ByteUtils
