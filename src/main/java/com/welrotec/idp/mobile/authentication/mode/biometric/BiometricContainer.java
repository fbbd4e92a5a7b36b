package com.welrotec.idp.mobile.authentication.mode.biometric;

import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;

/**
 * Shows the system biometric prompt and authenticates the user for an {@link Authenticatable}.
 */
public abstract class BiometricContainer {

    /**
     * Authenticates the user with the biometric prompt.
     *
     * @param authenticatable     the authenticatable that must be authenticated
     * @param title               title of the prompt
     * @param subtitle            subtitle of the prompt
     * @param description         description of the prompt
     * @param negativeButtonLabel label of the negative button
     * @param cancellationSignal  signal that can cancel the authentication
     * @param callbacks           receives the result
     */
    public abstract void authenticateUser(Authenticatable authenticatable, String title, String subtitle,
            String description, String negativeButtonLabel, CancellationSignal cancellationSignal,
            BiometricAuthenticationCallbacks callbacks);
}
