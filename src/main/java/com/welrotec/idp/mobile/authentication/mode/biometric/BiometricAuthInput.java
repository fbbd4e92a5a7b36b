package com.welrotec.idp.mobile.authentication.mode.biometric;

import com.welrotec.idp.mobile.authentication.AuthInput;

/**
 * The input delivered by a successful biometric authentication.
 */
public interface BiometricAuthInput extends AuthInput {
}
