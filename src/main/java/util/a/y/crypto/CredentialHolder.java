/*
 * Holds one user's credential values, a SecureString secret plus user name, domain, alias, token,
 * device id, nonce and session strings, behind get/set pairs. Every accessor also updates two
 * shared static counters. Each counter is written only as the other counter plus an odd constant
 * modulo 128, so stepCount stays even and branchCount stays odd. The parity checks in the
 * accessors test for the opposite parity, so the field value simply passes through. decrypt runs
 * only while instance fields are initialised.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher2.CharPermuter;
import util.check.EncodedSecureString;

/**
 * Instances are mutable and unsynchronised. The counters are static and shared by every instance
 * and thread, but each stored value is derived from a read of the other counter plus an odd
 * constant, so it keeps its parity under any interleaving.
 */
class CredentialHolder {
    /**
     * Starts as an EncodedSecureString wrapping an interned decrypt result; setSecret replaces the
     * whole reference.
     */
    private SecureString         _password    = new EncodedSecureString(decrypt("").intern());

    /**
     * Like _domain, this starts as an interned decrypt result rather than null.
     */
    private String               _userName    = decrypt("").intern();

    private String               _domain      = decrypt("").intern();

    /**
     * This and the remaining string fields stay null until their setter runs, so their getters
     * return null before then.
     */
    private String               _alias       = null;

    private String               _secureToken = null;

    private String               _deviceId    = null;

    /**
     * Read by getNonce and written by setNonce.
     */
    private String               _seed        = null;

    /**
     * Read by getSession and written by setSession.
     */
    private String               _realm       = null;

    /**
     * Passed to CharPermuter.permute and mixed into each char in decrypt; the cast to char keeps
     * only the low 16 bits of (i - 4) * stringKey.
     */
    private static long          stringKey    = -7855242367764191940L;

    /**
     * Counters advanced on every call; an unexpected parity makes the accessor throw.
     */
    private static int           stepCount    = 0;

    /**
     * Starts odd, while stepCount starts even; every later value is odd and lies in 1..127.
     */
    private static int           branchCount  = 1;

    /**
     * Gets the value of the secret property.
     */
    public SecureString getSecret() {
        // With stepCount even, next is odd, so branchCount becomes odd; odd + 89 is then even, the
        // check is false and the stored password is returned.
        int next = stepCount + 91;
        branchCount = next % 128;
        SecureString password = this._password;
        next = branchCount + 89;
        stepCount = next % 128;
        if (next % 2 != 0) {
            ((CredentialHolder) null).superHashCode();
        }
        return password;
    }

    /**
     * Sets the value of the secret property.
     */
    public void setSecret(final SecureString password) {
        // branchCount is odd, so branchCount + 21 is even and the method returns normally after
        // storing the reference.
        int next = branchCount + 33;
        stepCount = next % 128;
        this._password = password;
        next = branchCount + 21;
        stepCount = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Gets the value of the userName property.
     */
    public String getUserName() {
        // Traced from the starting state: stepCount 0 gives next 23, which is odd, so the first
        // check is false; 23 + 117 = 140 stores stepCount 12, and even 140 fails the second check,
        // so userName is returned.
        int next = stepCount + 23;
        branchCount = next % 128;
        String userName = this._userName;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        next = branchCount + 117;
        stepCount = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return userName;
    }

    /**
     * Sets the value of the userName property.
     */
    public void setUserName(final String userName) {
        // Both updates derive branchCount from the even stepCount, which leaves it odd and the
        // final check false.
        int next = stepCount + 71;
        branchCount = next % 128;
        this._userName = userName;
        next = stepCount + 91;
        branchCount = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Gets the value of the alias property.
     */
    public String getAlias() {
        // branchCount is odd, so next is even and the alias is returned.
        int next = branchCount + 59;
        stepCount = next % 128;
        String alias = this._alias;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return alias;
    }

    /**
     * Sets the value of the alias property.
     */
    public void setAlias(final String alias) {
        int next = branchCount + 105;
        stepCount = next % 128;
        this._alias = alias;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        next = stepCount + 97;
        branchCount = next % 128;
    }

    /**
     * Gets the value of the domain property.
     */
    public String getDomain() {
        // Sums stay at most 127 + 123 = 250, so next never overflows, and % 128 keeps each counter
        // within 0..127.
        int next = stepCount + 51;
        branchCount = next % 128;
        String domain = this._domain;
        next = branchCount + 123;
        stepCount = next % 128;
        return domain;
    }

    /**
     * Sets the value of the domain property.
     */
    public void setDomain(final String domain) {
        int next = stepCount + 1;
        branchCount = next % 128;
        this._domain = domain;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        next = stepCount + 71;
        branchCount = next % 128;
    }

    /**
     * Gets the value of the token property.
     */
    public String getToken() {
        int next = branchCount + 111;
        stepCount = next % 128;
        String secureToken = this._secureToken;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return secureToken;
    }

    /**
     * Sets the value of the token property.
     */
    public void setToken(final String secureToken) {
        int next = stepCount + 41;
        branchCount = next % 128;
        this._secureToken = secureToken;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    /**
     * Gets the value of the deviceId property.
     */
    public String getDeviceId() {
        // Both checks start from an odd branchCount, so each next is even and neither exception
        // path runs.
        int next = branchCount + 61;
        stepCount = next % 128;
        String deviceId = this._deviceId;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        next = branchCount + 85;
        stepCount = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return deviceId;
    }

    /**
     * Sets the value of the deviceId property.
     */
    public void setDeviceId(final String deviceId) {
        int next = branchCount + 69;
        stepCount = next % 128;
        this._deviceId = deviceId;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        next = stepCount + 61;
        branchCount = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Gets the value of the nonce property.
     */
    public String getNonce() {
        // Returns the _seed field; the counter updates never change that value.
        int next = branchCount + 1;
        stepCount = next % 128;
        String seed = this._seed;
        next = branchCount + 41;
        stepCount = next % 128;
        return seed;
    }

    /**
     * Sets the value of the nonce property.
     */
    public void setNonce(final String seed) {
        int next = branchCount + 101;
        stepCount = next % 128;
        this._seed = seed;
        if (next % 2 != 0) {
            ((CredentialHolder) null).superHashCode();
        }
        next = stepCount + 25;
        branchCount = next % 128;
    }

    /**
     * Gets the value of the session property.
     */
    public String getSession() {
        int next = stepCount + 69;
        branchCount = next % 128;
        // Returns the _realm field.
        String realm = this._realm;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        next = branchCount + 69;
        stepCount = next % 128;
        return realm;
    }

    /**
     * Sets the value of the session property.
     */
    public void setSession(final String realm) {
        int next = stepCount + 47;
        branchCount = next % 128;
        this._realm = realm;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        next = stepCount + 67;
        branchCount = next % 128;
        if (next % 2 == 0) {
            ((CredentialHolder) null).superHashCode();
        }
    }

    /**
     * Reorders the input chars with CharPermuter.permute under stringKey. It then XORs each char
     * from index 4 onward with one of the first four chars (index i % 4) and with (i - 4) *
     * stringKey truncated to 16 bits.
     */
    private static String decrypt(String _str) {
        char[] _c = null;
        // The counter updates run only for non-null input and follow the same parity pattern as
        // the accessors.
        if (_str != null) {
            int next = branchCount + 17;
            stepCount = next % 128;
            _c = _str.toCharArray();
            next = stepCount + 3;
            branchCount = next % 128;
        }
        _c = CharPermuter.permute(stringKey, _c);
        for (int _i = 4; (_i < _c.length); _i++) {
            _c[_i] = ((char) (_c[_i] ^ _c[_i % 4] ^ (_i - 4) * stringKey));
        }
        // The first four chars only serve as the mask, so the result is the permuted length minus
        // 4.
        return new String(_c, 4, _c.length - 4);
    }

    /**
     * Returns Object's hashCode for this instance, because the class extends Object directly.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
