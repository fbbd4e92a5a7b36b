package util.net.proto;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.SecurityDetectionService;

import java.util.List;

import util.memory.NativeBridge2;

/**
 * The security functions of the native library.
 */
public interface ByteCodec extends Library {

    ByteCodec SecurityRegistry = (ByteCodec) Native.loadLibrary(("idp-shared"), ByteCodec.class);

    /** Fills the buffer with random bytes; returns the status. */
    int nextBytes(byte[] buffer);

    int nextInt();

    long nextLong();

    /** Registers a path of the application with the library; returns the status. */
    int register(String path);

    /** Registers a path under a key; returns the status. */
    int register(String key, String path);

    /** Releases the secret that the library holds; returns the status. */
    int release();

    /** Hands the library the callback that copies the activation secret; returns the status. */
    int attach(util.memory.NativeLibrary.Callbacks.CallbackHandler callback);

    /** Tamper probe over the given classes: fills the mask and returns three indices into it. */
    byte[] probe(boolean strict, byte[] mask, List<?> classes);

    /**
     * Same as {@link #probe(boolean, byte[], List)}; the last argument is unused.
     *
     * @throws IdpException as its caller (the signature check) expects of a failed lookup
     */
    default byte[] lookup(boolean strict, byte[] mask, List<?> classes, Object unused) throws IdpException {
        return probe(strict, mask, classes);
    }

    /** Same as {@link #probe(boolean, byte[], List)}. */
    default byte[] scan(boolean strict, byte[] mask, List<?> classes) {
        return probe(strict, mask, classes);
    }

    /** Same as {@link #probe(boolean, byte[], List)}. */
    default byte[] fetch(boolean strict, byte[] mask, List<?> classes) {
        return probe(strict, mask, classes);
    }

    /** Same as {@link #probe(boolean, byte[], List)}. */
    default byte[] select(boolean strict, byte[] mask, List<?> classes) {
        return probe(strict, mask, classes);
    }

    /** Root probe: fills the mask and returns three indices into it. */
    byte[] readBytes(byte[] mask, String name, boolean strict);

    /** Same as {@link #readBytes(byte[], String, boolean)}. */
    default byte[] lookup(byte[] mask, String name, boolean strict) {
        return readBytes(mask, name, strict);
    }

    /** Wipes what the library holds; returns the status. */
    int clear();

    /** Same as {@link #clear()}. */
    default int reset() {
        return clear();
    }

    /** Same as {@link #clear()}. */
    default int initialize() {
        return clear();
    }

    /** Registers the callback that the library calls on a check; returns the status. */
    int register(NativeBridge2.NativeLibrary.CallbackTarget callback);

    /** Same as {@link #register(NativeBridge2.NativeLibrary.CallbackTarget)}. */
    default int addCallback(NativeBridge2.NativeLibrary.CallbackTarget callback) {
        return register(callback);
    }

    /** Same as {@link #register(NativeBridge2.NativeLibrary.CallbackTarget)}. */
    default int abort(NativeBridge2.NativeLibrary.CallbackTarget callback) {
        return register(callback);
    }

    /** Debugger check of the library; non-zero when one is found. */
    int checkDebugger();

    /** @return the debugger check as a detector result */
    default SecurityDetectionService.DetectorResult check() {
        return checkDebugger() != 0 ? SecurityDetectionService.DetectorResult.POSITIVE
                : SecurityDetectionService.DetectorResult.NEGATIVE;
    }

    /** Reads the primary counter into values[0]; returns the status. */
    int readPrimaryValue(int[] values);

    /** Reads the secondary counter into values[0]; returns the status. */
    int readSecondaryValue(int[] values);
}
