package com.welrotec.idp.mobile.otp.provisioning;

/**
 * The PIN policy that the DSKPP server sets for the provisioned token.
 */
public class DskppPinPolicy {

    /** Who chooses the PIN, if any. */
    public enum PinType {
        NO_PIN,
        USER_PIN,
        SERVER_PIN
    }

    /** The characters a PIN may hold. */
    public enum PinComplexity {
        NUMERIC,
        ALPHANUMERIC
    }

    private final PinType pinType;
    private final PinComplexity pinComplexity;
    private final int minimumLength;
    private final int maximumLength;

    public DskppPinPolicy(final PinType pinType, final PinComplexity pinComplexity, final int minimumLength,
            final int maximumLength) {
        this.pinType = pinType;
        this.pinComplexity = pinComplexity;
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    public int getMaximumLength() {
        return maximumLength;
    }
}
