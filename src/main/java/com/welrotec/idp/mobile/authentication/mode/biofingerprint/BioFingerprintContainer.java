package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;

/**
 * Authenticates the user with a fingerprint for an {@link Authenticatable}.
 */
@Deprecated
public abstract class BioFingerprintContainer {

    /**
     * Authenticates the user with a fingerprint.
     *
     * @param authenticatable the authenticatable that must be authenticated
     * @param cancellation    signal that can cancel the authentication
     * @param callbacks       receives the result
     */
    public abstract void authenticateUser(Authenticatable authenticatable, CancellationSignal cancellation,
            BioFingerprintAuthenticationCallbacks callbacks);
}
