package com.welrotec.idp.mobile.otp.cap;

/**
 * Base of the settings of CAP devices.
 */
public interface CapSettings {
}
