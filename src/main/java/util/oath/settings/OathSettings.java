package util.oath.settings;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

/**
 * The HOTP, TOTP and OCRA settings that {@link SoftOathDevice} computes with. Lengths default as in
 * {@link OathSettingsImpl}; TOTP steps 30 seconds from the epoch; OCRA uses no counter, password,
 * session information or time step.
 */
public class OathSettings implements SoftOathSettings {
	protected int							hotpLength						= 8;
	protected OathHashAlgorithm				hotpHashAlgorithm				= OathHashAlgorithm.SHA1;
	protected int							totpLength						= 8;
	protected OathHashAlgorithm				totpHashAlgorithm				= OathHashAlgorithm.SHA1;
	protected long							totpStartTime					= 0L;
	protected int							totpTimestepSize				= 30;
	protected OathTimestepType				totpTimestepType				= OathTimestepType.SECONDS;
	protected int							ocraOtpLength					= 8;
	protected OathHashAlgorithm				ocraHashAlgorithm				= OathHashAlgorithm.SHA1;
	protected boolean						ocraCounterUsed					= false;
	protected int							ocraChallengeQuestionLength		= 8;
	protected OcraChallengeFormat			ocraChallengeQuestionFormat		= OcraChallengeFormat.NUMERIC;
	protected OcraPasswordHashAlgorithm		ocraPasswordHashAlgorithm		= OcraPasswordHashAlgorithm.NONE;
	protected int							ocraSessionLength				= -1;
	protected long							ocraStartTime					= 0L;
	protected int							ocraTimestepSize				= 0;
	protected OathTimestepType				ocraTimestepType				= OathTimestepType.NONE;

	public int getHotpLength() {
		return hotpLength;
	}

	public OathHashAlgorithm getHotpHashAlgorithm() {
		return hotpHashAlgorithm;
	}

	public int getTotpLength() {
		return totpLength;
	}

	public OathHashAlgorithm getTotpHashAlgorithm() {
		return totpHashAlgorithm;
	}

	public long getTotpStartTime() {
		return totpStartTime;
	}

	public int getTotpTimestepSize() {
		return totpTimestepSize;
	}

	public OathTimestepType getTotpTimestepType() {
		return totpTimestepType;
	}

	public int getOcraOtpLength() {
		return ocraOtpLength;
	}

	public OathHashAlgorithm getOcraHashAlgorithm() {
		return ocraHashAlgorithm;
	}

	public boolean isOcraCounterUsed() {
		return ocraCounterUsed;
	}

	public int getOcraChallengeQuestionLength() {
		return ocraChallengeQuestionLength;
	}

	public OcraChallengeFormat getOcraChallengeQuestionFormat() {
		return ocraChallengeQuestionFormat;
	}

	public OcraPasswordHashAlgorithm getOcraPasswordHashAlgorithm() {
		return ocraPasswordHashAlgorithm;
	}

	/** @return the maximum length of the OCRA session information; negative when none is used */
	public int getOcraSessionLength() {
		return ocraSessionLength;
	}

	public long getOcraStartTime() {
		return ocraStartTime;
	}

	public int getOcraTimestepSize() {
		return ocraTimestepSize;
	}

	public OathTimestepType getOcraTimestepType() {
		return ocraTimestepType;
	}
}
