package util.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device fingerprint: FingerprintLoader hashes the source's types, the device
 * values and the custom data into a stable SHA-256 fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoaderJobTest {

	@Test
	public void fingerprintIsStableAndFollowsTheSource() throws Exception {
		byte[] first = new FingerprintLoader(DeviceFingerprintSource.DEFAULT).loadFingerprint();
		assertEquals(32, first.length);
		assertArrayEquals(first, new FingerprintLoader(DeviceFingerprintSource.DEFAULT).loadFingerprint());
		byte[] custom = new FingerprintLoader(new DeviceFingerprintSource(new byte[]{1},
				DeviceFingerprintSource.Type.SOFT)).loadFingerprint();
		assertFalse(Arrays.equals(first, custom));
	}
}
