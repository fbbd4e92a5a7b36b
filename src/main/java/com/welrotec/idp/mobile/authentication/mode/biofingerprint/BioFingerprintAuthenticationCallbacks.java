package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * BioFingerprint authentication callback interface.
 */
@Deprecated
public interface BioFingerprintAuthenticationCallbacks {

    /**
     * Successfully handled fingerprint authentication
     *
     * @param input the authentication input
     */
    void onSuccess(BioFingerprintAuthInput input);
    
    /**
     * Something has gone wrong
     *
     * @param e the error
     */ 
    void onError(IdpException e);
    
    /**
     * The fingerprint sensor has started
     */
    void onStartFPSensor();
    
    void onAuthenticationError(int errorCode, CharSequence errString);
    
    void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
    
    void onAuthenticationSucceeded();
    
    void onAuthenticationFailed();
}
