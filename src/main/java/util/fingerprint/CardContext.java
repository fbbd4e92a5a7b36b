package util.fingerprint;

/**
 * The native context of a token.
 */
public interface CardContext {

    /**
     * @return true when the token's card accepts only SHA-256 for OATH
     */
    boolean requiresSha256();

    /** @return the token's type byte */
    int getTokenType();

    /** @return the token's user token id */
    int getUserTokenId();

    /** @return the token's kind (2 for an OATH token) */
    int getTokenKind();

    /** @return the token's PIN state (2 when a PIN is set) */
    int getPinState();

    /** @return the token's flags (64 for a dual-seed OATH token) */
    int getFlags();

    /** @return a copy of the token's card data, which the caller wipes; {@code null} if there is none */
    byte[] getPayload();

    /** @return the length in bytes of the token's seed */
    int getKeyLength();

    /** @return the status of the token's opening (1 when opened) */
    int getStatus();

    /** @return the token's state byte (its top bit set for a VIC token) */
    byte getValue();
}
