package com.welrotec.idp.mobile.otp;

/**
 * The OTP module, from which the OTP services (VIC, CAP, DS formatting) are created.
 */
public class OtpModule {

    protected OtpModule() { }

    /**
     * Creates the OTP module.
     *
     * @return a new OTP module.
     */
    public static OtpModule create() {
        return new OtpModule();
    }
}
