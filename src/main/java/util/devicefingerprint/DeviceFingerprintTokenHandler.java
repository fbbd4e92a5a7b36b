/*
 * Holds a device fingerprint policy and produces a three-byte token from it: one flags byte
 * followed by two key bytes. Each constructor first loads the fingerprint payload once. The
 * byte-array constructor rebuilds the policy from such a token and, when asked, checks the token's
 * key bytes against the locally derived key. getCachedKey derives that key lazily from the
 * payload, load() assembles the token, and wipeSecrets clears it. Message strings come from
 * decodeText, which reads a static byte table, and static step counters are shared by every
 * instance.
 */
package util.devicefingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import java.io.IOException;
import java.util.Arrays;

import util.net.proto.ActivationManager;
import util.check.SecureCodec;
import util.cipher.BlobCodec;
import util.device2.FingerprintLoader;

public class DeviceFingerprintTokenHandler extends FingerprintLoader
		implements util.secure.core.device2.FingerprintSource {

	/**
	 * Set once by a constructor and read by loadFingerprintSource, getCachedKey and load.
	 */
	private DeviceFingerprintTokenPolicy policy;

	/**
	 * Computed on first use by getCachedKey and reused afterwards; load copies exactly two bytes
	 * from it.
	 */
	private byte[] cachedKey = null;
	/**
	 * stateIndex, stateKey and lastResult are offsets used only by decodeText to turn its
	 * arguments into table positions, a length and a starting character.
	 */
	private static int stateIndex = -16597034;
	private static int stateKey = 92;
	private static int lastResult = -1835575034;
	private static byte[] dataBytes;
	private static short[] dataShorts;
	/**
	 * Static step counters, kept in the range 0 to 127; calls on any instance advance them, and
	 * their parity selects the failing branches.
	 */
	private static int stepIndex = 0;
	private static int stepCounter = 1;
	private static byte[] byteTable;
	private static int keyConstant;

	static {
		initByteTable();
		dataBytes = new byte[] { -33, -78, -30, 41, 118, -34, 29, -117, -28, -32, -33, -20, -71, 30, -117, -31, -24,
				-73, -73, -23, -76, -16, 113, -13, 97, -54, -78, 8, 9, 87, 4, 96, 17, 96, 93, 9, 3, -56, -101, 4, 92,
				83, -11, 5, -54, -78, 15, 96, -57, -107, 91, -70, -94, 95, 93, 3, 14, -5, -29, 44, -32, 48, -32, 107,
				-98, -24, 70, -52, 56, -122, -96, -32, -38, -36, 62, 39, 125, 23, -48, -24, -110, -113, 33, -114, 26,
				-121, 26, 19, -113, -115, -46, -43, -114, 22, 29, 123, -117, -48, -40, 21, 23, -123, 37, -124, 111, 0,
				0, 0, 0 };
	}

	/**
	 * Rejects a null policy before anything else, so the payload load always has a policy to
	 * query.
	 */
	public DeviceFingerprintTokenHandler(DeviceFingerprintTokenPolicy policy)
			throws DeviceFingerprintException {
		if (null == policy)
			throw new IllegalArgumentException(
					decodeText((byte)18, -69, (short)51, 16597034, 1835575099).intern());
		this.policy = policy;
		try {
			loadFingerprintSource();
		} catch (IOException e) {
			throw new DeviceFingerprintException(3100, e,
					decodeText((byte)-45, -55, (short)-51, 16597056, 1835575104).intern());
		}
	}

	/**
	 * Accepts a token in the format load() produces: key[0] is the flags byte, and the rest holds
	 * the key bytes to verify.
	 */
	public DeviceFingerprintTokenHandler(byte[] def, byte[] key,
			boolean onlyIfValid) throws DeviceFingerprintException {
		// Any length other than 3 is rejected before the policy is built, so key[0] below is
		// always present.
		if (key.length != 3)
			throw new IllegalArgumentException(
					decodeText((byte)46, -74, (short)-9, 16597092, 1835575121)
							.intern());
		policy = FingerprintPolicyFlags.createPolicy(def, key[0]);
		try {
			loadFingerprintSource();
		} catch (IOException e) {
			throw new DeviceFingerprintException(3100, e,
					decodeText((byte)-45, -55, (short)-51, 16597056, 1835575104).intern());
		}
		// The key comparison runs only when the rebuilt policy is fail-if-invalid and the caller
		// passed onlyIfValid; otherwise a mismatched key is accepted.
		if (policy.isFailIfInvalid()) {
			// verify the embedded device fingerprint key against the key
			// derived from the fingerprint policy and the fingerprint source.
			if (onlyIfValid) {
				byte[] dfpKey = SecureCodec.copyRange(key, 1, 3);
				// Comparing with getCachedKey also fills the cache, so a later load() reuses this
				// key.
				if (!Arrays.equals(dfpKey, this.getCachedKey())) {
					throw new DeviceFingerprintException(3101,
							decodeText((byte)57, -61, (short)-83, 16597109, 1835575107).intern());
				}

			}

		}

	}

	// Method used to create, init and compute fingerprint
	private void loadFingerprintSource() throws IOException,
			DeviceFingerprintException {
		int _step = stepCounter + 109;
		stepIndex = _step % 128;
		// The payload is computed only while it is null, so repeated calls do nothing.
		if (null == payload) {
			_step = stepCounter + 55;
			stepIndex = _step % 128;
			source = policy.getDeviceFingerprintSource();
			// A FingerprintSource resets helper only when it is itself fail-if-invalid; any other
			// source resets only when ActivationManager.check() returns true.
			if (source instanceof FingerprintSource) {
				if (((FingerprintSource)source).isFailIfInvalid()) {
					_step = stepIndex + 109;
					stepCounter = _step % 128;
					helper.reset();
					if (_step % 2 == 0) {
						// deliberately fails for this counter parity
						int length = ((Object[]) null).length;
					}
				}
			} else {
				_step = stepCounter + 75;
				stepIndex = _step % 128;
				boolean reset = ActivationManager.check();
				if (_step % 2 != 0) {
					// deliberately fails for this counter parity
					int x = 76 / 0;
				}
				if (reset) {
					helper.reset();
					_step = stepCounter + 69;
					stepIndex = _step % 128;
				}
			}
			// The three reads run after any helper reset and before compute on both branches.
			readKeys();
			readStates();
			readOffset();
			payload = helper.compute();
			_step = stepCounter + 113;
			stepIndex = _step % 128;
		}
		_step = stepIndex + 39;
		stepCounter = _step % 128;
	}

	// Method to create a cache for devicefingerprint key
	private byte[] getCachedKey() {
		int _step = stepCounter + 35;
		stepIndex = _step % 128;
		if (_step % 2 != 0) {
			// deliberately fails for this counter parity
			int a = 27 / 0;
		}
		if (null == cachedKey) {
			if (policy.isFailIfInvalid()) {
				// Only the fail-if-invalid case derives the key from the payload; the result must
				// have at least two bytes, because load copies two.
				cachedKey = BlobCodec.decodeBlob(payload, 2);
				_step = stepIndex + 35;
				stepCounter = _step % 128;
			} else {
				_step = stepIndex + 117;
				stepCounter = _step % 128;
				// A non-validating policy gets a two-byte zero key, so its token is the flags byte
				// followed by 0, 0.
				cachedKey = new byte[2];
				_step = stepIndex + 105;
				stepCounter = _step % 128;
			}
		} 
		byte[] key = cachedKey;
		_step = stepIndex + 45;
		stepCounter = _step % 128;
		return key;
	}

	/**
	 * Builds a fresh array on every call, so callers may keep or modify it.
	 */
	public byte[] load() {
		int _step = stepIndex + 53;
		stepCounter = _step % 128;
		byte[] result = new byte[3];
		result[0] = FingerprintPolicyFlags.encodeFlags(policy); // encode the flags

		System.arraycopy(getCachedKey(), 0, result, 1, 2); // copying first two
															// bytes of cache to
															// output
		_step = stepCounter + 71;
		stepIndex = _step % 128;
		return result;
	}

	@Override
	public void wipeSecrets() {
		try {
			int _step = stepCounter + 113;
			stepIndex = _step % 128;
			super.wipeSecrets();
			// The cachedKey reference itself is kept, so later getCachedKey calls return this same
			// array instead of deriving it again.
			SecureCodec.xorBytes(cachedKey);
			_step = stepIndex + 33;
			stepCounter = _step % 128;
			if (_step % 2 == 0) {
				// reflective call on a null target, fails for this counter parity
				try {
					byte b = (byte) (byteTable[16] - 1);
					byte b1 = (byte) (b - 1);
					((Integer) Object.class.getMethod(decodeName(b, b1, b1), (Class<?>[]) null)
							.invoke(null, (Object[]) null)).intValue();
				} catch (Throwable etw) {
					// Rethrows the cause carried by a reflective invocation failure, not the
					// wrapper.
					final Throwable c = etw.getCause();
					if ( null != c )  throw c;
					throw etw;
				}
			}
		} catch (Throwable c) {
			// Rethrows any Throwable, checked ones included, without declaring it.
			throw sneakyThrow(c);
		}
	}

	/**
	 * Builds a message text from dataBytes. Its length is x + stateKey. If that sum is -1, the
	 * length is read from the table instead; for example, x = -93 gives -1. y + stateIndex turns y
	 * into a table index, so y = 16597056 gives 22.
	 */
	private static String decodeText(final byte _k, int x, short a, final int y, final int z) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			int len = x + stateKey;
			boolean fromTable = len == -1;
			if (fromTable) {
				if (dataBytes != null) {
					len = (byte) (dataBytes[y + stateIndex] + stateKey);
				} else {
					len = (short) (dataShorts[y + stateIndex] + stateKey);
				}
			}
			if (len > 0) {
				int _step = stepIndex + 31;
				stepCounter = _step % 128;
				// The walk starts at the far end of the text's range and moves backward; it moves
				// one place further when the first slot held the length.
				int pos = y + len - 2 + stateIndex + (fromTable ? 1 : 0);
				// Each later character adds (table byte + a) XOR _k to the previous one, so every
				// character depends on all earlier ones.
				char _t = (char) (z + lastResult);
				stringBuilder.append(_t);
				for (int factor = 1; factor < len; factor++) {
					_step = stepIndex + 115;
					stepCounter = _step % 128;
					if (dataBytes != null) {
						_t += (byte) (dataBytes[pos--] + a) ^ _k;
					} else {
						_t += (short) (dataShorts[pos--] + a) ^ _k;
					}
					stringBuilder.append(_t);
					_step = stepIndex + 101;
					stepCounter = _step % 128;
				}
			}
			try {
				byte b = (byte) 0;
				byte b1 = b;
				// Calls a no-argument Object method, whose name decodeName yields, on the builder
				// to obtain the result string.
				return (String) Object.class.getMethod(decodeName(b, b1, (byte) (b1 + 1)), (Class<?>[]) null)
						.invoke(stringBuilder, (Object[]) null);
			} catch (Throwable ew) {
				final Throwable c = ew.getCause();
				if ( null != c )  throw c;
				throw ew;
			}
		} catch (Throwable c) {
			throw sneakyThrow(c);
		}
	}

	/**
	 * Produces 3 * _i + 8 bytes. The first is 12 * b + 104, and each next one is the previous byte
	 * + byteTable[pos] + 3, with pos starting at 11 - 7 * factor and rising by one per byte.
	 */
	private static String decodeName(int factor, short _i, byte b) {
		int pos = 11 - 7 * factor;
		int len = 3 * _i + 8;
		int key = 12 * b + 104;
		int n = 0;
		byte[] table = byteTable;
		byte[] result = new byte[len];
		int subTotal = 0;
		int lastFactor = 0;
		boolean go;
		if ( table == null ) {
			subTotal = key;
			lastFactor = pos;
			go = false;
		} else {
			go = true;
		}
		while ( true ) {
			if ( go ) {
				result[n++] = (byte)key;
				if ( n == len ) {
					// Each byte becomes one char with a zero high byte.
					return new String(result,0);
				}
				subTotal = key;
				lastFactor = table[pos];
				go = false;
				continue;
			}
			key = subTotal + lastFactor + 3;
			pos++;
			go = true;
		}
	}
	
	private static void initByteTable() {
		// Read by decodeName and, in wipeSecrets, by the reflective branch.
		byteTable = (new byte[] { 76, 72, -64, -99, -10, 15, -14, -40, 41,
				-14, -2, -8, -31, 30, -5, -12, 2, -10,  });
		keyConstant = 192;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
