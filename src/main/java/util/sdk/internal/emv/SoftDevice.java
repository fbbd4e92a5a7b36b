package util.sdk.internal.emv;

import com.welrotec.idp.mobile.otp.vic.VicDevice;

import util.check.SecureCodec;

/**
 * The VIC device of a soft token.
 */
public class SoftDevice implements VicDevice {

    private final SoftToken token;

    public SoftDevice(final SoftToken token) {
        SecureCodec.checkAllNotNull(token);
        this.token = token;
    }
}
