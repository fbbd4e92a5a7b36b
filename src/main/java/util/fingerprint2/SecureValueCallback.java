/*
 * Acts as a JNA callback through which native code fetches a secret unlocked from a hex form of
 * the caller's id. Every Pointer access (getByteArray, getInt, setInt, write) is made by method
 * name through reflection, and invocation wrappers are unwrapped so the underlying exception
 * surfaces. valueLength is an in-out slot: it carries the caller's capacity in and the secret's
 * size out, which allows a size query followed by a second call with a large enough buffer. Each
 * return after a successful unlock wipes the secret first. The static cursor and marker counters
 * change on nearly every step.
 */
package util.fingerprint2;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.sun.jna.Pointer;

import util.strings.HexCodec;
import util.net.proto.CodedException;
import util.nativebridge2.CallbackLibrary;

/**
 * Native callback. It reads uuidLength bytes at uuid, hex-encodes them, unlocks a secret with that
 * text and reports the secret's length through valueLength. It returns 0 after copying, -102 when
 * the incoming length was smaller than the secret's, -100 or -3000 on the two auth exceptions, and
 * -101 for a null uuid or a length of zero or less.
 */
public class SecureValueCallback implements CallbackLibrary.ProcCallback {

    /**
     * Rolling counters; the parity of their sums picks branches.
     */
    private static int cursor = 0;
    private static int marker = 1;

    @Override
    public int callback(Pointer uuid, int uuidLength, Pointer value, Pointer valueLength) {
        try {
            // With marker at its initial 1, tick is 40, which is even, so the first call goes on
            // to the uuid check.
            int tick = marker + 39;
            cursor = tick % 128;
            SecureByteArray secret = null;
            if (tick % 2 != 0) {
                // always throws ArithmeticException
                int trap = 72 / 0;
            }
            if (uuid != null) {
                marker = (cursor + 25) % 128;
                if (uuidLength > 0) {
                    marker = (cursor + 7) % 128;
                    byte[] buf;
                    try {
                        // Copies uuidLength native bytes from offset 0 of uuid into a Java array.
                        buf = (byte[]) Class.forName("com.sun.jna.Pointer").getMethod("getByteArray", long.class, int.class).invoke(uuid, 0L, uuidLength);
                    } catch (Throwable e) {
                        if (e.getCause() != null) {
                            throw e.getCause();
                        } else {
                            throw e;
                        }
                    }
                    cursor = (marker + 7) % 128;
                    String hex = HexCodec.toHex(buf);
                    int requestedLength;
                    try {
                        // The same hex text is passed both to the FingerprintAuth constructor and
                        // to unlock.
                        secret = new FingerprintAuth(hex).unlock(hex);
                        try {
                            // The capacity must be read before setInt below overwrites the same
                            // slot with the secret's length.
                            requestedLength = (Integer) Class.forName("com.sun.jna.Pointer").getMethod("getInt", long.class).invoke(valueLength, 0L);
                        } catch (Throwable e) {
                            if (e.getCause() != null) {
                                throw e.getCause();
                            } else {
                                throw e;
                            }
                        }
                        try {
                            Class.forName("com.sun.jna.Pointer").getMethod("setInt", long.class, int.class).invoke(valueLength, 0L, secret.length());
                        } catch (Throwable e) {
                            if (e.getCause() != null) {
                                throw e.getCause();
                            } else {
                                throw e;
                            }
                        }
                        // An incoming length smaller than the secret's, zero among them, means only
                        // the size is reported; no bytes are written to value.
                        if (requestedLength >= secret.length()) {
                            byte[] secretBytes = secret.toByteArray();
                            try {
                                // Copies exactly secret.length() bytes to offset 0 of value, so
                                // value must hold at least that many; the check above ensures the
                                // caller claimed that capacity.
                                Class.forName("com.sun.jna.Pointer").getMethod("write", long.class, byte[].class, int.class, int.class).invoke(value, 0L, secretBytes, 0, secret.length());
                            } catch (Throwable e) {
                                if (e.getCause() != null) {
                                    throw e.getCause();
                                } else {
                                    throw e;
                                }
                            }
                        }
                    } catch (IdpAuthException e) {
                        if (secret != null) {
                            secret.wipe();
                            marker = (cursor + 43) % 128;
                        }
                        int next = cursor + 1;
                        marker = next % 128;
                        if (next % 2 == 0) {
                            // always throws ArithmeticException
                            int trap = 58 / 0;
                        }
                        return -100;
                    } catch (CodedException e) {
                        if (secret != null) {
                            secret.wipe();
                            marker = (cursor + 41) % 128;
                        }
                        marker = (cursor + 81) % 128;
                        return -3000;
                    } catch (Throwable e) {
                        if (secret != null) {
                            secret.wipe();
                            cursor = (marker + 19) % 128;
                        }
                        // Other failures, including unwrapped reflection errors, are rethrown
                        // after the wipe.
                        throw e;
                    }
                    // Uses the same comparison as inside the try. A too-small capacity leaves
                    // valueLength holding the needed size and still wipes the secret.
                    if (requestedLength < secret.length()) {
                        cursor = (marker + 113) % 128;
                        if (secret != null) {
                            cursor = (marker + 29) % 128;
                            secret.wipe();
                            cursor = (marker + 117) % 128;
                        }
                        marker = (cursor + 111) % 128;
                        return -102;
                    }
                    // On success the bytes have already been copied out, so the secret can be
                    // wiped before returning 0.
                    if (secret != null) {
                        marker = (cursor + 113) % 128;
                        secret.wipe();
                        cursor = (marker + 51) % 128;
                    }
                    int next = cursor + 59;
                    marker = next % 128;
                    if (next % 2 == 0) {
                        // always throws ArithmeticException
                        int trap = 66 / 0;
                    }
                    return 0;
                }
            }
            // Reached only with a null uuid or a uuidLength of zero or less. No secret was
            // unlocked, so there is nothing to wipe.
            cursor = (marker + 11) % 128;
            return -101;
        } catch (Throwable t) {
            // Rethrows any escaping Throwable unchecked, since callback declares no checked
            // exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Same technique as in FingerprintChecker: the erased cast throws the original Throwable
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
