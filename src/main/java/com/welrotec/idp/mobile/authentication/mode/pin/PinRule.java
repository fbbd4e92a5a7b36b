package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * A rule that a new PIN must fulfil.
 */
public interface PinRule {
}
