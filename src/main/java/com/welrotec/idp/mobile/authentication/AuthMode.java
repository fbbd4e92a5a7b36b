package com.welrotec.idp.mobile.authentication;

/**
 * An authentication mode: a way for the user to authenticate (PIN, biometric, ...).
 */
public interface AuthMode {
}
