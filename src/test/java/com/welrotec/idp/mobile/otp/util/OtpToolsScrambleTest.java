package com.welrotec.idp.mobile.otp.util;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * OTP scrambling: a valid input reaches SecureCodec (ScrambleHelper.java:96/100), whose static
 * initialiser reads a hidden table and stops there; the argument checks run before it.
 */
public class OtpToolsScrambleTest {

	@Test
	public void scrambleRejectsMissingValueBeforeSecureCodec() {
		assertThrows(IllegalArgumentException.class, () -> OtpTools.scramble(OtpTools.ScrambleType.VAS, null));
	}
}
