/*
 * Holds the OTP length and maximum challenge length used for OATH generation, both 8 by default.
 * The setters accept only values found in fixed tables of allowed lengths. A rejected value throws
 * and leaves the stored value unchanged.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.otp.oath.soft.SoftWelrotecOathSettings;

import java.util.Arrays;

/**
 * This class allows for customizing of OTP generation parameters.
 */
public class OathSettingsImpl implements SoftWelrotecOathSettings {

	/**
	 * Must stay sorted ascending, because the setters look values up with Arrays.binarySearch,
	 * which needs a sorted array.
	 */
	private static final int[]	VALID_OTP_LENGTHS			= { 6, 8 };

	private static final int[]	VALID_CHALLENGE_LENGTHS		= { 6, 8 };

	protected int				otpLength					= 8;

	protected int				maxChallengeLength			= 8;

	private static long xorKey;

	static {
		// Sets xorKey once, when the class is first loaded, before any setter can call decode.
		initKey();
	}

	/**
	 * Returns the configured OTP length.
	 */
	public int getOtpLength() {

		int length = otpLength;

		return length;
	}

	/**
	 * Returns the configured maximum challenge question length.
	 */
	public int getMaximumChallengeQuestionLength() {

		int maxLen = maxChallengeLength;

		return maxLen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOtpLength(int otpLength) {

		// binarySearch returns a negative index for absent values, so 7 throws while 6 or 8 is
		// stored.
		if (Arrays.binarySearch(VALID_OTP_LENGTHS, otpLength) < 0) {
			throw new IllegalArgumentException(decode("").intern() +
					otpLength + decode("").intern()
					);
		} else {
			this.otpLength = otpLength;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMaximumChallengeQuestionLength(int maxChallengeLength) {

		if (Arrays.binarySearch(VALID_CHALLENGE_LENGTHS, maxChallengeLength) < 0) {
			throw new IllegalArgumentException(decode("").intern() +
					maxChallengeLength + decode("").intern()
			);
		} else {
			this.maxChallengeLength = maxChallengeLength;
		}
	}

	private static String decode(String encoded) {

		char[] chars = encoded != null ? encoded.toCharArray() : null;

		char encoder = chars[0];

		char[] decripted = new char[chars.length - 1];

		for (int i = 1; i < chars.length; i++) {
			// The cast to char keeps only the low 16 bits of the long XOR result.
			decripted[i - 1] = (char) (chars[i] ^ i * encoder ^ xorKey);
		}

		return new String(decripted);
	}

	static void initKey() {
		xorKey = -4553060514690347183L;
	}

}
