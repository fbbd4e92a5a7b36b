package util.fingerprint;

/**
 * The native context of a token.
 */
public interface CardContext {

    /**
     * @return true when the token's card accepts only SHA-256 for OATH
     */
    boolean requiresSha256();
}
