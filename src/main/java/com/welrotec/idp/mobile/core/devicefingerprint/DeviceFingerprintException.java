package com.welrotec.idp.mobile.core.devicefingerprint;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultCode;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * Thrown when the device fingerprint cannot be read or does not match; {@link #getCode()} is one
 * of the {@code FINGERPRINT_*} codes of {@link IdpResultCode}.
 */
public class DeviceFingerprintException extends IdpException {

	public DeviceFingerprintException(String details) {
		super(IdpResultDomain.FINGERPRINT, IdpResultCode.FINGERPRINT_FAILED_TO_READ_DATA, details);
	}

	public DeviceFingerprintException(int errorCode, String details) {
		super(IdpResultDomain.FINGERPRINT, errorCode, details);
	}

	public DeviceFingerprintException(int errorCode, Throwable cause, String details) {
		super(IdpResultDomain.FINGERPRINT, errorCode, cause, details);
	}
}
