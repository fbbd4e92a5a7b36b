package com.welrotec.idp.mobile.otp.oath.soft;

import com.welrotec.idp.mobile.otp.oath.OathToken;

/**
 * A software {@link OathToken}.
 */
public interface SoftOathToken extends OathToken {
}
