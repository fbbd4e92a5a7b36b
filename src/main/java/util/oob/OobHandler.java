/*
 * Runs out-of-band processing through a native bridge and native checks, using one shared instance
 * created when the class loads. submit always hands off to submitChecked with error reporting on.
 * submitChecked registers the callback, reads and verifies a value, and swallows the listed
 * failures; when reporting is on, it also fetches the policy configuration registered with
 * ActivationManager. The static counters seed and position are rewritten on most calls and are
 * shared by every caller. decodeString turns packed character pairs back into text using the
 * static table and key set by initTables.
 */
package util.oob;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.oob.OobConfiguration;

import java.io.IOException;

import util.app.core.callback.OobCallback;
import util.check.NativeChecks;
import util.cipher2.ModularMath;
import util.app.core.jna.NativeBridge;
import util.jna.shared.NativeHandle;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;

public class OobHandler {

    // The one and only instance of a singleton
    public static OobHandler INSTANCE;

    /**
     * Grid of characters read by decodeString; key is the divisor handed to ModularMath to split a
     * character into a row and a column of this grid.
     */
    private static char[] table;
    private static char key;

    // Parity counters: position stays even and seed stays odd,
    // so the throwing branches below are never taken
    private static int position = 0;
    private static int seed;

    static {
        seed = 1;
        initTables();
        INSTANCE = new OobHandler();
        // With position still 0, seed becomes (0 + 125) % 128 = 125, which is odd.
        seed = (position + 125) % 128;
    }

    private OobHandler() {

    }

    /**
     * Allocates a native int of chunkSize and reads it back; an IOException from the read is
     * ignored and only skips the position update. Starting from seed 125, position becomes 0 and
     * seed then becomes 55.
     */
    public void flushChunk( int chunkSize ) {
        NativeHandle handle = new NativeHandle();
        handle.allocateInt(chunkSize);
        try {
            handle.readInt();
            position = (seed + 3) % 128;
        } catch (IOException e) {
            // ignored
        }
        seed = (position + 55) % 128;
        if (seed % 2 == 0) {
            ((OobHandler) null).hashCode();
        }
    }

    /**
     * Entry point that always passes reportErrors as true.
     */
    public void submit( OobCallback callback ) {
        seed = (position + 69) % 128;

        submitChecked(callback, true);

        seed = (position + 41) % 128;
    }

    public void submitChecked( OobCallback callback, boolean reportErrors ) {
        // A fresh bridge is built on each call, so the callback is registered only on this bridge.
        NativeBridge bridge = new NativeBridge();
        bridge.registerCallback(callback);

        try {
            // Any of the five caught exception types ends verification silently, and the caller
            // gets no sign of the failure.
            NativeChecks.verify(bridge.readInt());
            seed = (position + 83) % 128;
        } catch (IOException | DeviceFingerprintException | IdpStorageException | PasswordManagerException |
                CodedException e) {
            // ignored
        }

        // When reportErrors is set, the configuration registered under a decoded key must be an
        // OobPolicyConfiguration, or the cast throws ClassCastException; its root policy is then
        // compared with IGNORE.
        if (!reportErrors) {
            seed = (position + 123) % 128;
        } else if (((OobPolicyConfiguration)
                        ActivationManager.getInstance()
                                .lookup( decodeString((byte) 10, 10, "").intern()))
                        .getRootPolicy() == OobConfiguration.OobRootPolicy.IGNORE ) {
            seed = (position + 119) % 128;
        }

        seed = (position + 99) % 128;
        if (seed % 2 == 0) {
            ((OobHandler) null).hashCode();
        }
    }

    // Decodes a string stored as character pairs against the lookup table
    private static String decodeString(byte shiftKey, int len, String encoded) {
        // encoded must hold at least len characters; len alone sets the length of the result.
        char[] cipher = encoded != null ? encoded.toCharArray() : null;
        char[] tables = table;
        int size = len;
        char byteKey = OobHandler.key;
        byte alg = shiftKey;
        char[] hash = new char[size];

        // An odd length decodes the last character first by subtracting shiftKey, which leaves an
        // even count for the pair loop.
        if (size % 2 != 0) {
            position = (seed + 59) % 128;

            hash[--size] = (char) (cipher[size] - alg);
        }

        if (size > 1)
            for (int i = 0; i < size; i += 2) {
                position = (seed + 113) % 128;

                char first = cipher[i];
                char second = cipher[i + 1];
                // Identical characters are unshifted by subtracting shiftKey from both: position
                // is even at this point, so seed comes out odd and the subtracting branch runs.
                if (first == second) {
                    seed = (position + 65) % 128;
                    if (seed % 2 == 0) {
                        hash[i] = (char) (first / alg);
                        hash[i + 1] = (char) (second * alg);
                    } else {
                        hash[i] = (char) (first - alg);
                        hash[i + 1] = (char) (second - alg);
                    }
                } else {
                    // Each of two different characters is split by ModularMath against key into a
                    // row and a column of the table grid; the three cases below rebuild the pair
                    // from those coordinates.
                    int rowFirst = ModularMath.divide(first, byteKey);
                    int colFirst = ModularMath.remainder(first, byteKey);
                    int rowSecond = ModularMath.divide(second, byteKey);
                    int colSecond = ModularMath.remainder(second, byteKey);
                    // Same column: both rows step back by one with wrap-around before the table
                    // lookup.
                    if (colFirst == colSecond) {
                        seed = (position + 57) % 128;

                        rowFirst = ModularMath.wrapDecrement(rowFirst, byteKey);
                        rowSecond = ModularMath.wrapDecrement(rowSecond, byteKey);
                        int lookup1 = ModularMath.multiplyAdd(rowFirst, colFirst, byteKey);
                        int lookup2 = ModularMath.multiplyAdd(rowSecond, colSecond, byteKey);
                        hash[i] = tables[lookup1];
                        hash[i + 1] = tables[lookup2];
                    } else if (rowFirst == rowSecond) {
                        // Same row: both columns step back by one with wrap-around.
                        colFirst = ModularMath.wrapDecrement(colFirst, byteKey);
                        colSecond = ModularMath.wrapDecrement(colSecond, byteKey);
                        int lookup1 = ModularMath.multiplyAdd(rowFirst, colFirst, byteKey);
                        int lookup2 = ModularMath.multiplyAdd(rowSecond, colSecond, byteKey);
                        hash[i] = tables[lookup1];
                        hash[i + 1] = tables[lookup2];
                    } else {
                        // Different row and different column: each character keeps its own row and
                        // takes the other character's column.
                        int lookup1 = ModularMath.multiplyAdd(rowFirst, colSecond, byteKey);
                        int lookup2 = ModularMath.multiplyAdd(rowSecond, colFirst, byteKey);
                        hash[i] = tables[lookup1];
                        hash[i + 1] = tables[lookup2];
                    }
                }
                position = (seed + 67) % 128;
            }

        return new String(hash);
    }

    // Initialize symbol tables
    static void initTables() {
        table = new char[]{

        };
        // Fixed divisor passed to ModularMath by decodeString.
        key = (char) 3;
    }
}
