/*
 * Static helpers for digit strings held in SecureString, card payload checks, PIN-mode checks,
 * required config lookups and int-to-byte conversion. scramble and padToLength each copy the value
 * into a byte array, build the result in a new array, and pass the copy to SecureCodec.xorBytes in
 * a finally block. The error messages come from decodeString, which reads the shared stringTable
 * using key.
 */
package util.scramble;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.util.OtpTools;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.cipher3.ByteCodec;
import util.core.otp.config.ConfigDocument;
import util.core.otp.config.ConfigException;
import util.core.otp.config.ConfigNode;
import util.crypto.wrap.ContextImpl;
import util.fingerprint.CardContext;
import util.nativebridge.NativeBridge;

public final class ScrambleHelper {

    /**
     * Read only by decodeString, always as a run of count chars starting at a given offset.
     */
    private static char[] stringTable;

    /**
     * In decodeString this is multiplied by the char index and XORed in; the cast to char keeps
     * the low 16 bits.
     */
    private static long key = 6025955230245027984L;

    static {
        stringTable = new char[]{'\u234a', '\ua3e9', '\u224c', '\ua2ce', '\u2126', '\ua1be', '\u2005', '\ua08f', '\u27ab',
                '\ua678', '\u26ca', '\ua555', '\u25a5', '\ua434', '\u249f', '\uab5b', '\u2a69', '\uaafe', '\u290b',
                '\ua9d5', '\u283e', '\ua8b7', '\u2f07', 'O', '\u80c4', '\u0170', '\u8190', '\u022d', '\u82a5', '\u0313',
                '\u8384', '\u04a0', '\u857f', '\u05ce', '\u865c', '\u06b9', '\u8770', '\u0783', '\u881f', '\u096e',
                '\u89e4', '\u0a41', '\u8ad9', '\u0b2e', '\u8bf0', '\u0c04', '\u8c99', '\u0de7', '\u8e79', '\u0ed4',
                '\u8f43', 'I', '\u80fe', '\u0156', '\u81d1', '\u022c', '\u82b9', '\u0304', '\u83d0', '\u04f4', '\u857f',
                '\u05cb', '\u8655', '\u06ae', '\u8770', '\u078c', '\u8815', '\u096e', '\u89f7', '\u0a54', '\u8ad8', 'I',
                '\u80fe', '\u0156', '\u81d1', '\u022c', '\u82b9', '\u0304', '\u83d0', '\u04f3', '\u8573', '\u05d2',
                '\u8651', '\u06ad', '\u8732', '\u078c', '\u8815', '\u0920', '\u89fd', '\u0a4f', '\u8ad4', '\u0b25',
                '\u86e7', '\u064c', '\u87f8', '\u0766', '\u849d', '\u0443', '\u85ba', '\u0530', '\u8213', '\u03cd',
                '\u837c', '\u00f7', '\u8053', '\u018e', '\u813a', '\u0ea4', '\u8fc1', '\u0f42', '\u8ce7', '\u0c66',
                '\u8d97', 'V', '\u80f1', '\u014c', '\u81c5', '\u0225', '\u82f0', '\u0303', '\u8391', '\u04ee', '\u857e',
                '\u05cf', '\u8644', '\u06e0', '\u8732', '\u0785', '\u8850', '\u096e', '\u89e5', '\u0a4c', '\u8adc',
                '\u0b60', '\u8bbf', '\u0c12', '\u8cd0', '\u0de5', '\u8e7d', '\u0ed0', '\u8f44', '\u0fb9'};
    }

    public static SecureString scramble(final OtpTools.ScrambleType scrambleType,
                                        final SecureString value) {
        byte[] data;
        requireNonNull(scrambleType, decodeString(23, (char) 0x230b, 0).intern());
        requireNonNull(value, decodeString(23, (char) 0x230b, 0).intern());


        // Only VAS is accepted; any other type is rejected before the value is read.
        switch (scrambleType) {
            case VAS:
                break;
            default:
                throw new IllegalArgumentException(decodeString(21, (char) 0, 71).intern());
        }

        int markerLength = 4;

        data = value.toByteArray();
        int length = data.length;
        try {
            if (!ByteCodec.isValidBytes(data)) {
                throw new IllegalArgumentException(decodeString(28, (char) 0, 23).intern());
            }

            // Index 4 must exist, so at least five digits are needed; "1234" is rejected.
            if (markerLength >= length) {
                throw new IllegalArgumentException(decodeString(20, (char) 0, 51).intern());
            }

            byte[] destination = new byte[length];
            // The running digit starts from the marker digit, not from digit 0.
            byte prev = data[markerLength];

            // The digit at the marker position is copied as is; every other digit
            // is added to the previously produced digit, modulo 10.
            for (int i = 0; i < length; i++) {
                // The marker digit is copied but does not become prev, so the digit after it
                // builds on destination[3]. For "123456": prev='5', giving 6, 8, 1 (11 mod 10), 5,
                // then '5' copied, then (5+6) mod 10 = 1, so "681551".
                if (4 == i) {
                    destination[i] = data[i];
                } else {
                    destination[i] = (byte) ((((prev - 48) + data[i] - 48) % 10) + 0x30);
                    prev = destination[i];
                }
            }
            return new EncodedSecureString(destination, true);
        } finally {
            // Runs on both the normal return and every exception, including the validation
            // failures above.
            SecureCodec.xorBytes(data);
        }
    }

    /**
     * Never truncates: a value already at or above length comes back as a clone.
     */
    public static SecureString padToLength(final SecureString value, final int length) {
        byte[] data = value.toByteArray();
        int currentLength = data.length;
        EncodedSecureString result;
        try {
            if (currentLength < length) {
                // Right-align the value and fill the leading positions with '0'.
                byte[] tmp = new byte[length];
                Arrays.fill(tmp, (byte) 0x30);
                // The offset expression equals length - currentLength, because (a&b)|(a|b) is a|b
                // and (a|b)+(a&b) is a+b. For length 8 and 5 digits the digits start at index 3,
                // after three '0' bytes.
                System.arraycopy(data, 0, tmp, ((length & -currentLength) | (length | -currentLength)) + (length & -currentLength), currentLength);
                result = new EncodedSecureString(tmp, true);
            } else {
                // The finally block still runs on this early return.
                return value.clone();
            }
        } finally {
            SecureCodec.xorBytes(data);
        }
        return result;
    }

    private static void requireNonNull(final Object value, final String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * True only when the payload is non-null and has at least one byte; the payload is passed to
     * xorBytes even when it is null.
     */
    public static boolean hasNonEmptyData(final CardContext cardCtx) throws IdpException {
        byte[] cardBlocks = null;
        boolean value = false;
        try {
            cardBlocks = cardCtx.getPayload();
            if (cardBlocks != null) {
                if (cardBlocks.length > 0) {
                    value = true;
                }
            }
        } finally {
            SecureCodec.xorBytes(cardBlocks);
        }
        return value;
    }

    public static void validatePinAuth(final AuthInput input, final CardContext cardCtx) throws IdpStorageException, DeviceFingerprintException, PasswordManagerException, IdpAuthException {
        // cardCtx must be a ContextImpl, or the cast fails. When checkStatus returns true, any
        // kind of input is allowed.
        if (!NativeBridge.INSTANCE.checkStatus(((ContextImpl) cardCtx).getHandle())) {
            if (!(input instanceof PinAuthInput)) {
                throw new IllegalStateException(decodeString(21, (char) 0x86b3, 92).intern());
            }
        }
    }

    /**
     * Fails with a ConfigException carrying the simple class name when the entry is null, MISSING,
     * an empty String, or a ConfigNode with no children. Other types are returned without a
     * content check, and the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrThrow(final ConfigDocument configDoc, final String path, final Class<T> clazz) throws ConfigException {
        SecureCodec.checkAllNotNull(configDoc, path, clazz);
        Object value = configDoc.get(path);
        if (value == null || value == ConfigDocument.MISSING) {
            throw new ConfigException(clazz.getSimpleName());
        }

        if (clazz == String.class) {
            if (((String) value).length() == 0) {
                throw new ConfigException(clazz.getSimpleName());
            }
        } else if (clazz == ConfigNode.class) {
            if (((ConfigNode) value).getChildCount() == 0) {
                throw new ConfigException(clazz.getSimpleName());
            }
        }
        return (T) value;
    }

    public static byte[] toBytes(int value, final int minLength) {
        // Zero with no minimum would give no well-defined length, so it is rejected; zero with
        // minLength 2 gives {0, 0}.
        if (value == 0) {
            if (minLength == 0) {
                throw new IllegalArgumentException(decodeString(29, (char) 0, 113).intern());
            }
        }

        LinkedList<Byte> list = new LinkedList<>();

        // Big-endian bytes of the value, without leading zero bytes.
        do {
            list.addFirst((byte) (value & 0xFF));
            // The unsigned shift lets negative ints finish: -1 yields four 0xFF bytes.
            value = value >>> 0x8;
        } while (value != 0);

        int required = minLength - list.size();
        while (required > 0) {
            list.addFirst((byte) 0);
            // This reduces to required - 1, because required + ~required is -1.
            required = required + ~required - 0 + required;
        }

        List<Byte> trimmed = list;
        // A minimum also acts as an exact length and drops high bytes. For 0x1234, minLength 4
        // gives {0, 0, 0x12, 0x34}, minLength 1 gives {0x34}, and minLength 0 gives {0x12, 0x34}.
        if (minLength != 0) {
            trimmed = list.subList(list.size() - minLength, list.size());
        }

        byte[] bytes = new byte[trimmed.size()];

        int idx = 0;
        for (Byte b : trimmed) {
            bytes[idx++] = b;
        }

        return bytes;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decodeString(int count, final char salt, int offset) {
        // Reads stringTable[offset] through stringTable[offset + count - 1], so the range must
        // stay inside the table. Each char is XORed with i * key and the salt.
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (stringTable[offset + i] ^ i * key ^ salt);
        }
        return new String(chars);
    }

}
