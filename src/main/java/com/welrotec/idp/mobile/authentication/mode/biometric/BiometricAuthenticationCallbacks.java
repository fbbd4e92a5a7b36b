package com.welrotec.idp.mobile.authentication.mode.biometric;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Provides authentication callbacks that act on collected biometric data. This includes
 * in the delivery of input of collected data neccessary and delivery of any encountered errors.
 */
public interface BiometricAuthenticationCallbacks {
    /**
     * Called when the biometric authentication process has completed successfully.
     *
     * @param input a BiometricAuthInput object containing the authentication input
     */
    void onSuccess(BiometricAuthInput input);

    /**
     * Receives error details of any encountered errors.
     *
     * @param exception IdpException containing error details
     */
    void onError(IdpException exception);

    /**
     * Callback method representing a fatal authentication error.
     *
     * @param errorCode   the error details
     * @param errorString the error details as string
     */
    void onAuthenticationError(int errorCode, CharSequence errorString);

    /**
     * Receives help details in the course of the authentication process.
     *
     * @param helpCode      OS code
     * @param helpString message readable help String (presentable String)
     */
    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    /**
     * Called when the authentication process has succeeded.
     */
    void onAuthenticationSucceeded();

    /**
     * Receives notification of an unsuccessful authentication attempt.
     */
    void onAuthenticationFailed();
}
