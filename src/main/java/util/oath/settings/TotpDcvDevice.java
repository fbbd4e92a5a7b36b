package util.oath.settings;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.oath.DcvOathDevice;
import com.welrotec.idp.mobile.otp.oath.OathDevice;

import java.util.Arrays;

import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.check.UtcClock;

/**
 * This class encapsulates components required for OATH TOTP OTP generation with DCV enhancement.
 */
public class TotpDcvDevice implements DcvOathDevice {
	private SoftOathToken2		seedStore;

	private OathParameters		parameters;

	private UtcClock			codec;
	private OathDevice			device;

	/**
	 * Constructor.
	 * 
	 * @param store     token seed store
	 * @param params    OTP generation parameters
	 * @param clockImpl custom UTC clock
	 * 
	 * @throws IdpStorageException
	 * @throws PasswordManagerException
	 * @throws DeviceFingerprintException
	 */

	public TotpDcvDevice(SoftOathToken2 store, OathParameters params, UtcClock clockImpl)
			throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
		SecureCodec.checkAllNotNull(new Object[] { store });
		SecureCodec.checkAllNotNull(new Object[] { params });

		this.seedStore = store;
		this.parameters = params;
		this.codec = clockImpl;
	}

	/**
	 * Gets a dynamic code built from the last digits of the current TOTP.
	 * 
	 * @param authInput An object holding the input parameters for OathAuthenticator
	 * 
	 * @return The DCV, or null if no TOTP of at least the configured length was produced.
	 */
	@Override
	public SecureString getDcv(AuthInput authInput) throws IdpException {

		SecureString totp = null;
		SecureString dcv = null;

		byte[] tempBytes;
		byte[] resultBytes;
		int otpLen = parameters.getOtpLength();

		if (device == null) {

			device = new SoftOathDevice(seedStore, createSettings(parameters), codec);
		}
		totp = device.getTotp(authInput);

		if (totp != null) {

			if (totp.length() >= otpLen) {
				tempBytes = totp.toByteArray();
				resultBytes = new byte[otpLen];

				Arrays.fill(resultBytes, (byte) '0');

				// keep the last otpLen digits of the TOTP
				int srcPos = totp.length() - otpLen;

				System.arraycopy(tempBytes, srcPos, resultBytes, 0, otpLen);

				dcv = new EncodedSecureString(resultBytes, true);

				SecureCodec.xorBytes(tempBytes);
			}
		}

		if (totp != null) {
			totp.wipe();
		}

		return dcv;
	}

	/**
	 * Returns the time duration (in seconds) until the last OTP expires and is no
	 * longer valid.
	 * 
	 * @return The time (in seconds) until the last OTP expires or Integer.MAX_VALUE
	 *         if last OTP doesn't expire.
	 */
	@Override
	public int getLastDcvLifespan() {

		int lifeSpan = Integer.MAX_VALUE;

		if (device != null) {
			lifeSpan = device.getLastOtpLifespan();
		}
		return lifeSpan;
	}

	// ---- Private helper methods --------------------------------------------------

	private TotpSettings createSettings(OathParameters params) {

		final int length = 6;

		TotpSettings settings = new TotpSettings();

		settings.setTotpLength(length);
		settings.setTotpHashAlgorithm(params.getHashAlgorithm());
		settings.setTotpStartTime(params.getStartTime());
		settings.setTotpTimestepSize(params.getTimestepSize());
		settings.setTotpTimestepType(params.getTimestepType());

		return settings;
	}
}
