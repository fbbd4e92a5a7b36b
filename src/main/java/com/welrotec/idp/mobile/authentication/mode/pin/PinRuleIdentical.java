package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * Pin rule for verifying that a new PIN is identical to its confirmation.
 */

public final class PinRuleIdentical implements PinRule {
    /**
     * Instantiates a new Pin rule identical.
     */
    public PinRuleIdentical() {
    }

    @Override
    public boolean equals(java.lang.Object obj) {

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof PinRuleIdentical)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
