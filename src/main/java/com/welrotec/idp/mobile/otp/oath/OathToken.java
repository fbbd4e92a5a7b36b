package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.otp.Token;

/**
 * An OATH token.
 */
public interface OathToken extends Token {

    /**
     * Interface of the token requested at provisioning.
     */
    enum TokenCapability {
        /** Computes OTPs with one seed. */
        OTP,
        /** Computes OTPs with two seeds. */
        DUAL_SEED
    }
}
