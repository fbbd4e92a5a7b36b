package util.core.platform.crypto.params;

/**
 * Parameters of the cipher that unwraps a protected blob.
 */
public enum AlgorithmParams {
    DEFAULT
}
