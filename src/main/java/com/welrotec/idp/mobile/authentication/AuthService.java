package com.welrotec.idp.mobile.authentication;

/**
 * An authentication service instance is the link between a concrete authentication method (an authentication mode) and the
 * {@link AuthenticationModule}.
 * An authentication service is the control point to provide all authentication mode specific operations.
 */
public interface AuthService {

    /**
     * Gets the concrete authentication mode linked with this authentication service.
     * @return authentication mode.
     */
    public AuthMode getAuthMode();

    /**
     * Checks that the operation is supported on the current device.
     *
     * @return boolean result.
     */
    public boolean isSupported();

    /**
     * Checks if supported authentication mode is configured in user device.
     *
     * @return boolean result.
     */
    public boolean isConfigured();
    
}
