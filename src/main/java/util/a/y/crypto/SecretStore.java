/*
 * Produces SecureString values from built-in literals and maps a handler name to a KeyDeriver.
 * decodeLiteral permutes a literal's chars with the fixed key through CharPermuter, unmixes every
 * char from index 4 onward, and drops the first four. resolveHandler compares the name
 * case-insensitively with one decoded literal. On a match it returns a new Base64Decryptor;
 * otherwise it throws DecodeException code 1 with the name at the front of the message.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher2.CharPermuter;
import util.error.DecodeException;
import util.check.EncodedSecureString;

/**
 * Factory helpers for built-in secrets and key derivation handlers.
 */
class SecretStore {
    private static int slotIndex = 0;
    private static int cursor = 1;

    /**
     * The same constant feeds both the permutation and the per-char unmixing below.
     */
    private static long key = 2121668397237406992L;

    /**
     * Decode an obfuscated string literal.
     *
     * @param base64 the obfuscated literal.
     * @return the decoded string.
     */
    private static String decodeLiteral(String base64) {
        int i1 = 2 % 2;
        char[] encrypted = null;
        // A null literal reaches CharPermuter.permute as a null array.
        if (base64 != null) {
            int i2 = cursor + 73;
            slotIndex = i2 % 128;
            if (i2 % 2 != 0) {
            }
            encrypted = base64.toCharArray();
        }

        char[] componentValue = CharPermuter.permute(key, encrypted);

        // The first four chars act as a header; unmixing starts after them.
        int i = 4;
        int i3 = cursor + 101;
        slotIndex = i3 % 128;
        if (i3 % 2 != 0) {
        }
        while (i < componentValue.length) {
            int i5 = cursor + 73;
            slotIndex = i5 % 128;
            if (i5 % 2 != 0) {
                componentValue[i] = (char) (int) (componentValue[i] & componentValue[i << 5] & (i * 3 & key));
                i += 107;
            } else {
                // XORs each char with header char i % 4 and with (i − 4)·key, keeping the low 16
                // bits. At i = 4 the key term is 0, so only header char 0 is mixed in.
                componentValue[i] = (char) (int) (componentValue[i] ^ componentValue[i % 4] ^ (i - 4) * key);
                i++;
            }
        }

        // Removes the four header chars, so the permuted array needs at least four chars.
        return new String(componentValue, 4, componentValue.length - 4);
    }

    /**
     * Obtain a new SecureString decoded from a built-in literal.
     *
     * @return the secret.
     */
    public static SecureString emptySecret() {
        int i = 2 % 2;
        // Each call builds a new EncodedSecureString from a freshly decoded literal.
        SecureString str2 = new EncodedSecureString(decodeLiteral("").intern());
        int i3 = slotIndex;
        int i4 = ~-(-35);
        int i5 = (i3 & -i4) + (i3 | -i4);
        int i6 = -1;
        // cursor becomes (slotIndex + 35) % 128, because ~35 is −36 and the final step adds −1.
        int i7 = (i5 & i6) + (i5 | i6);
        cursor = i7 % 128;
        if (i7 % 2 == 0) {
            int i8 = 93 / 0;
        }
        return str2;
    }

    /**
     * Obtain a new array holding a single secret decoded from a built-in literal.
     *
     * @return the array.
     */
    public static SecureString[] emptySecretArray() {
        int i = 2 % 2;
        SecureString[] strArr = new SecureString[1];
        strArr[0] = new EncodedSecureString(decodeLiteral("").intern());
        int i2 = slotIndex;
        int i3 = -109;
        // i4 equals slotIndex + 109.
        int i4 = (i2 ^ -i3) + ((i2 & -i3) << 1);
        cursor = i4 % 128;
        if (i4 % 2 == 0) {
        }
        return strArr;
    }

    /**
     * Locate a key derivation implementation.
     *
     * @param name the handler name.
     * @return the requested implementation.
     * @throws DecodeException if the name is unknown or the implementation cannot be created.
     */
    public static KeyDeriver resolveHandler(String name) throws DecodeException {
        int i = 2 % 2;
        int i1 = slotIndex;
        // i2 equals slotIndex + 95.
        int i2 = (i1 ^ 0x5f) + ((i1 & 0x5f) << 1);
        cursor = i2 % 128;
        if (i2 % 2 == 0) {
        }
        if (name.equalsIgnoreCase(decodeLiteral("").intern())) {
            Base64Decryptor result;
            try {
                result = new Base64Decryptor();
            } catch (Exception cause) {
                // A failure in the constructor is reported as DecodeException code 1, with the
                // requested name followed by decoded text.
                throw new DecodeException(1, name + decodeLiteral("").intern());
            }
            int i4 = slotIndex;
            int i5 = i4 ^ ~111;
            int i6 = i4 & 0x6f;
            int i7 = i4 ^ 0x6f | i4 & 0x6f;
            // i8 equals slotIndex + 111, because (x & 111) + (x | 111) is x + 111.
            int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
            cursor = i8 % 128;
            if (i8 % 2 == 0) {
            }

            int i9 = slotIndex;
            int i10 = -47;
            int i11 = -i10;
            int i12 = i9 & ~i11 | i11 & ~i9;
            int i13 = -i10;
            int i14 = i9 ^ ~i13;
            int i15 = (i9 & i13) << 1;
            // i16 equals slotIndex + 47.
            int i16 = (i12 & i15) + (i12 | i15);
            cursor = i16 % 128;
            if (i16 % 2 == 0) {
                ((SecretStore) null).superHashCode();
            }
            return result;
        }
        // Any name that does not match ends here with DecodeException code 1.
        throw new DecodeException(1, name + decodeLiteral("").intern());
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
