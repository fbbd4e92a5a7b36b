/*
 * Connects the CredentialService interface to a RequestFormatter created in validate and to the
 * static helpers CryptoHelper, SecretStore and TokenCodec. validate must succeed before
 * encodeRequest or parseResponse, because both throw DecodeException with code 2 while engine is
 * null. SecureString inputs that carry Base64 text are decoded before they reach the helpers. Each
 * interface method also advances the static counters slotIndex and cursor, which every instance
 * shares with the string helpers below.
 */
package util.a.y.crypto;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.List;

import util.error.DecodeException;
import util.secure.store.DocumentParser;

/**
 * Implementation of the credential service API.
 */
class CipherBridge implements CredentialService {
    /**
     * Set in validate. It is assigned before setSecureStrings runs, so if that call throws, the
     * new formatter stays in place even though validate returns false.
     */
    private RequestFormatter engine = null;

    /**
     * Any Exception from building the formatter or handing it the secrets is swallowed and
     * reported as false; otherwise the result is true.
     */
    @Override
    public boolean validate(DocumentParser personalization, List<SecureString> secrets) {
        int i = 2 % 2;
        try {
            engine = new RequestFormatter(personalization);
            engine.setSecureStrings(secrets);
        } catch (Exception cause) {
            return false;
        }
        // Advances the shared counter: with slotIndex 0 the sum is 73, so cursor becomes 73.
        int i1 = slotIndex + 73;
        cursor = i1 % 128;
        if (i1 % 2 == 0) {
        }
        return true;
    }

    /**
     * Returns formatObject's string unchanged, and throws DecodeException code 2 with a message
     * from unscramble when validate has not set a formatter.
     */
    @Override
    public String encodeRequest(String path, ProvisioningResponse request) throws DecodeException {
        int i = 2 % 2;
        int i1 = slotIndex;
        // (x & 0x33) + (x | 0x33) equals x + 51, so slotIndex 0 gives cursor 51.
        int i2 = (i1 & 0x33) + (i1 | 0x33);
        cursor = i2 % 128;
        if (i2 % 2 == 0) {
        }
        if (this.engine != null) {
            String e = this.engine.formatObject(path, request);
            int i3 = cursor;
            int i4 = i3 ^ 0x7d;
            int i5 = i3 ^ ~125;
            int i6 = (i3 & 0x7d) << 1;
            // i7 works out to cursor + 125; for example, cursor 51 gives 176, and 176 % 128 stores
            // 48 in slotIndex.
            int i7 = (i4 ^ i6) + ((i4 & i6) << 1);
            slotIndex = i7 % 128;
            if (i7 % 2 != 0) {
            }
            return e;
        }
        throw new DecodeException(2, unscramble(true, "", new int[] {}).intern());
    }

    /**
     * Has the same formatter precondition as encodeRequest; the formatter's loadObject builds the
     * response from the path, headers and payload.
     */
    @Override
    public ProvisioningResponse parseResponse(String path, Hashtable<String, String> headers, String payload) throws DecodeException {
        int i = 2 % 2;
        int i1 = cursor;
        int i2 = (i1 ^ 0x5f | i1 & 0x5f) << 1;
        int i3 = i1 & ~95 | 0x5f & ~i1;
        int i4 = ((i2 | -i3) << 1) - (i2 ^ -i3);
        slotIndex = i4 % 128;
        if (i4 % 2 != 0) {
            RequestFormatter current = this.engine;
            int length = ((Object[]) null).length;
            if (current == null) {
                throw new DecodeException(2, unscramble(true, "", new int[] {}).intern());
            }
        } else if (this.engine == null) {
            throw new DecodeException(2, unscramble(true, "", new int[] {}).intern());
        }
        ProvisioningResponse response = this.engine.loadObject(path, headers, payload);
        int i5 = cursor;
        // The sum equals cursor + 65, reduced modulo 128 into slotIndex.
        int i6 = (i5 & 0x41) + (i5 | 0x41);
        slotIndex = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 80 / 0;
        }
        return response;
    }

    /**
     * resolveHandler picks the KeyDeriver by algoName and throws DecodeException for a name it
     * does not know; the salt arrives as Base64 text.
     */
    @Override
    public String deriveKey(
            SecureString password, SecureString salt, SecureString algoName)
            throws DecodeException, GeneralSecurityException {
        int i = 2 % 2;
        int i1 = cursor;
        int i2 = -(0x45 & ~-1 | ~0 & ~69);
        // i2 reduces to 70, and 2·(a|b) − (a^b) equals a + b, so after adding −1 slotIndex becomes
        // (cursor + 69) % 128.
        int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
        int i4 = -1;
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        slotIndex = i5 % 128;
        if (i5 % 2 != 0) {
        }
        KeyDeriver derivation = SecretStore.resolveHandler(algoName.toString());
        byte[] derivedKey = derivation.deriveKey(password, Base64.decode(salt.toString(), 0));
        // Flag 2 is Base64.NO_WRAP, so the returned key text has no line breaks.
        String str = Base64.encodeToString(derivedKey, 2);
        int i6 = cursor;
        int i7 = (i6 ^ 0x7d | i6 & 0x7d) << 1;
        int i8 = -(i6 & ~125 | 0x7d & ~i6);
        // i9 equals cursor + 125.
        int i9 = ((i7 | i8) << 1) - (i7 ^ i8);
        slotIndex = i9 % 128;
        if (i9 % 2 != 0) {
        }
        return str;
    }

    /**
     * key and salt bytes go through TokenCodec.toSecureString, while iv, aad and ciphertext are
     * Base64-decoded with default flags before CryptoHelper.encryptToBase64 receives them with
     * count, pin and nonce.
     */
    @Override
    public String createCode(
            SecureString key,
            SecureString salt,
            int count,
            SecureString iv,
            SecureString aad,
            SecureString ciphertext,
            SecureString pin,
            SecureString nonce) throws DecodeException {
        try {
            int i = 2 % 2;
            int i1 = slotIndex - (~(0xf & ~0) & (0xf | 0xffffffff));
            // Reduces to cursor = (slotIndex + 15) % 128, because the masked term is −16 and the
            // second step adds −1.
            int i2 = ((i1 | -1) << 1) - (i1 ^ -1);
            cursor = i2 % 128;
            if (i2 % 2 == 0) {
            }
            String encoded;
            try {
                encoded = CryptoHelper.encryptToBase64(
                        TokenCodec.toSecureString(key.toByteArray()),
                        TokenCodec.toSecureString(salt.toByteArray()),
                        count,
                        Base64.decode(iv.toByteArray(), 0),
                        Base64.decode(aad.toByteArray(), 0),
                        Base64.decode(ciphertext.toByteArray(), 0),
                        pin,
                        nonce);
            } catch (Exception e) {
                // A failure in the helper becomes DecodeException code 1. Its message is read
                // reflectively from the caught exception through the no-argument method whose name
                // buildText returns.
                String message;
                try {
                    byte index = (byte) 0;
                    message = (String) Exception.class.getMethod(
                            buildText(index, index, index),
                            (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // If the reflective call itself fails, its wrapped cause is thrown when there
                    // is one, and the failure itself otherwise.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                throw new DecodeException(1, message);
            }
            int i3 = cursor;
            int i4 = -67;
            int i5 = -i4;
            int i6 = i3 ^ ~i5;
            int i7 = -i4;
            // i8 equals cursor + 67.
            int i8 = (i3 & i5) + (i3 ^ i7 | i3 & i7);
            slotIndex = i8 % 128;
            if (i8 % 2 != 0) {
            }
            return encoded;
        } catch (Throwable undeclared) {
            // rethrow lets a checked throwable leave a method that declares only DecodeException.
            throw rethrow(undeclared);
        }
    }

    /**
     * key, nonceZ and ivZ are decoded from Base64 text with default flags, and the array from
     * encryptSplitHalves is returned as is.
     */
    @Override
    public String[] generateCodes(
            SecureString key,
            SecureString nonceZ,
            SecureString ivZ,
            int count,
            SecureString claim) throws DecodeException {
        int i = 2 % 2;
        // Subtracting ~95 and then 1 adds 95.
        int i2 = cursor - ~95 - 1;
        slotIndex = i2 % 128;
        if (i2 % 2 != 0) {
        }
        String[] codes = CryptoHelper.encryptSplitHalves(
                Base64.decode(key.toString(), 0),
                Base64.decode(nonceZ.toString(), 0),
                Base64.decode(ivZ.toString(), 0),
                count,
                claim);
        int i3 = cursor;
        int i4 = -79;
        int i5 = -i4;
        int i6 = (i3 & -i4) - ~(i3 ^ i5 | i3 & i5) - 1;
        slotIndex = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 26 / 0;
        }
        return codes;
    }

    /**
     * The decoded msgId, the route list and content go to CryptoHelper.encryptJoined. The parity
     * of the advanced counter chooses the decode flag, 1 (NO_PADDING) when odd and 0 (DEFAULT)
     * when even.
     */
    @Override
    public String signPayload(String msgId, String[] routeList, SecureString content) throws DecodeException {
        int i = 2 % 2;
        int i1 = cursor;
        int i2 = -81;
        int i3 = -i2;
        int i4 = -i2;
        // i5 equals cursor + 81; for example, cursor 1 gives 82, which is even, so msgId is
        // decoded with flag 0.
        int i5 = ((i1 ^ i3 | i1 & i3) << 1) - (~(i1 & i4) & (i1 | i4));
        slotIndex = i5 % 128;
        String str1;
        if (i5 % 2 != 0) {
            str1 = CryptoHelper.encryptJoined(Base64.decode(msgId, 1), routeList, content);
        } else {
            str1 = CryptoHelper.encryptJoined(Base64.decode(msgId, 0), routeList, content);
        }
        int i6 = cursor;
        int i7 = -(-43);
        int i8 = ~(i7 & ~0) & (i7 | 0xffffffff);
        int i9 = (i6 & -i8) + (i6 | -i8);
        int i10 = -1;
        // i11 equals cursor + 43.
        int i11 = (i9 & i10) + (i9 | i10);
        slotIndex = i11 % 128;
        if (i11 % 2 != 0) {
            ((CipherBridge) null).superHashCode();
        }
        return str1;
    }

    /**
     * Shared by all instances and by both static string helpers. Each write is reduced modulo 128.
     */
    private static int slotIndex;
    private static int cursor;

    private static byte[] data;
    private static int seed;

    private static char[] table;

    static {
        // Fills data before buildText can read it; table, which unscramble copies from, is
        // assigned in this block.
        initTables();
        slotIndex = 0;
        cursor = 1;
        table = new char[] {  };
    }

    /**
     * params holds the start offset into table, the length, an additive shift and a rotation
     * count. The steps run in a fixed order: bit mask, rotate, reverse, subtract.
     */
    private static String unscramble(
            boolean reverse, String name, int[] params) {
        try {
            int i0 = 2 % 2;
            int i1 = slotIndex + 111;
            cursor = i1 % 128;
            if (i1 % 2 == 0) {
            }
            byte[] key = name != null ? name.getBytes("") : null;
            int i2 = params[0];
            int i3 = params[1];
            int i4 = params[2];
            int i5 = params[3];

            char[] chars = table;
            char[] shard = new char[i3];
            System.arraycopy(chars, i2, shard, 0, i3);

            // Apply bit mask
            if (key != null) {
                char[] tmp = new char[i3];
                char prev = 0;
                for (int i = 0; i < i3; i++) {
                    if (key[i] == 1) {
                        // Each output char is twice the input char, plus the key bit, minus the
                        // previous output char; for example, input 5 with bit 1 and previous 3
                        // gives 8.
                        tmp[i] = (char) ((shard[i] << 1) + 1 - prev);
                    } else {
                        tmp[i] = (char) ((shard[i] << 1) - prev);
                    }
                    prev = tmp[i];
                }
                shard = tmp;
            }

            // Unshuffle (rotate)
            if (i5 > 0) {
                int i6 = slotIndex + 115;
                cursor = i6 % 128;
                if (i6 % 2 == 0) {
                    char[] tmp = new char[i3];
                    System.arraycopy(shard, 1, tmp, 0, i3);
                    System.arraycopy(tmp, 0, shard, i3 / i5, i5);
                    System.arraycopy(tmp, i5, shard, 0, i3 * i5);
                } else {
                    char[] tmp = new char[i3];
                    System.arraycopy(shard, 0, tmp, 0, i3);
                    // Left-rotate by i5
                    System.arraycopy(tmp, 0, shard, i3 - i5, i5);
                    // Together with the copy above, this rotates left by i5: "abcde" with i5 = 2
                    // becomes "cdeab".
                    System.arraycopy(tmp, i5, shard, 0, i3 - i5);
                }
            }

            // Un-reverse
            if (reverse) {
                char[] tmp = new char[i3];
                int i = 0;
                while (i < i3) {
                    // Reverses the chars, so index i takes the char from i3 − i − 1.
                    tmp[i] = shard[i3 - i - 1];
                    i++;
                }
                shard = tmp;
            }

            // Un-advance (subtract)
            if (i4 > 0) {
                int i6 = slotIndex + 73;
                cursor = i6 % 128;
                for (int i = 0; i < i3; ) {
                    // Subtracts the shift params[2] from every char, wrapping within the 16-bit
                    // char range.
                    shard[i] -= params[2];
                    i++;
                }
            }

            String result = new String(shard);
            int i6 = cursor + 109;
            slotIndex = i6 % 128;
            if (i6 % 2 != 0) {
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * With all three arguments 0, the output is 8 chars starting at 116, and each later char is
     * the previous one minus data[l1] plus 2, with l1 running from 4 to 10. The String(byte[],
     * int) constructor with 0 gives each byte a zero high byte.
     */
    private static String buildText(byte eliminatorIndex, short indexPool2, int useSegment) {
        int l1 = 3 - 3 * indexPool2;
        int l2 = -1;
        int l3 = 2 * useSegment + 8;
        byte[] source = data;
        int l4 = 2 * eliminatorIndex + 116;
        byte[] eliminatorChars = new byte[l3];
        l3--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            previous = l4;
            delta = l3;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                l2++;
                l1++;
                eliminatorChars[l2] = (byte) l4;
                if (l2 == l3) {
                    return new String(eliminatorChars, 0);
                }
                previous = l4;
                delta = source[l1];
                emit = false;
                continue;
            }
            // Computes the next char from the previous value and the next data byte, then switches
            // back to emitting.
            l4 = previous + -delta + 2;
            emit = true;
        }
    }

    private static void initTables() {
        data = new byte[] {  };
        seed = 145;
    }

    /**
     * Type inference makes T RuntimeException at call sites, so a checked throwable escapes
     * without a wrapper. The return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
