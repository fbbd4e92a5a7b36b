package com.welrotec.idp.mobile.otp.gpfds.soft;

import com.welrotec.idp.mobile.otp.cap.soft.SoftCapSettings;

/**
 * <p>Interface defining the settings for a soft GPF DS device.</p>
 */
public interface SoftGpfDsSettings extends SoftCapSettings {
    /**
     * <p>Sets the minimum OTP length.</p>
     *
     * @param minimumOtpLength the minimum length
     */
    void setMinimumOtpLength(int minimumOtpLength);
}
