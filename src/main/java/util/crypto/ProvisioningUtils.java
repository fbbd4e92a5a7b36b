/*
 * Parses a JSON provisioning reply into a SessionData and builds a text message carrying
 * Base64-encoded bytes. All literal texts, such as JSON keys, error messages and message
 * fragments, are built at run time by decodeCharString from keyChars, seedMask and a per-call
 * mask. parseProvisioning reads a numeric status and a message, rejects any non-zero status, picks
 * a protocol version (V1 when absent) and decodes an optional key. parseProvisioning,
 * formatMessage and decodeCharString each advance the shared counters state and index, whose
 * parities choose branches, so the static initializer must seed them first.
 */
package util.crypto;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import util.check.SecureCodec;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import util.provisioning.SessionData;

public final class ProvisioningUtils {

    /**
     * decodeCharString reads these chars at its offset plus the output position.
     */
    private static char[] keyChars;
    private static long seedMask;
    /**
     * state and index are each reduced with % 128 after every update and are shared by all calls.
     */
    private static int state;
    private static int index;
    private static byte[] byteTable;
    private static int mode;

    /**
     * Throws IdpRuntimeException on a null input, an unknown version with a key present, or a
     * non-numeric field, and throws IdpNetworkException on a non-zero status or bad JSON.
     */
    public static SessionData parseProvisioning(String str) throws IdpNetworkException {
        try {
            int i = 2 % 2;
            // With state 0 the sum is 101, which is odd, so the else branch below performs the
            // null check.
            int i2 = state + 101;
            index = i2 % 128;
            if ((i2 % 2 == 0 ? 'Z' : '4') != '4') {
                try {
                    Object[] objArr = null;
                    int length = objArr.length;
                    if (str == null) {
                        throw new IdpRuntimeException(decodeCharString(36, '\0', 104).intern());
                    }
                } catch (Throwable th) {
                    throw th;
                }
            } else if (str == null) {
                throw new IdpRuntimeException(decodeCharString(36, '\0', 104).intern());
            }
            try {
                JSONObject jsonObject = new JSONObject(str);
                // The status comes as a JSON string and goes through Integer.parseInt, so a
                // non-numeric value ends in the NumberFormatException handler.
                int parseInt = Integer.parseInt(jsonObject.getString(decodeCharString(23, '\u7a89', 140).intern()));
                String message = jsonObject.getString(decodeCharString(19, '\0', 163).intern());
                // Any status other than 0 stops here, before the version or the key are read.
                if (parseInt != 0) {
                    throw new IdpNetworkException(decodeCharString(94, '\0', 278).intern());
                }
                int i3 = index;
                // (x & 105) + (x | 105) equals x + 105, so an index of 1 gives a state of 106.
                int i4 = (i3 & 105) + (i3 | 105);
                state = i4 % 128;
                int version = MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion();
                if (jsonObject.has(decodeCharString(28, '\0', 182).intern())) {
                    int i6 = index;
                    int i7 = (i6 ^ 105) + ((i6 & 105) << 1);
                    state = i7 % 128;
                    version = Integer.parseInt(jsonObject.getString(decodeCharString(28, '\0', 182).intern()));
                    int i9 = state;
                    int i10 = (i9 ^ 51) + ((i9 & 51) << 1);
                    index = i10 % 128;
                }
                byte[] key = null;
                // The key field is optional, and when it is absent the SessionData gets a null
                // key.
                if (jsonObject.has(decodeCharString(27, '\u6bb2', 210).intern())) {
                    int i12 = index;
                    int i13 = (i12 & 45) + (i12 | 45);
                    state = i13 % 128;
                    // Versions 1 and 2 carry the key as Base64 and version 3 carries it as hex.
                    switch (version) {
                        case 1:
                        case 2:
                            key = Base64.decode(jsonObject.getString(decodeCharString(27, '\u6bb2', 210).intern()).getBytes());
                            int i14 = state;
                            int i15 = (i14 ^ 35) + ((i14 & 35) << 1);
                            index = i15 % 128;
                            break;
                        case 3:
                            key = Hex.decode(jsonObject.getString(decodeCharString(27, '\u6bb2', 210).intern()).getBytes());
                            int i16 = state;
                            int i17 = (i16 ^ 79) + ((i16 & 79) << 1);
                            index = i17 % 128;
                            break;
                        default:
                            throw new IdpRuntimeException(decodeCharString(41, '\0', 237).intern());
                    }
                }
                // The status here can only be 0, because every other value threw above.
                SessionData response = new SessionData(parseInt, message, key, version);
                int i18 = index;
                int i19 = (i18 & 103) + (i18 | 103);
                state = i19 % 128;
                if (i19 % 2 != 0) {
                    Object[] objArr = null;
                    int length = objArr.length;
                }
                return response;
            } catch (NumberFormatException e) {
                String message = decodeCharString(36, '\0', 104).intern();
                Object result;
                try {
                    // The accessor on the exception is resolved by an encoded name
                    Class<?> cls = NumberFormatException.class;
                    // b is -1 and b2 is 0, so decodeByteString is asked for an 8-byte name.
                    byte b = (byte) -1;
                    byte b2 = (byte) (b + 1);
                    // The null arrays select and invoke a no-argument public method on e, and its
                    // return value becomes the argument of the exception thrown below.
                    result = cls.getMethod(decodeByteString(b, b2, b2), (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable th) {
                    // When the invoked method itself threw, its cause is rethrown, and otherwise
                    // the reflection failure itself is rethrown.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                throw new IdpRuntimeException(message, new Object[]{result});
            } catch (JSONException e2) {
                // org.json throws JSONException for malformed text or for a missing key read with
                // getString.
                throw new IdpNetworkException(e2, decodeCharString(94, '\0', 278).intern());
            }
        } catch (Throwable th2) {
            // Every Throwable, checked or not, leaves through sneakyThrow unchanged.
            throw sneakyThrow(th2);
        }
    }

    /**
     * A null id or null data throws IllegalArgumentException with the same message.
     */
    public static String formatMessage(int type, String id, byte[] data) {
        int i = 2 % 2;
        int i2 = index;
        // (x ^ 35) + ((x & 35) << 1) equals x + 35.
        int i3 = (i2 ^ 35) + ((i2 & 35) << 1);
        state = i3 % 128;
        if (i3 % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        if (id == null) {
            throw new IllegalArgumentException(decodeCharString(23, '\0', 0).intern());
        }
        int i5 = state;
        int i6 = (i5 & 73) + (i5 | 73);
        index = i6 % 128;
        if (i6 % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        if (data == null) {
            throw new IllegalArgumentException(decodeCharString(23, '\0', 0).intern());
        }
        byte[] encoded = null;
        String result;
        try {
            encoded = Base64.encode(data);
            String encodedText = new String(encoded);
            result = decodeCharString(51, '\u1883', 23).intern() + type + decodeCharString(1, '\uf367', 74).intern() + decodeCharString(14, '\u0c5b', 75).intern() + id + decodeCharString(1, '\uf367', 74).intern() + decodeCharString(15, '\0', 89).intern() + encodedText;
        } finally {
            // The encoded bytes go to SecureCodec.xorBytes after the String copy exists, and
            // encoded is still null if Base64.encode threw.
            SecureCodec.xorBytes(encoded);
        }
        int i7 = index;
        int i8 = (i7 ^ 91) + ((i7 & 91) << 1);
        state = i8 % 128;
        if (i8 % 2 != 0) {
            int i9 = 56 / 0;
        }
        return result;
    }

    /**
     * Returns i chars taken from keyChars starting at offset i2, each mixed with its position,
     * seedMask and c.
     */
    private static String decodeCharString(int i, char c, int i2) {
        int i3 = 2 % 2;
        int i4 = state + 83;
        index = i4 % 128;
        char[] cArr = new char[i];
        int i5 = 0;
        while (i5 < i) {
            int i6 = index + 107;
            state = i6 % 128;
            // index is not changed inside the loop, so every position in one call takes the same
            // branch; with state 0, index becomes 83 and 83 + 107 = 190 is even, which selects the
            // XOR form.
            if ((i6 % 2 == 0 ? 'Y' : '\"') != 'Y') {
                cArr[i5] = (char) ((keyChars[i2 + i5] + (i5 & seedMask)) & c);
                i5 += 75;
            } else {
                cArr[i5] = (char) ((keyChars[i2 + i5] ^ (seedMask * i5)) ^ c);
                i5++;
            }
            int i7 = 2 % 2;
        }
        return new String(cArr);
    }

    // Each output byte is derived from the previous one and the next table entry
    private static String decodeByteString(byte b, byte b2, byte b3) {
        // For the arguments (-1, 0, 0), i starts at 3, the first byte is 103, and later bytes
        // subtract byteTable[4], byteTable[5] and so on.
        int i = b + 4;
        int i2 = (b3 * 3) + 103;
        int length = (b2 * 4) + 8;
        byte[] table = byteTable;
        int i3 = 0;
        byte[] bArr = new byte[length];
        int last = length - 1;
        if (table == null) {
            i2 = i2 - last - 9;
        }
        while (true) {
            bArr[i3] = (byte) i2;
            if (i3++ == last) {
                // The hibyte constructor sets the high byte of each char to 0, so each byte
                // becomes one char from 0 to 255.
                return new String(bArr, 0);
            }
            i++;
            i2 = i2 - table[i] - 9;
        }
    }

    private static void initTables() {
        byteTable = new byte[]{};
        mode = 57;
    }

    /**
     * The cast to T is erased, so the Throwable is rethrown as it is, and the RuntimeException
     * return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // These values fix which branches are taken first, as traced in parseProvisioning and
        // decodeCharString.
        initTables();
        state = 0;
        index = 1;
        seedMask = -1429595361643875738L;
        keyChars = new char[]{};
    }
}
