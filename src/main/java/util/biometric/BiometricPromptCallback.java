/*
 * Receives BiometricPrompt results and turns each into a Runnable posted through AuthSession,
 * which forwards it to the BiometricAuthenticationCallbacks. On success it also protects the
 * Authenticatable's UUID with TokenProtector, stores the blob in a FingerprintAuth and posts that
 * as the final result, or posts a caught IdpException instead. The static block fills the tables
 * that decryptMessage and buildKeyName read to rebuild message text and reflectively invoked
 * method names at run time.
 */
package util.biometric;

import android.hardware.biometrics.BiometricPrompt;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthenticationCallbacks;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricException;
import com.welrotec.idp.mobile.core.IdpException;

import util.fingerprint2.FingerprintAuth;
import util.fingerprint2.TokenProtector;

/**
 * The actual callback which will be invoked when the biometric
 * authentication is processed
 */
class BiometricPromptCallback extends BiometricPrompt.AuthenticationCallback {

    static {
        // Static initializers run in textual order, and the field declarations below have no
        // initializers, so the values set here stay in place. Giving those declarations
        // initializers would overwrite them after this block.
        initTables();
        stateA = 0;
        stateB = 1;
        encryptedBytes = new byte[] { (byte) (0-72), (byte) 0x08, (byte) 0x07, (byte) 0x06, (byte) 0x0b, (byte) 0x48, (byte) (0-80), (byte) 0x0d, (byte) 0x4c, (byte) (0-66), (byte) 0x00, (byte) 0x08, (byte) 0x05, (byte) 0x01, (byte) 0x46, (byte) (0-66), (byte) 0x00, (byte) 0x17, (byte) 0x00 };
        xorKey = (int) (0-1359114888);
        cipherOffset = 82;
        // Callers pass offset as the negative of cipherSeed, so offset + cipherSeed indexes
        // encryptedBytes from 0.
        cipherSeed = 1644627095;
    }
    static private int cipherSeed;
    static private int cipherOffset;
    static private int xorKey;
    static private byte[] encryptedBytes;
    static private short[] shortTable;

    /**
     * Every posted Runnable reads this listener back through the callback, so results from one
     * prompt all reach the same listener.
     */
    final BiometricAuthenticationCallbacks callbacks;
    /**
     * Its UUID is both the data TokenProtector protects and the argument used to build the
     * FingerprintAuth.
     */
    final Authenticatable authenticatable;
    final AuthSession authSession;
    private static int stateA, stateB;

    BiometricPromptCallback(AuthSession authSession, BiometricAuthenticationCallbacks callbacks, Authenticatable authenticatable) {
        this.authSession = authSession;
        this.callbacks = callbacks;
        this.authenticatable = authenticatable;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The platform treats an error as ending the attempt; here it is only queued through the
        // session.
        authSession.post(new AuthErrorRunnable(this, errMsgId, errString));

        stateA = (stateB + 111) % 128;
        if (stateA%2 != 0) {
            int trap = 24 / 0;
        }

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result /* Unused */) {
        // Posted before protection starts, so the listener hears of the match even if storing the
        // token later fails.
        authSession.post(new AuthSucceededRunnable(this));
        try {
            // A null blob counts as failure and becomes a BiometricException with codes 4000 and
            // 6215 and a message built by decryptMessage.
            byte[] blob = TokenProtector.protectData(authenticatable.getUUID());
            if (null == blob) {
                throw new BiometricException(4000,
                        6215,
                        decryptMessage(-63, (short) (0-3), (int) (0-1644627095), (int) (0+1359114972), (byte) 0 ).intern());
            }
            FingerprintAuth fingerprintAuth = new FingerprintAuth(authenticatable.getUUID());
            // The blob is stored before SuccessRunnable is posted, so the listener receives an
            // object whose blob is already saved.
            fingerprintAuth.storeBlob(blob);

            authSession.post(new SuccessRunnable(this, fingerprintAuth));
            stateB = (stateA + 11) % 128;

        } catch (IdpException e) {
            // An IdpException thrown in the try is posted in place of SuccessRunnable. The
            // AuthSucceededRunnable already posted is not withdrawn.
            authSession.post(new IdpErrorRunnable(this, e));
        }
        stateA = (stateB + 109) % 128;
        if (stateA%2 != 0) {
            int trap = 99 / 0;
        }

    }

    @Override
    public void onAuthenticationFailed() {
        // Android reports a non-matching biometric here while the prompt can keep accepting
        // attempts, so only a notification is posted.
        authSession.post(new AuthFailedRunnable(this));
        stateB = (stateA + 125) % 128;
        if (stateB%2 == 0) {
            try {
                try {
                    ((Integer) Object.class.getMethod(buildKeyName(0, (byte) 0, (byte) -1), new Class[0]).invoke(null, new Object[0])).intValue();
                } catch (Throwable cause) {
                    Throwable causeThrowable = cause.getCause();
                    if (causeThrowable != null) throw causeThrowable;
                    throw cause;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help results are posted the same way as errors, keeping them in order with the other
        // outcomes.
        authSession.post(new AuthHelpRunnable(this, helpCode, helpString));
        stateB = (stateA + 85) % 128;
        if (stateB%2 == 0) {
            try {
                try {
                    ((Integer) Object.class.getMethod(buildKeyName(0, (byte) 0, (byte) -1), new Class[0]).invoke(null, new Object[0])).intValue();
                } catch (Throwable cause) {
                    Throwable causeThrowable = cause.getCause();
                    if (causeThrowable != null) throw causeThrowable;
                    throw cause;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

    }

    /**
     * Builds a string one char at a time. count = index + cipherOffset, and a count of -1 means
     * the length is read from the table. The first char is charBase + xorKey, and each following
     * char adds (table entry + shift) ^ keyMask to the previous one while position moves downward.
     * For example, index -63 with cipherOffset 82 gives 19 chars; offset and cipherSeed cancel, so
     * position starts at 17 and reads down to 0.
     */
    private static String decryptMessage(int index, short shift, int offset, int charBase, byte keyMask) {
        try {
            StringBuilder builder = new StringBuilder();
            int count;
            boolean logicTest0;
            // A length of -1 means the length is read from the table
            if ((count = index + cipherOffset) == -1) {
                logicTest0 = true;
                stateB = (stateA + 123) % 128;
            } else {
                logicTest0 = false;
            }
            if (logicTest0) {
                stateA = (stateB + 83) % 128;
                if (encryptedBytes != null) {
                    // When the length comes from the table, that entry is consumed, and position
                    // is shifted by one further down.
                    count = (byte) (encryptedBytes[offset + cipherSeed] + cipherOffset);
                } else {
                    count = (short) (shortTable[offset + cipherSeed] + cipherOffset);
                }
            }
            if (count > 0) {
                int position = offset + count - 2 + cipherSeed + (logicTest0 ? 1 : 0);
                char keyIntegers = (char) (charBase + xorKey);
                builder.append(keyIntegers);
                for (int i = 1; i < count; i++) {
                    stateA = (stateB + 65) % 128;
                    if (stateA%2 != 0) {
                        int trap = 0 / 0;
                    }
                    if (encryptedBytes != null) {
                        stateB = (stateA + 59) % 128;
                        // Compound assignment casts back to char, so the running sum wraps modulo
                        // 65536.
                        keyIntegers += (byte) (encryptedBytes[position--] + shift) ^ keyMask;
                    } else {
                        keyIntegers += (short) (shortTable[position--] + shift) ^ keyMask;
                    }
                    builder.append(keyIntegers);
                }
            }
            try {
                // The reflected method's name parameters come from keyBytes[16] and are passed to
                // buildKeyName.
                byte nameSize = (byte) (keyBytes[16] - 1);
                byte nameSeed = (byte) (nameSize - 1);
                return (String) Object.class.getMethod(buildKeyName(nameSize, nameSeed, (byte) (nameSeed | 6)), new Class[0]).invoke(builder, new Object[0]);
            } catch (Throwable cause) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; unwrapping
                // rethrows the original cause.
                Throwable causeThrowable = cause.getCause();
                if (causeThrowable != null) throw causeThrowable;
                throw cause;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns seed * 4 + 8 chars. The first byte is size * 12 + 104, and each later byte is the
     * previous byte plus the next keyBytes entry plus 3, truncated to 8 bits. Reading starts at
     * keyOffset + 5. For size 0, seed 0 and keyOffset -1, that gives 8 bytes, the first 104, with
     * keyBytes read from indexes 4 through 9. new String(bytes, 0) maps each byte to a char with a
     * zero high byte.
     */
    private static String buildKeyName(int size, byte seed, int keyOffset) {
        byte[] decryptedBytes = keyBytes;
        int i = 0, auxIndex = 0, step = 0;
        int totalSize = (size * 12) + 104, taken=(seed * 4) + 8, tableOff=keyOffset + 4;
        byte[] chiper = new byte[taken];
        int aux = taken - 1;
        boolean logicVar = decryptedBytes == null;
        if (logicVar) {
            auxIndex = tableOff;
            step = totalSize;
        }
        while (true) {
            if (!logicVar) {
                tableOff++;
                chiper[i] = (byte) totalSize;
                if (i++ == aux) {
                    return new String(chiper, 0);
                }
                auxIndex = totalSize;
                step = decryptedBytes[tableOff];
                logicVar = true;
                continue;
            }
            totalSize = auxIndex + step + 3;
            logicVar = false;
        }
    }

    /**
     * Erasure lets the unchecked cast rethrow any Throwable without declaring it. The
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

    static private byte[] keyBytes;
    private static int keyLength;

    // Table used to build the reflectively invoked method names
    private static void initTables() {
        keyBytes = new byte[] { 0x47, -0x2, 0x25, 0x35, -0xa, 0xf, -0xe, -0x28, 0x29, -0xe, -0x2, -0x8, -0x1f, 0x1e, -0x5, -0xc, 0x2, -0xa };
        keyLength = 48;
    }
}
