package com.welrotec.idp.mobile.oob.registration;

/**
 * A request to register with the OOB server.
 */
public interface OobRegistrationRequest {

    /**
     * How the client proves its right to register.
     */
    enum RegistrationMethod {
        REGISTRATION_CODE
    }
}
