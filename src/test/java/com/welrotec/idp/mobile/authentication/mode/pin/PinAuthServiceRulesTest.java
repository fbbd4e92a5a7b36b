package com.welrotec.idp.mobile.authentication.mode.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The PIN rules that a token's PIN change checks: the defaults seeded into the registry, and a
 * broken rule reported with its cause.
 */
public class PinAuthServiceRulesTest {

    @Test
    public void registryIsSeededWithTheDefaultsAndTakesNewRules() {
        List<PinRule> rules = PinAuthService.getPinRules();
        assertEquals(5, rules.size());
        assertTrue(rules.get(0) instanceof PinRuleIdentical);
        assertTrue(rules.get(1) instanceof PinRuleUniform);
        assertTrue(rules.get(2) instanceof PinRulePalindrome);
        PinRuleLength length = (PinRuleLength) rules.get(3);
        assertEquals(4, length.getMinimumLength());
        assertEquals(8, length.getMaximumLength());
        assertTrue(rules.get(4) instanceof PinRuleSeries);

        PinRule only = new PinRuleSeries();
        PinAuthService.setPinRules(Collections.singletonList(only));
        try {
            assertEquals(Collections.singletonList(only), PinAuthService.getPinRules());
        } finally {
            PinAuthService.setPinRules(PinAuthService.DEFAULT_PIN_RULES);
        }
    }

    @Test
    public void ruleExceptionNamesTheRuleAndKeepsTheCause() {
        PinRule rule = new PinRulePalindrome();
        Throwable cause = new IllegalStateException();
        PinRuleException e = new PinRuleException(rule, cause, "rule %s", "palindrome");
        assertSame(rule, e.getOffendingPinRule());
        assertSame(cause, e.getCause());
        assertEquals("rule palindrome", e.getMessage());
        assertEquals(3002, e.getCode());
    }
}
