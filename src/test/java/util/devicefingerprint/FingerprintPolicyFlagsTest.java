package util.devicefingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import org.junit.Test;

/**
 * The device fingerprint policy of a token is stored as one flag byte with the custom data.
 */
public class FingerprintPolicyFlagsTest {

    @Test
    public void policyRoundTripsThroughItsFlagByte() {
        byte[] custom = {1, 2, 3};
        DeviceFingerprintTokenPolicy policy = new DeviceFingerprintTokenPolicy(true,
                new FingerprintSource(false, custom, DeviceFingerprintSource.Type.SOFT,
                        DeviceFingerprintSource.Type.HARDWARE_KEY));
        byte flags = FingerprintPolicyFlags.encodeFlags(policy);
        assertEquals((byte) (0x80 | 0x04 | 0x08 | 0x10), flags);

        DeviceFingerprintTokenPolicy back = FingerprintPolicyFlags.createPolicy(custom, flags);
        assertTrue(back.isFailIfInvalid());
        DeviceFingerprintSource source = back.getDeviceFingerprintSource();
        assertFalse(((FingerprintSource) source).isFailIfInvalid());
        assertFalse(source.isActive(DeviceFingerprintSource.Type.SERVICE));
        assertTrue(source.isActive(DeviceFingerprintSource.Type.SOFT));
        assertTrue(source.isActive(DeviceFingerprintSource.Type.HARDWARE_KEY));
        assertArrayEquals(custom, source.getCustomData());
    }

    @Test
    public void defaultSourceFallsBackToTheGlobalSetting() {
        assertEquals((byte) (0x01 | 0x04), FingerprintPolicyFlags.encodeFlags(DeviceFingerprintTokenPolicy.DEFAULT));
    }
}
