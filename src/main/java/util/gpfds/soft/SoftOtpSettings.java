/*
 * Holds a configurable minimum OTP length, 7 by default, on top of the shared base OTP settings.
 * Its getter and setter share two static step counters whose parity can send a call into a failing
 * branch. decodeLabel builds a method name from a small static byte table for the getter's
 * reflective call.
 */
package util.gpfds.soft;

import com.welrotec.idp.mobile.otp.gpfds.soft.SoftGpfDsSettings;

import util.softcap.BaseOtpSettings;

public class SoftOtpSettings extends BaseOtpSettings implements SoftGpfDsSettings {
	
	/**
	 * There is no range check; the setter stores any int.
	 */
	protected int minOtpLength = 7;
	private static int lastResult;
	private static int stepIndex;
	private static byte[] dataBytes;
	private static int keyConstant;

	static {
		initTables();
		lastResult = 0;
		stepIndex = 1;
	}
	
	public int getMinimumOtpLength() {
		try {
			int _step = stepIndex + 61;
			lastResult = _step % 128;
			int otpLength = minOtpLength;
			if (_step % 2 != 0) {
				// reflective call on a null target, fails for this counter parity
				try {
					byte x = (byte) 0;
					byte y = x;
					((Integer) Object.class.getMethod(decodeLabel(x, y, y), (Class<?>[]) null)
							.invoke(null, (Object[]) null)).intValue();
				} catch (Throwable c) {
					final Throwable cause = c.getCause();
					if (null != cause) throw cause;
					throw c;
				}
			}
			_step = lastResult + 65;
			stepIndex = _step % 128;
			return otpLength;
		} catch (Throwable c) {
			throw sneakyThrow(c);
		}
	}

	@Override
	public void setMinimumOtpLength(int minimumOtpLength) {
		int _step = stepIndex + 23;
		lastResult = _step % 128;
		// The new value is stored before the parity check, so it stays set even if that check
		// throws.
		minOtpLength = minimumOtpLength;
		_step = stepIndex + 99;
		lastResult = _step % 128;
		if (_step % 2 != 0) {
			// deliberately fails for this counter parity
			int factor = 58 / 0;
		}
	}
	
	/**
	 * Produces 8 - 4 * x bytes. The first is 104 - 4 * z, and each next one is the previous byte -
	 * dataBytes[i] + 3, with i starting at 4 - 2 * y and rising by one per byte.
	 */
	private static String decodeLabel(final int x, final byte y, final int z) {
		byte[] table = dataBytes;
		int k = 0;
		int last = 104 - 4 * z;
		int params = 3 - 2 * y;
		int end = 8 - 4 * x;
		byte[] res = new byte[end];
		end--;
		int previous = 0;
		int delta = 0;
		boolean next;
		if (null == table) {
			previous = last;
			delta = end;
			next = false;
		} else {
			next = true;
		}
		while (true) {
			if (next) {
				params++;
				res[k] = (byte) last;
				if (k == end) {
					return new String(res, 0);
				}
				previous = last;
				delta = table[params];
				k++;
				next = false;
				continue;
			}
			last = previous - delta + 3;
			next = true;
		}
	}

	private static void initTables() {
		dataBytes=new byte[] { 29, -77, -59, -112, 10, -15, 14, 40, -41, 14, 2, };
		keyConstant=94;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
