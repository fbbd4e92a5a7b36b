package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.core.IdpException;

import java.util.Locale;

/**
 * Notifies that a new PIN does not fulfill PIN rules
 */
public class PinRuleException extends IdpException {
    private final transient PinRule offendingRule;

    /**
     * Instantiates a new PinRuleException with a rule.
     * This is to be thrown as a result of a PIN failing to meet a certain rule.
     *
     * @param offendingRule the offending rule
     */
    public PinRuleException(PinRule offendingRule) {
        this(offendingRule, "");
    }

    /**
     * Instantiates a new PinRuleException with a rule.
     * This is to be thrown as a result of a PIN failing to meet a certain rule.
     *
     * @param offendingRule the offending rule
     * @param message       the message in Java Formatter   syntax
     * @param args          Arguments referenced by the format specifiers in the format string. If there are more arguments than format specifiers, the extra arguments are ignored. The maximum number of arguments is limited by the maximum dimension of a Java array as defined by the Java Virtual Machine Specification. The behaviour on a null argument depends on the conversion.
     */
    public PinRuleException(PinRule offendingRule, String message, Object... args) {
        this(offendingRule, null, message, args);
    }

    /**
     * Instantiates a new PinRuleException with a rule.
     * This is to be thrown as a result of a PIN failing to meet a certain rule.
     *
     * @param offendingRule the offending rule
     * @param cause         the cause, may be null
     * @param message       the message in Java Formatter   syntax
     * @param args          Arguments referenced by the format specifiers in the format string. If there are more arguments than format specifiers, the extra arguments are ignored. The maximum number of arguments is limited by the maximum dimension of a Java array as defined by the Java Virtual Machine Specification. The behaviour on a null argument depends on the conversion.
     */
    public PinRuleException(PinRule offendingRule, Throwable cause, String message, Object... args) {
        super(1000, 3002, cause, message, args);
        this.offendingRule = offendingRule;
    }

    /**
     * Gets offending pin rule.
     *
     * @return the offending pin rule.
     */
    public PinRule getOffendingPinRule() {
        return this.offendingRule;
    }
}
