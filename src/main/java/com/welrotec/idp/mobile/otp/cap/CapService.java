package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.otp.OtpModule;

import util.captoken.CapTokenManagerImpl;
import util.check.SecureCodec;

/**
 * The Service to operate on {@link CapToken}s.
 */
public class CapService {

    private
    CapService(final OtpModule module) {}

    /**
     * Creates the CAP Service.
     *
     * @param otpModule the OTP module
     * @return the newly created CAP Service
     */
    public static
    CapService create(final OtpModule otpModule) {
        SecureCodec.checkAllNotNull(new Object[]{otpModule});
        return new CapService(otpModule);
    }

    /**
     * Gives the {@link CapTokenManager}.
     * @return
     *          The Manager of CapToken
     */
    public
    CapTokenManager getTokenManager() {
        return createTokenManager();
    }

    /**
     * Gives the {@link CapFactory}.
     * @return
     *          The Factory of CapToken
     */
    public
    CapFactory getFactory() {
        return createFactory();
    }

    private
    CapTokenManager createTokenManager() {
        return new CapTokenManagerImpl();
    }

    private
    CapFactory createFactory() {
        return new CapFactory();
    }

}
