package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

/**
 * A message that is displayed to the user; it carries no value.
 */
public interface MessageDialogPrimitive extends Primitive {
}
