package util.oath.settings;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

/**
 * OATH settings whose TOTP part is set by the caller.
 */
public class TotpSettings extends OathSettings {

	public void setTotpLength(int length) {
		totpLength = length;
	}

	public void setTotpHashAlgorithm(SoftOathSettings.OathHashAlgorithm algorithm) {
		totpHashAlgorithm = algorithm;
	}

	public void setTotpStartTime(long time) {
		totpStartTime = time;
	}

	public void setTotpTimestepSize(int size) {
		totpTimestepSize = size;
	}

	public void setTotpTimestepType(SoftOathSettings.OathTimestepType type) {
		totpTimestepType = type;
	}
}
