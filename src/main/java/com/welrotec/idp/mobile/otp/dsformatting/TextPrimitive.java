package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * A primitive whose value is a text given by the issuer.
 */
public interface TextPrimitive extends Primitive {
}
