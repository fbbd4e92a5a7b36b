package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * Computes OATH OTPs (HOTP, TOTP, OCRA) of an {@link OathToken}.
 */
public interface OathDevice {

    /**
     * Returns the next event-based OTP.
     */
    SecureString getHotp(AuthInput authInput) throws IdpException;

    /**
     * Returns the time-based OTP of the current time step.
     */
    SecureString getTotp(AuthInput authInput) throws IdpException;

    /**
     * Returns the OCRA response to a challenge question.
     */
    SecureString getOcraOtp(AuthInput authInput, SecureByteArray question, SecureByteArray displayedData,
            SecureByteArray passwordHash, SecureByteArray sessionInfo) throws IdpException;

    /**
     * Returns the hash of an OCRA password.
     */
    SecureString getOcraPasswordHash(SecureString password);

    /**
     * Returns the seconds until the last OTP expires, or Integer.MAX_VALUE if it doesn't expire.
     */
    int getLastOtpLifespan();
}
