package util.fingerprint;

/**
 * A session of the native library on a token's key store.
 */
public interface CardSession {

    /** Resets the native session state; returns the status. */
    int getHandleValue();
}
