package com.welrotec.idp.mobile.otp.oath.soft;

/**
 * OTP generation parameters of a software OATH token.
 */
public interface SoftWelrotecOathSettings {

    /**
     * Sets the OTP length (6 or 8).
     */
    void setOtpLength(int otpLength);

    /**
     * Sets the maximum challenge question length (6 or 8).
     */
    void setMaximumChallengeQuestionLength(int maxChallengeLength);
}
