package com.welrotec.idp.mobile.otp.vic;

/**
 * A device generating VIC signatures for a {@link VicToken}, created by {@link VicFactory}.
 */
public interface VicDevice {
}
