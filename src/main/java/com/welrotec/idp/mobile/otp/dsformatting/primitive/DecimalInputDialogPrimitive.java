package com.welrotec.idp.mobile.otp.dsformatting.primitive;

/**
 * An input dialog in which the user enters a decimal number.
 */
public interface DecimalInputDialogPrimitive extends InputDialogPrimitive {
}
