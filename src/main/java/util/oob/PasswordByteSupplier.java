/*
 * Reads a secret from the password manager of the held PasswordVault and returns it as a byte
 * array. The secret's name comes from decodeChars, and the member names used to read error details
 * come from decodeText. A PasswordManagerException is turned into a CredentialStoreException
 * carrying the same code, detail and nested throwable. Every throwable is rethrown undeclared
 * through sneakyThrow, and the secure wrapper is wiped whether the read succeeds or fails.
 */
package util.oob;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.io.UnsupportedEncodingException;

import util.credential.store.CredentialStoreException;
import util.a.y.transport.LicenseListener;

class PasswordByteSupplier implements LicenseListener {

    /**
     * Only the passwordManager of this vault is used.
     */
    final PasswordVault self;

    @Override
    public byte[] provideBytes() {
        try {
            byte[] bytes;
            SecureByteArray secureBytes = null;

            // The decoded name is interned, so equal names share a single String instance.
            String tag = decodeChars(null, null, "", 127).intern();

            try {
                secureBytes = self.passwordManager.getSecret(tag);
                // The array comes from toByteArray; it is returned after the wipe in finally, so
                // callers rely on it surviving that wipe.
                bytes = secureBytes.toByteArray();
            } catch (final PasswordManagerException ex) {
                int code = ex.getCode();
                // Both values are read through methods looked up by encoded names
                String detail;
                try {
                    detail = (String) PasswordManagerException.class
                            .getMethod(decodeText((byte) -1, (byte) 1, (byte) 0), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable t) {
                    // A reflective failure is unwrapped to its cause when there is one, so an
                    // exception thrown inside the invoked method is what propagates.
                    Throwable failureCause = t.getCause();
                    if (failureCause != null) {
                        throw failureCause;
                    }
                    throw t;
                }
                Throwable nested;
                try {
                    nested = (Throwable) PasswordManagerException.class
                            .getMethod(decodeText((byte) (encodedBytes[9] - 1), (byte) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable t) {
                    Throwable failureCause = t.getCause();
                    if (failureCause != null) {
                        throw failureCause;
                    }
                    throw t;
                }
                throw new CredentialStoreException(code, detail, nested);
            } finally {
                if (secureBytes != null) {
                    secureBytes.wipe();
                }
            }

            return bytes;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static int stateA;
    private static int stateB;
    private static byte[] encodedBytes;
    private static int encodedSeed;
    private static char[] keyTable;
    private static int keyOffset;
    private static boolean flagA;
    private static boolean flagB;

    // Decodes a string from the encoded byte table
    private static String decodeText(int indexSeed, int lengthSeed, short valueSeed) {
        // The output length is 2 * lengthSeed + 8, so a lengthSeed of 0 gives 8 bytes and 1 gives
        // 10.
        int r = 2 * lengthSeed + 8;
        int u = 103 - 3 * valueSeed;
        int i = 0;
        byte[] name = encodedBytes;
        // Reading starts at indexSeed + 4 and advances by one before each table read.
        int index = indexSeed + 4;
        byte[] buffer = new byte[r];
        int max = buffer.length - 1;

        int rand = 0;
        int v = 0;

        boolean next = false;
        if (name == null) {
            rand = index;
            v = max;
        } else {
            next = true;
        }

        while (true) {
            if (!next) {
                // Unlike the fingerprint supplier, each later byte is the previous byte plus the
                // table entry minus 9.
                u = rand + v - 9;
                next = true;
                continue;
            }

            buffer[i] = (byte) u;
            if (i == max) {
                return new String(buffer, 0);
            }
            index++;
            rand = u;
            i++;
            v = name[index];
            next = false;
        }
    }

    // Decodes a string in reverse order through the key table
    private static String decodeChars(String chars, int[] codes, String bytes, int shift) {
        // One of three inputs is chosen: bytes when flagA is set, chars when only flagB is set,
        // otherwise codes. The static block sets flagA to true, and it is not changed later, so
        // the byte input is the one read.
        try {
            byte[] byte8   = null;
            char[] char8   = null;
            int[]  int8    = null;

            // ISO-8859-1 maps each char below 256 to one byte; chars above that range become '?'.
            byte8 = bytes != null ? bytes.getBytes("ISO-8859-1") : byte8;
            char8 = chars != null ? chars.toCharArray()           : char8;
            int8  = codes;

            byte[] b2 = byte8;
            char[] c2 = char8;
            int i2r = shift;

            char[] table = keyTable;
            int offset = keyOffset;

            if (flagA) {
                char[] buffer = new char[b2.length];
                for (int x = 0; x < buffer.length; x++) {
                    // Input is read from last to first; each value plus the shift selects a table
                    // char, and keyOffset is subtracted from it. For a shift of 127, a byte of
                    // -127 selects table[0], and a byte of -126 selects table[1].
                    buffer[x] = (char) (table[b2[buffer.length - 1 - x] + i2r] - offset);
                }
                return new String(buffer);
            }

            if (flagB) {
                char[] buffer = new char[c2.length];
                for (int x = 0; x < buffer.length; x++) {
                    buffer[x] = (char) (table[c2[buffer.length - 1 - x] - i2r] - offset);
                }
                return new String(buffer);
            }

            char[] buffer = new char[int8.length];
            for (int x = 0; x < buffer.length; x++) {
                buffer[x] = (char) (table[int8[buffer.length - 1 - x] - i2r] - offset);
            }
            return new String(buffer);
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is not
            // expected to run.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initEncodedBytes();
        stateA = 0;
        stateB = 1;

        // keyOffset and keyTable must be set before the first decodeChars call, which happens in
        // provideBytes.
        keyOffset = 12;
        keyTable = new char[]{'[', 'N'};

        flagA = true;
        flagB = true;
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{
        };
        encodedSeed = 208;
    }

    PasswordByteSupplier(final PasswordVault self) {
        this.self = self;
    }
}
