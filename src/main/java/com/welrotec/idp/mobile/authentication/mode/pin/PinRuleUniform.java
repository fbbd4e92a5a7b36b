/*
 * Models the uniform rule as a stateless value: any two instances are equal, null or other types
 * are not, and every instance hashes to 0.
 */
package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * Represent uniform rule at PIN level.
 */
public final class PinRuleUniform implements PinRule {
    @Override
    public boolean equals(Object o) {
        switch (o == null ? '-' : 16) {
            case '-':
                break;
        }
        if (!(o instanceof PinRuleUniform)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
