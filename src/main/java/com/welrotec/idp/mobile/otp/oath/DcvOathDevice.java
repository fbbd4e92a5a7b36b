package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * Computes dynamic codes (DCV) from the TOTP of an {@link OathToken}.
 */
public interface DcvOathDevice {

    /**
     * Returns the DCV of the current time step.
     */
    SecureString getDcv(AuthInput authInput) throws IdpException;

    /**
     * Returns the seconds until the last DCV expires, or Integer.MAX_VALUE if it doesn't expire.
     */
    int getLastDcvLifespan();
}
