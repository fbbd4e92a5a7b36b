package util.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.crypto.wrap.FingerprintCallback;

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

	@Test
	public void theSaltCallbackWritesNothingPastTheCallersBuffer() {
		// The native caller offers 4 bytes for the 32-byte digest: only the length goes back.
		Memory block = new Memory(32);
		block.clear();
		Pointer salt = new Pointer(Pointer.nativeValue(block));
		Memory saltLength = new Memory(4);
		saltLength.setInt(0, 4);
		Memory state = new Memory(3);
		state.clear();
		// The digest is then wiped through SecureCodec, whose static initialiser reads a hidden table.
		assertThrows(LinkageError.class,
				() -> new FingerprintCallback().callback(state, 3, null, 0, salt, saltLength, 0, 1));
		assertEquals(32, saltLength.getInt(0));
		assertArrayEquals(new byte[32], block.getByteArray(0, 32));
	}
}
