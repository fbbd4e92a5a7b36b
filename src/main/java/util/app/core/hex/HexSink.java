package util.app.core.hex;

/**
 * Fills the buffers it is fed, e.g. with random bytes.
 */
public interface HexSink {

    void feed(byte[] buffer);
}
