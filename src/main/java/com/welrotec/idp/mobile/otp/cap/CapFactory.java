package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.otp.cap.soft.SoftCapSettings;

import util.softcap.BaseOtpSettings;

/**
 * The Factory of CAP settings, obtained through {@link CapService#getFactory()}.
 */
public class CapFactory {

    CapFactory() {
    }

    /**
     * Creates soft CAP settings holding the default CAP data.
     *
     * @return the new settings
     */
    public SoftCapSettings createSoftCapSettings() {
        return new BaseOtpSettings();
    }
}
