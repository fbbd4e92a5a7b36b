package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;

/**
 * An input dialog in which the user enters digits.
 */
public interface InputDialogPrimitive extends InputPrimitive {
}
