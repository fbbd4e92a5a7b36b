package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * A primitive whose value is entered by the user.
 */
public interface InputPrimitive extends Primitive {

    /**
     * The formats of input values.
     */
    enum InputFormat {
        /** Digits only. */
        DIGIT,
        /** A decimal number with two fraction digits. */
        DECIMAL_TWO_FRACTION_DIGITS
    }

    /**
     * Returns the format of the input value.
     *
     * @return the input format
     */
    InputFormat getInputFormat();
}
