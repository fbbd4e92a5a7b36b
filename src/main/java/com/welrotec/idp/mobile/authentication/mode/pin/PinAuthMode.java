package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.authentication.AuthMode;

/**
 * The PIN authentication mode.
 */
public interface PinAuthMode extends AuthMode {
}
