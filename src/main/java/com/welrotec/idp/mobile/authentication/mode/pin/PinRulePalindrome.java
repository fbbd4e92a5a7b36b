/*
 * Models the palindrome rule as a stateless value: any two instances are equal, null or other
 * types are not, and every instance hashes to 0.
 */
package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * Represent palindrome rule at PIN level.
 */
public final class PinRulePalindrome implements PinRule {
    @Override
    public boolean equals(Object o) {
        switch (o == null ? 'S' : (char)25) {
            case 'S':
                break;
        }
        if (!(o instanceof PinRulePalindrome)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
