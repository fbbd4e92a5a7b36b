package com.welrotec.idp.mobile.authentication;

/**
 * The authentication module, from which the authentication services are created.
 */
public class AuthenticationModule {
}
