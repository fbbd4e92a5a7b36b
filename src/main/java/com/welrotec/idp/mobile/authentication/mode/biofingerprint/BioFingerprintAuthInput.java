package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.authentication.AuthInput;

/**
 * The input delivered by a successful fingerprint authentication.
 */
@Deprecated
public interface BioFingerprintAuthInput extends AuthInput {
}
