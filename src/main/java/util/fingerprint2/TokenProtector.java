/*
 * Produces random session tokens and reads back the stored internal key for an entry, passing each
 * through methods of a service fetched by reflection on every call. Reflective calls go through
 * invokeMethod, which rethrows the called method's own exception. Failures in protectData are
 * rewrapped using method names built by decodeString from the key table, which the static
 * initializer fills first. Both public methods end in sneakyThrow, so checked exceptions pass
 * through undeclared.
 */
package util.fingerprint2;

import android.util.Base64;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.check.SecureCodec;
import util.net.proto.CodedException;
import util.crypto4.RandomSource;
import util.core.platform.crypto.params.AlgorithmParams;
import util.core.internal.reflect.ClassResolver;

public class TokenProtector {
	private static byte[] keyBytes;
	private static int keyIndex;

	static { initKeyData(); }
	public static String generateToken() throws CodedException {
		try {
			RandomSource random = new RandomSource();
			// The null target makes this a static call that returns the service instance used
			// below.
			Object service = invokeMethod((Class<?>) ClassResolver.resolve(12, '\0', 12), "\u02ca",
					new Class<?>[0], null);
			SecureCodec.checkAllNotNull(new Object[]{service});
			byte[] tokenBytes;
			String t;
			// Draw new random tokens until the resolved service accepts one.
			do {
				// 16 bytes encode to 24 Base64 characters, and flag 0 is Base64.DEFAULT, which
				// also appends a line break.
				tokenBytes = random.randomBytes(16);
				t = Base64.encodeToString(tokenBytes, 0);
			} while (t == null || t.isEmpty()
					|| (Boolean) invokeMethod((Class<?>) ClassResolver.resolve(12, '\0', 12), "\u02cb",
							new Class<?>[]{String.class}, service, t));
			// Reached only once the second reflective call returns false for the candidate; a null
			// result would fail unboxing and leave through sneakyThrow.
			return t;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static byte[] protectData(String data) throws IdpAuthException {
		try {
			SecureCodec.checkAllStringsNotEmpty(data);
			BlobStore store = StoreProvider.getStore();
			SecureCodec.checkAllNotNull(new Object[]{store});
			Object service = invokeMethod((Class<?>) ClassResolver.resolve(12, '\0', 12), "\u02ca",
					new Class<?>[0], null);
			SecureCodec.checkAllNotNull(new Object[]{service});
			byte[] secret = null;
			try {
				// An unknown entry gives null rather than an exception, and the finally block
				// still runs while secret is null.
				if (!store.containsEntry(data)) {
					return null;
				}
				secret = store.getBlob(data, BlobStore.ColumnName.WRAPPED_INTERNAL_KEY.getName());
				SecureCodec.checkAllNotNull(new Object[]{secret});
				// The stored blob and AlgorithmParams.DEFAULT go to another service method, whose
				// byte[] result is returned unchanged.
				byte[] wrappedSecret = (byte[]) invokeMethod((Class<?>) ClassResolver.resolve(12, '\0', 12),
						"\u0971", new Class<?>[]{byte[].class, AlgorithmParams.class}, service, secret,
						AlgorithmParams.DEFAULT);
				return wrappedSecret;
			}
			catch (IdpStorageException e) {
				// The code is the caught exception's hash code, the cause and message come from
				// reflective calls named by decodeString, and the exception itself rides in the
				// argument array.
				throw new IdpAuthException(e.hashCode(),
						(Throwable) invokeMethod(IdpStorageException.class, decodeString(0, 0, (short) -1),
								new Class<?>[0], e),
						(String) invokeMethod(IdpStorageException.class, decodeString(0, 1, (short) 6),
								new Class<?>[0], e),
						new Object[]{e});
			} catch (BadPaddingException e) {
				throw new IdpAuthException(e.hashCode(),
						(Throwable) invokeMethod(BadPaddingException.class, decodeString(0, 0, (short) -1),
								new Class<?>[0], e),
						(String) invokeMethod(BadPaddingException.class, decodeString(0, 1, (short) 6),
								new Class<?>[0], e),
						new Object[]{e});
			} catch (IllegalBlockSizeException e) {
				// A block-size failure clears all biometric state and closes the auth flow, then
				// fails with 6216; if that cleanup throws, 6217 is raised instead.
				try {
					(new BiometricAuthImpl()).clearAll();
					AuthFlow.getInstance().close();
				} catch (Exception ex) {
					throw new IdpAuthException(6217,
							(Throwable) invokeMethod(IllegalBlockSizeException.class, decodeString(0, 0, (short) -1),
									new Class<?>[0], e),
							(String) invokeMethod(IllegalBlockSizeException.class, decodeString(0, 1, (short) 6),
									new Class<?>[0], e),
							new Object[]{e});
				}
				throw new IdpAuthException(6216,
						(Throwable) invokeMethod(IllegalBlockSizeException.class, decodeString(0, 0, (short) -1),
								new Class<?>[0], e),
						(String) invokeMethod(IllegalBlockSizeException.class, decodeString(0, 1, (short) 6),
								new Class<?>[0], e),
						new Object[]{e});
			} catch (Exception e) {
				throw new IdpAuthException(e.hashCode(),
						(Throwable) invokeMethod(Exception.class, decodeString(0, 0, (short) -1),
								new Class<?>[0], e),
						(String) invokeMethod(Exception.class, decodeString(0, 1, (short) 6),
								new Class<?>[0], e),
						new Object[]{e});
			} finally {
				// Runs on every exit, including the early null return and each rethrow above.
				SecureCodec.xorBytes(secret);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Calls a method reflectively and rethrows the exception raised by the called method itself.
	private static Object invokeMethod(Class<?> type, String name, Class<?>[] parameterTypes, Object target,
			Object... args) throws Throwable {
		try {
			return type.getMethod(name, parameterTypes).invoke(target, args);
		} catch (Throwable e) {
			// An InvocationTargetException holds the called method's exception as its cause; a
			// lookup failure without a cause, such as a missing method, is rethrown as is.
			Throwable cause = e.getCause();
			if (cause != null) {
				throw cause;
			}
			throw e;
		}
	}

	/**
	 * Called from the static initializer, so the table exists before decodeString first reads it.
	 */
	private static void initKeyData() {
		keyBytes = new byte[]{102, 125, -27, 5, -7, -24, 40, -39, -29, -7, 5, -7, -24, 30, -33, -23, -9, 9, -15, -7};
		keyIndex = 223;
	}

	// Builds a string from the key table, starting at the given offset.
	private static String decodeString(int executionId, int bufferSize, short ivIndex) {
		int dataLength = 0;
		int index = ivIndex + 4;
		byte[] table = keyBytes;
		int v = 103 - 3 * executionId;
		// The result always has 2*bufferSize+8 characters: 8 for bufferSize 0 and 10 for
		// bufferSize 1.
		int bufLen = 2 * bufferSize;
		bufLen += 8;
		byte[] cryptBuf = new byte[bufLen];
		bufLen--;
		int iterations = 0;
		int bufferRemained = 0;
		boolean emit;
		if (table == null) {
			iterations = index;
			bufferRemained = bufLen;
			emit = false;
		} else {
			emit = true;
		}
		do {
			if (emit) {
				index++;
				cryptBuf[dataLength] = (byte) v;
				if (dataLength++ == bufLen) {
					break;
				}
				iterations = v;
				bufferRemained = table[index];
				emit = false;
			}
			else {
				// Each value after the first is the previous value minus the next table byte minus
				// 9; reads start at table[ivIndex+5], so ivIndex 6 with bufferSize 1 reads
				// table[11] through table[19], the last entry.
				v = iterations + - bufferRemained - 9;
				emit = true;
			}
		} while (true);

		// The hibyte constructor maps each byte to a char with high byte 0, so negative bytes
		// become values 128 to 255.
		return new String(cryptBuf, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
