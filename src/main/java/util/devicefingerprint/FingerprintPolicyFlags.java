/*
 * Converts a device fingerprint token policy to a one-byte flag set and rebuilds a policy from
 * such a byte. createPolicy takes custom data as a separate argument, since the byte only records
 * whether it is present.
 */
package util.devicefingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import util.core.otp.config.FingerprintConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs a device fingerprint token policy into a single byte and back.
 * Bit layout: 0x80 policy fail-if-invalid, 0x01 source fail-if-invalid,
 * 0x02 SERVICE, 0x04 SOFT, 0x08 custom data present, 0x10 HARDWARE_KEY.
 */
public final class FingerprintPolicyFlags {

    /**
     * Sets one bit per condition; e.g. a fail-if-invalid policy whose source has SOFT active and
     * custom data gives 0x80|0x04|0x08 = 0x8C.
     */
    public static byte encodeFlags(DeviceFingerprintTokenPolicy policy) {
        DeviceFingerprintSource deviceFingerprintSource = policy.getDeviceFingerprintSource();
        byte flags = 0;
        if (policy.isFailIfInvalid()) {
            // Setting bit 7 makes the byte negative, which the decoding in createPolicy depends
            // on.
            flags = (byte) (flags | 0x80);
        }
        if (!(deviceFingerprintSource instanceof FingerprintSource)) {
            // Sources not created here fall back to the global setting
            if (FingerprintConfig.isFailIfInvalid()) {
                flags = (byte) (flags | 1);
            }
        } else if (((FingerprintSource) deviceFingerprintSource).isFailIfInvalid()) {
            flags = (byte) (flags | 1);
        }
        if (deviceFingerprintSource.isActive(DeviceFingerprintSource.Type.SERVICE)) {
            flags = (byte) (flags | 2);
        }
        if (deviceFingerprintSource.isActive(DeviceFingerprintSource.Type.SOFT)) {
            flags = (byte) (flags | 4);
        }
        if (null != deviceFingerprintSource.getCustomData()) {
            flags = (byte) (flags | 8);
        }
        if (deviceFingerprintSource.isActive(DeviceFingerprintSource.Type.HARDWARE_KEY)) {
            flags = (byte) (flags | 0x10);
        }
        return flags;
    }

    public static DeviceFingerprintTokenPolicy createPolicy(byte[] customData, byte flags) {
        List<DeviceFingerprintSource.Type> list = new ArrayList<>();
        // The byte is sign-extended to int, so with bit 7 set, masking with ~0x7f leaves
        // 0xFFFFFF80, which is -128; e.g. 0x81 gives true, 0x01 gives 0 and false.
        boolean failIfInvalid = (~0x7f & flags) == -128;
        // Bit 0x08 is not read here.
        boolean sourceFailIfInvalid = (1 & flags) == 1;
        if ((2 & flags) == 2) {
            list.add(DeviceFingerprintSource.Type.SERVICE);
        }
        if ((4 & flags) == 4) {
            list.add(DeviceFingerprintSource.Type.SOFT);
        }
        if ((0x10 & flags) == 16) {
            list.add(DeviceFingerprintSource.Type.HARDWARE_KEY);
        }
        // Types are added in SERVICE, SOFT, HARDWARE_KEY order, and the array is empty when none
        // of those bits are set.
        return new DeviceFingerprintTokenPolicy(failIfInvalid,
                new FingerprintSource(sourceFailIfInvalid, customData, list.toArray(new DeviceFingerprintSource.Type[0])));
    }
}
