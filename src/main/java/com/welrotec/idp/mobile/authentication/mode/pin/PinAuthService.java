package com.welrotec.idp.mobile.authentication.mode.pin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.nativeapi.bridge.PinRuleRegistry;

/**
 * Entry point for PIN related concerns: the PIN rules that a new PIN must fulfil.
 */
public final class PinAuthService {

    /**
     * The rules checked by default, in order: identical to the old PIN, uniform digits, palindrome,
     * length ({@link PinRuleLength#DEFAULT_MINIMUM} to {@link PinRuleLength#DEFAULT_MAXIMUM}), series.
     */
    public static final List<PinRule> DEFAULT_PIN_RULES = Collections.unmodifiableList(Arrays.<PinRule>asList(
            new PinRuleIdentical(), new PinRuleUniform(), new PinRulePalindrome(), new PinRuleLength(),
            new PinRuleSeries()));

    private PinAuthService() {
    }

    /**
     * Sets the rules that a new PIN is checked against.
     *
     * @param rules the rules, not null
     */
    public static void setPinRules(List<PinRule> rules) {
        PinRuleRegistry.setRules(rules);
    }

    /**
     * Gets the rules that a new PIN is checked against.
     *
     * @return a copy of the rules
     */
    public static List<PinRule> getPinRules() {
        return PinRuleRegistry.getRules();
    }
}
