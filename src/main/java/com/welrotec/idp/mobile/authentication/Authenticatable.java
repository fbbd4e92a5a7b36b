package com.welrotec.idp.mobile.authentication;

import com.welrotec.idp.mobile.core.IdpException;

import java.util.Set;

public interface Authenticatable {

    /**
     * Correspond a UUID to the instance of the {@link Authenticatable} class
     * @return the UUID associated with the instance of the {@link Authenticatable} class.
     * @throws IdpException if any error occurs
     */
    String getUUID() throws IdpException;

    /**
     * Activates authentication mode.
     *
     * @param authMode the authentication mode.
     * @param input given input.
     * @throws IdpException if any error occurs
     */
    void activateAuthMode(AuthMode authMode, AuthInput input) throws IdpException;

    /**
     * check if multi authentication is allowed
     * @return True if multi-authentication is allowed, false otherwise
     * @throws IdpException if any error occurs
     */
    boolean isMultiAuthModeEnabled() throws IdpException;

    /**
     * Deactivate authentication mode
     * @param authMode authentication mode
     * @throws IdpException if any error occurs
     */
    void deactivateAuthMode(AuthMode authMode) throws IdpException;

    /**
     * Get the activated modes
     * @return set of activated  {@link AuthMode}
     * @throws IdpException if any error occurs
     */
    Set<AuthMode> getActivatedModes() throws IdpException;

    /**
     * Check if authentication mode is active
     * @param authMode authentication mode
     * @return true if mode is active, false otherwise.
     * @throws IdpException if any error occurs
     */
    boolean isAuthModeActive(AuthMode authMode) throws IdpException;
}
