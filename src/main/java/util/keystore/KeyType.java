package util.keystore;

/**
 * The two layers of wrapping: the inner key of the token, and the outer key that the user's
 * fingerprint unlocks.
 */
public enum KeyType {
    INNER,
    OUTER
}
