package util.oath.settings;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

/**
 * The TOTP parameters of a token that a DCV is computed from.
 */
public class OathParameters {
	private final int									otpLength;
	private final SoftOathSettings.OathHashAlgorithm	hashAlgorithm;
	private final long									startTime;
	private final int									timestepSize;
	private final SoftOathSettings.OathTimestepType		timestepType;

	public OathParameters(int otpLength, SoftOathSettings.OathHashAlgorithm hashAlgorithm, long startTime,
			int timestepSize, SoftOathSettings.OathTimestepType timestepType) {
		this.otpLength = otpLength;
		this.hashAlgorithm = hashAlgorithm;
		this.startTime = startTime;
		this.timestepSize = timestepSize;
		this.timestepType = timestepType;
	}

	public int getOtpLength() {
		return otpLength;
	}

	public SoftOathSettings.OathHashAlgorithm getHashAlgorithm() {
		return hashAlgorithm;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTimestepSize() {
		return timestepSize;
	}

	public SoftOathSettings.OathTimestepType getTimestepType() {
		return timestepType;
	}
}
