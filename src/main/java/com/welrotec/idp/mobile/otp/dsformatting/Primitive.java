package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * A primitive of a dynamic-signature template: one item of data that is shown to or entered by the user.
 */
public interface Primitive {

    /**
     * The kinds of primitives. The order of the constants is the order that the template loader relies on.
     */
    enum PrimitiveType {
        /** Digit input. */
        ID,
        /** Text field. */
        TF,
        /** Decimal input. */
        DID,
        /** List field. */
        LF,
        /** Attributes. */
        ATTR,
        /** Message dialog. */
        MD,
        /** Symbol field. */
        SF,
        /** String. */
        STR,
        /** Choice field. */
        CF
    }

    /**
     * Returns the tag of this primitive.
     *
     * @return the tag
     */
    int getTag();

    /**
     * Returns the name of this primitive.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns a description of this primitive.
     *
     * @return the description
     */
    String getDescription();

    /**
     * Returns the type of this primitive.
     *
     * @return the type
     */
    PrimitiveType getType();
}
