/*
 * Turns text or raw bytes into a Command made of two arrays: the input's characters as positions
 * in a lookup alphabet, and that alphabet itself as 16-bit values. Both the alphabet and the error
 * message come from decodeString, which rebuilds strings from the static tables and integer
 * constants at the bottom of the class. Every Command built here pairs the encoded input with the
 * same alphabet string. Input characters missing from the alphabet cause an
 * IllegalArgumentException.
 */
package util.text.decoder;

import util.nativeapi.bridge.Command;
import util.check.SecureCodec;

public final class TextDecoder {

    /**
     * Bytes are first widened to chars, so each input byte must match an alphabet character to be
     * encoded.
     */
    public Command fromBytes(byte[] bytesToEncode, boolean someFlag) {
        SecureCodec.checkAllNotNull(new Object[]{bytesToEncode});

        char[] chars = null;
        try {
            chars = bytesToChars(bytesToEncode);
            return new Command(
                charsToBytes(chars),
                charsToShorts(decodeString((byte) 95, -69, (short) -80, 31427400, -1939323715).intern().toCharArray()));
        } finally {
            // Runs on both normal return and exception, so the temporary char copy is wiped either
            // way.
            SecureCodec.wipeChars(chars);
        }
    }

    public Command fromName(String name) {
        return create(name, decodeString((byte) -45, -69, (short) 22, 31427462, -1939323727).intern());
    }

    public Command create(String plainText, String someOtherString) {
        return new Command(
            charsToBytes(plainText.toCharArray()),
            charsToShorts(decodeString((byte) 95, -69, (short) -80, 31427400, -1939323715).intern().toCharArray())
        );
    }

    // Maps every char to its index in the decoded lookup string; unknown chars are rejected.
    private byte[] charsToBytes(char[] chars) {
        byte[] buf = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The alphabet is rebuilt on every outer iteration; the index is stored as a byte, so
            // positions above 127 wrap to negative values.
            String s = decodeString((byte) 95, -69, (short) -80, 31427400, -1939323715).intern();
            char[] CHARS = s.toCharArray();

            boolean found = false;
            for (int k = 0; k < CHARS.length; k++) {
                if (chars[i] == CHARS[k]) {
                    buf[i] = (byte) k;
                    found = true;
                    break;
                }
            }
            // One unknown character aborts the whole call, and no partial buffer is returned.
            if (!found) {
                throw new IllegalArgumentException(
                    decodeString((byte) 66, -69, (short) 28, 31427467, -1939323728).intern());
            }
        }
        return buf;
    }

    /**
     * The cast sign-extends, so byte -1 becomes char 0xFFFF rather than 0xFF.
     */
    private char[] bytesToChars(byte[] bytes) {
        char[] result = new char[bytes.length];
        for (int i = 0; i < bytes.length; i = i + 1) {
            result[i] = (char) bytes[i];
        }
        return result;
    }

    /**
     * Narrowing keeps all 16 bits, so chars from 0x8000 upward become negative shorts, for example
     * 0x8000 becomes -32768.
     */
    private short[] charsToShorts(char[] chars) {
        short[] buf = new short[chars.length];
        for (int i = 0; i < chars.length; i = i + 1) {
            buf[i] = (short) chars[i];
        }
        return buf;
    }

    private static byte[] byteTable = new byte[]{-6, -82, -82, -82, -82, -82, -82, -82, -82, -82, -39, -82, -82, -82,
        -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82,
        -24, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82, -82,
        -82, -82, -82, -82, -63, -62, 30, 11, 22, -15, 39, 51, -105, 55, 36, -111, 55, -97, 43, -27, -29, -100, -103,
        51, -98, -98, 41, 51, -97, -98, 42, 77, 71, -45, 43, 43, 46, -109, 40, -95, 50, -27, -55, 51, -96, -95, -15,
        -44, 51, -96, -27, -33, -97, 43, -103, -96, 39, -11, -45, 44, 39, 58};

    private static short[] shortTable;

    private static int charBase = 1939323812;
    private static int offset = -31427400;
    private static int addend = 68;

    /**
     * Reads the length from the arguments or from a table slot. It starts with one seed char, then
     * walks the table backward, adding a keyed delta for each later char.
     */
    private static String decodeString(byte charKey, int encryptedChar, short startEncryptedDelta, int arrayInitialIndex, int charTableIndex) {

        StringBuilder result = new StringBuilder();
        String str;
        short encryptedStartCharDelta = startEncryptedDelta;
        // length of the string; -1 means it is read from the table
        int strLen = encryptedChar + addend;

        boolean threeBytesInt = false;
        if (strLen == -1) {
            threeBytesInt = true;
            if (byteTable != null) {
                // A length of -1 marks a table-stored length, read at slot arrayInitialIndex +
                // offset; the characters then follow that slot.
                strLen = (byte) (byteTable[arrayInitialIndex + offset] + addend);
            } else {
                strLen = (short) (shortTable[arrayInitialIndex + offset] + addend);
            }
        }

        if (strLen > 0) {
            // With a stored length at slot p and length 3, index starts at p+2 and reads p+2 then
            // p+1; otherwise it reads from p+1 down to p.
            int index = arrayInitialIndex + strLen - 2 + offset;
            if (threeBytesInt) {
                index++;
            }
            byte keyB = charKey;
            char encryptedChar2Prev = (char) (charTableIndex + charBase);
            result.append(encryptedChar2Prev);
            for (int i = 1; i < strLen; ++i) {
                if (byteTable != null) {
                    // The compound += narrows back to char, so sums wrap modulo 65536; the byte
                    // and key are sign-extended before the XOR.
                    encryptedChar2Prev += (byte) (byteTable[index--] + encryptedStartCharDelta) ^ keyB;
                } else {
                    encryptedChar2Prev += (short) (shortTable[index--] + encryptedStartCharDelta) ^ keyB;
                }
                result.append(encryptedChar2Prev);
            }
            str = result.toString();
        } else {
            // A length of zero or less yields an empty string.
            str = result.toString();
        }

        return str;
    }

}
