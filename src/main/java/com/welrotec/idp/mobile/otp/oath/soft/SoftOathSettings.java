package com.welrotec.idp.mobile.otp.oath.soft;

/**
 * Settings of a software OATH token.
 */
public interface SoftOathSettings {

    /** Unit of the time step of a time-based token; NONE for event-based tokens. */
    enum OathTimestepType {
        NONE,
        SECONDS,
        MINUTES,
        HOURS
    }

    /** Hash of the OATH HMAC. */
    enum OathHashAlgorithm {
        SHA1,
        SHA256,
        SHA512
    }
}
