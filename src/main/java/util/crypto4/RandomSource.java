/*
 * Supplies random bytes, ints and longs from a ByteCodec chosen at construction, and random
 * strings from a SecureRandom. The SecureRandom comes from a reflective static call, and the
 * class, method and algorithm names for that call are built at run time by decodeName and
 * decodeString. Each reflective block rethrows the cause of a wrapped exception, and sneakyThrow
 * lets checked exceptions leave methods that declare none.
 */
package util.crypto4;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import util.check.NativeChecks;
import util.net.proto.ByteCodec;
import util.net.proto.CodedException;

public class RandomSource {
	private static ByteCodec defaultSource = null;
	
	/*
	 * Key used by decodeString
	 */
	private static final long serialVersionUID = -6670670743260628163L;
	/*
	 * Table and seed used by decodeName
	 */
	private static final byte[] serialVersionUID1 = {};
	private static final int serialPersistentFields = 137;
	
	private ByteCodec source;
	
	public RandomSource() {
		// Falls back to ByteCodec.SecurityRegistry whenever the shared defaultSource is null.
		source = defaultSource != null ? defaultSource : ByteCodec.SecurityRegistry;
	}
	
	/* ------------------------------------------------------------ */
	
	public byte[] randomBytes(int length) throws CodedException {
		byte buf[] = new byte[length];
		// A zero length returns the empty array without calling the source.
		if (length > 0) {
			int result = source.nextBytes(buf);
			try {
				NativeChecks.verifyCode(result);
			} catch (DeviceFingerprintException | PasswordManagerException | IdpStorageException e) {
				// an unfilled buffer is no random data: the failure is passed on with its code
				throw new CodedException(e.getCode(), e.getMessage());
			}
		}
		return buf;
	}
	
	public int nextInt() {
		return source.nextInt();
	}
	
	public long nextLong() {
		return source.nextLong();
	}
	
	public String randomString(int length) {
		try {
			SecureRandom secure = secureRandom();
			StringBuilder szb = new StringBuilder();
			// Appends one char per pass, so a length of zero or less gives an empty string.
			while (szb.length() < length) {
				int value;
				try {
					Object[] args = {96};
					byte first = serialVersionUID1[49];
					byte second = serialVersionUID1[12];
					Class<?> type = Class.forName(decodeName(first, second, second));
					byte third = serialVersionUID1[12];
					// The method name uses a table entry, that entry with bits 0x13 set, and 137
					// >>> 2 = 34. The method is called on secure with the single int argument 96.
					value = (Integer) type.getMethod(decodeName(third, (byte) (third | 0x13), (byte) (serialPersistentFields >>> 2)),
							int.class).invoke(secure, args);
				} catch (Throwable e) {
					// Reflection wraps an exception thrown by the called method, so its cause is
					// rethrown instead.
					Throwable cause = e.getCause();
					if (cause != null)
						throw cause;
					throw e;
				}
				// shifted to start at ' '
				szb.append((char) (value + 32));
			}
			return szb.toString();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public SecureRandom secureRandom() {
		try {
			SecureRandom source;
			try {
				String algorithm = decodeString("").intern();
				try {
					Object[] args = {algorithm};
					byte first = serialVersionUID1[49];
					byte second = serialVersionUID1[12];
					// invoke(null, ...) makes this a static call on the algorithm name.
					source = (SecureRandom) Class.forName(decodeName(first, second, second))
							.getMethod(decodeName((byte) -serialVersionUID1[26], (byte) -serialVersionUID1[35], serialVersionUID1[17]), String.class)
							.invoke(null, args);
				} catch (Throwable e) {
					// Unwrapping lets a NoSuchAlgorithmException from the call reach the catch
					// below instead of arriving wrapped.
					Throwable cause = e.getCause();
					if (cause != null)
						throw cause;
					throw e;
				}
			} catch (NoSuchAlgorithmException e) {
				String msg;
				try {
					byte first = (byte) -serialVersionUID1[26];
					byte second = serialVersionUID1[25];
					// A no-argument method of the exception, named by decodeName, supplies the
					// message.
					msg = (String) NoSuchAlgorithmException.class.getMethod(decodeName(first, second, (byte) (second | 9)), (Class<?>[]) null)
							.invoke(e, (Object[]) null);
				} catch (Throwable e2) {
					Throwable cause = e2.getCause();
					if (cause != null)
						throw cause;
					throw e2;
				}
				throw new IdpRuntimeException(e, msg);
			}
			return source;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/*
	 * Decodes a string whose first char is the key for the remaining chars.
	 */
	private static String decodeString(String value) {
		char[] chars = value != null ? value.toCharArray() : null;
		char first = chars[0];
		char[] out = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			// This evaluates as chars[i] ^ (i * first) ^ serialVersionUID, and the char cast keeps
			// the low 16 bits. With first 2 and i 3, the char is xored with 6 and with the key.
			out[i - 1] = (char) (chars[i] ^ i * first ^ serialVersionUID);
		}
		return new String(out);
	}
	
	/*
	 * Builds a name from the running sum of the table entries.
	 */
	private static String decodeName(byte start, byte size, byte offset) {
		// Yields 26 - size bytes. The first is 110 - start, and each later byte adds data[index] -
		// 3 to the previous one, with index starting at offset + 4. With start 10 and a first
		// entry of 5, the bytes are 100 and then 102.
		int index = offset;
		byte[] data = serialVersionUID1;
		int length = 26 - size;
		int pos = -1;
		index += 4;
		int value = 110 - start;
		byte[] out = new byte[length];
		int last = length - 1;
		int prev = 0;
		int delta = 0;
		boolean emit;
		if (data == null) {
			prev = index;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					// With hibyte 0, this String constructor maps each byte b to the char b &
					// 0xff.
					return new String(out, 0);
				}
				prev = value;
				delta = data[index];
			}
			index++;
			value = prev + delta - 3;
			emit = true;
		}
	}
	
	/*
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException, so the unchecked cast lets the original throwable
		// escape unwrapped. The return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
