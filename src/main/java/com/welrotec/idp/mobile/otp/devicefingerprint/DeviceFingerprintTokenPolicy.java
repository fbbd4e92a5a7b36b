package com.welrotec.idp.mobile.otp.devicefingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

/**
 * The device fingerprint policy of a token: the source of the device fingerprint bound to the token,
 * and whether using the token fails when the device fingerprint no longer matches.
 */
public final class DeviceFingerprintTokenPolicy {

    /**
     * No failure on an invalid device fingerprint, and the default source.
     */
    public static final DeviceFingerprintTokenPolicy DEFAULT = new DeviceFingerprintTokenPolicy(false,
            DeviceFingerprintSource.DEFAULT);

    private final boolean failIfInvalid;
    private final DeviceFingerprintSource deviceFingerprintSource;

    /**
     * @param failIfInvalid           whether using the token fails on an invalid device fingerprint
     * @param deviceFingerprintSource the source of the device fingerprint
     */
    public DeviceFingerprintTokenPolicy(boolean failIfInvalid, DeviceFingerprintSource deviceFingerprintSource) {
        this.failIfInvalid = failIfInvalid;
        this.deviceFingerprintSource = deviceFingerprintSource;
    }

    public boolean isFailIfInvalid() {
        return failIfInvalid;
    }

    public DeviceFingerprintSource getDeviceFingerprintSource() {
        return deviceFingerprintSource;
    }
}
