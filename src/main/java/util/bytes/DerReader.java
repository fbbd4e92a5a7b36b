package util.bytes;

import com.welrotec.idp.mobile.msp.exception.MspException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import util.check.SecureCodec;

public class DerReader {
    private static char[] stringData;
    private static long stringKey;

    static {
        stringKey = 2835751236577320941L;
        stringData = new char[]{};
    }

    public static int readLength(InputStream is, int maxLength) throws IOException {
        SecureCodec.checkAllNotNull(new Object[]{is});
        int size = is.read();
        if (size < 0) {
            throw new EOFException(decodeString(20, '\ud260', 0).intern());
        }
        if (size == 0x80) { // Indefinte-length encoding
            return -1;
        } else if (size > 127) { // Definite-length encoding
            int bytes = size & 0x7f;

            if (bytes > 4) { // at most 4 length bytes are supported
                throw new IOException(decodeString(28, '[', 20).intern());
            }

            // size now has the # of bytes to read for the length
            size = 0;
            for (int i = 0; i < bytes; i++) {
                int nextByte = is.read();

                if (nextByte < 0) {
                    throw new EOFException(decodeString(20, '\ud260', 0).intern());
                }
                size = (size << 8) + nextByte;
            }

            if (size < 0) {
                throw new IOException(decodeString(40, '\u8a3e', 48).intern());
            }
            if (size >= maxLength) {
                throw new IOException(decodeString(45, '\0', 88).intern());
            }
            return size;
        } else { // Short-form encoding
            return size;
        }
    }

    /**
     * Reads a DER-encoded tag from the specified InputStream and returns all tag bytes combined
     * into a single integer number. Constructed tags are not supported.
     * */
    public static int readTag(InputStream is, int maxLength) throws IOException, MspException {
        SecureCodec.checkAllNotNull(new Object[]{is});
        int tagData = is.read();
        boolean isMoreTagBytes = false;

        if (tagData < 0) {
            throw new EOFException(decodeString(20, '\ud260', 0).intern());
        }
        // bit 6 of the identifier octet (constructed flag)
        int tagClass = (tagData >> 5) & 1;

        if ((tagData & 0x1f) == 0x1f) { // 0x1f means that the tag number is high-form encoded in the following byte(s)
            isMoreTagBytes = true;
        }

        if (tagClass != 0) {
            throw new MspException(-2, decodeString(28, '\0', 133).intern());
        }

        if (isMoreTagBytes) {
            boolean more;
            do {
                int nextByte = is.read();
                if (nextByte < 0) {
                    throw new EOFException(decodeString(20, '\ud260', 0).intern());
                }
                // high bit set means more bytes to read
                more = (nextByte & 0x80) != 0;
                tagData = (tagData << 8) + nextByte;
            } while (more); // go back for more tag bytes
        }
        return tagData;
    }

    // Big-endian conversion of the first 8 bytes
    public static long bytesToLong(byte[] byteArray) {
        SecureCodec.checkAllNotNull(new Object[]{byteArray});
        long value;
        value = ((byteArray[0] & 0xFFL) << 56) | ((byteArray[1] & 0xFFL) << 48)
                | ((byteArray[2] & 0xFFL) << 40) | ((byteArray[3] & 0xFFL) << 32)
                | ((byteArray[4] & 0xFFL) << 24) | ((byteArray[5] & 0xFFL) << 16)
                | ((byteArray[6] & 0xFFL) << 8) | (byteArray[7] & 0xFFL);
        return value;
    }

    // Decodes an obfuscated string stored in stringData
    private static String decodeString(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (stringData[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

}
