/*
 * Integer result codes for failures of authentication mode operations, numbered in sequence from
 * 6000 to 6005; the private constructor keeps the class from being instantiated, so the constants
 * are used only statically.
 */
package com.welrotec.idp.mobile.authentication;

public class AuthResultCode {

    public static final int AUTHENTICATION_MODE_MIGRATION_ERROR = 6000;
    public static final int AUTHENTICATION_MODE_NOT_ENABLED_ERROR = 6001;
    public static final int AUTHENTICATION_MODE_ACTIVATION_ERROR = 6002;
    public static final int AUTHENTICATION_MODE_DEACTIVATION_ERROR = 6003;
    public static final int AUTHENTICATION_MODE_REMOVE_ASSET_ERROR = 6004;
    public static final int MULTI_AUTHENTICATION_MODE_NOT_ALLOWED = 6005;

    private AuthResultCode() {
    }

}
