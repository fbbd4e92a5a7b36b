package com.welrotec.idp.mobile.otp;

/**
 * Configuration of the OTP module.
 */
public abstract class OtpConfiguration {

    /**
     * What happens to the stored tokens when the device is found to be rooted.
     */
    public enum TokenRootPolicy {
        /** The tokens are kept. */
        IGNORE,
        /** The token in use is removed. */
        REMOVE_TOKEN,
        /** All tokens are removed. */
        REMOVE_ALL_TOKENS
    }
}
