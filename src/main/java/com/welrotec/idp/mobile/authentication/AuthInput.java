package com.welrotec.idp.mobile.authentication;

/**
 * The input collected by an authentication mode (a PIN, a biometric result, ...).
 */
public interface AuthInput {

    /**
     * Wipes the sensitive data held by this input.
     */
    void wipe();
}
