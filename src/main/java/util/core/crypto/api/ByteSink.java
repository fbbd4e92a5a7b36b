package util.core.crypto.api;

import util.net.proto.error.OperationFailedException;

/**
 * Fills buffers with random bytes, in the form of {@link java.util.Random#nextBytes(byte[])}.
 */
public interface ByteSink {

    void nextBytes(byte[] bytes) throws OperationFailedException;
}
