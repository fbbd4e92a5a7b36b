package com.welrotec.idp.mobile.otp.util;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.scramble.ScrambleHelper;

/**
 * Collection of tools related to OTPs.
 */
public final class OtpTools {

    /**
     * The ways an OTP can be scrambled.
     */
    public enum ScrambleType {
        VAS
    }

    private OtpTools() {
    }

    /**
     * Scrambles a numeric OTP.
     * <p>
     * <b>Note:</b> Caller is responsible for clearing the returned {@code SecureString}.
     *
     * @param scrambleType the scramble type, can not be {@code null}
     * @param otp the OTP digits, can not be {@code null}
     * @return the scrambled OTP
     */
    public static SecureString scramble(final ScrambleType scrambleType, final SecureString otp) {
        return ScrambleHelper.scramble(scrambleType, otp);
    }
}
