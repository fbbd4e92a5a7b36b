/*
 * Models the series rule as a stateless value: any two instances are equal, null or other types
 * are not, and every instance hashes to 0.
 */
package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * Represent series rule at PIN level.
 */
public final class PinRuleSeries implements PinRule {
    @Override
    public boolean equals(Object o) {
        switch (o == null ? '%' : (char)28) {
            case '%':
                break;
        }
        if (!(o instanceof PinRuleSeries)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
