package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.otp.OtpModule;

import util.check.SecureCodec;

/**
 * The Service for dynamic-signature formatting: it gives the {@link DsFormattingFactory}.
 */
public class DsFormattingService {

    private DsFormattingService(final OtpModule module) {
    }

    /**
     * Creates the DS formatting service.
     *
     * @param otpModule the OTP module
     * @return the newly created service
     */
    public static DsFormattingService create(final OtpModule otpModule) {
        SecureCodec.checkAllNotNull(new Object[]{otpModule});
        return new DsFormattingService(otpModule);
    }

    /**
     * Gives the {@link DsFormattingFactory}.
     *
     * @return the factory
     */
    public DsFormattingFactory getFactory() {
        return new DsFormattingFactory();
    }
}
