package util.net.proto.sink;

import util.net.proto.error.OperationFailedException;

/**
 * Fills buffers with random bytes.
 */
public interface ByteSink {

    void fill(byte[] bytes) throws OperationFailedException;
}
