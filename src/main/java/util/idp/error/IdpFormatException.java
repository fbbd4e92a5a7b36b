/*
 * Builds an exception message by formatting an int argument into a pattern string that
 * decodeString derives at run time. decodeString permutes characters with CharPermuter under the
 * static key, rewrites the characters from index four onward using earlier characters and the key,
 * and then drops the first four.
 */
package util.idp.error;

import java.util.Locale;

import util.cipher2.CharPermuter;

public class IdpFormatException extends Exception {

	private static long key;

	private static int counter = 0;
	private static int counterIndex = 1;
	static {
		key = -9219007610368215821L;
	}

	/**
	 * The int is boxed and formatted with the default locale, and the pattern is interned so that
	 * equal decoded patterns share one String instance.
	 */
	public IdpFormatException(int value) {
		super(String.format(Locale.getDefault(), decodeString("").intern(),
				Integer.valueOf(value)));
	}

	private static String decodeString(String paramString) {
		Object obj = paramString;
		int x = 2 % 2;
		int next = counter + 31;
		counterIndex = next % 128;
		if (next % 2 == 0) {
			// always throws ArithmeticException
			int y = 14 / 0;
		}
		if (obj != null) {
			obj = ((String) obj).toCharArray();
		}
		char[] chars = CharPermuter.permute(key, (char[]) obj);
		int i = 4;

		while (i < chars.length) {
			int step = counterIndex + 17;
			counter = step % 128;
			if (step % 2 != 0) {
				chars[i] = (char) (int) ((chars[i] ^ chars[i - 4]) & i + 4 - key);
				i += 31;
			} else {
				chars[i] = (char) (int) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
				i += 1;
			}

			int x2 = 2 % 2;
		}

		// The first four characters only seed the rewrites in the loop and are cut from the
		// returned text.
		return new String(chars, 4, chars.length - 4);
	}
}
