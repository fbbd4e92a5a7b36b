package com.welrotec.idp.mobile.otp.dsformatting.util;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.InvalidDigitChecksumException;

/**
 * Tools for dynamic-signature formatting.
 */
public final class DsFormattingTools {

    private DsFormattingTools() {
    }

    /**
     * Returns the template identifier that an ABT carries: its first two digits. The last digit of the ABT is
     * the Luhn check digit of the digits before it.
     *
     * @param abt the ABT
     * @return the template identifier, or -1 if {@code abt} is {@code null}, shorter than three characters or
     *         not all digits
     * @throws InvalidDigitChecksumException if the check digit does not match
     */
    public static int getDynamicSignatureTemplateId(final SecureString abt) throws InvalidDigitChecksumException {
        final String digits = abt == null ? null : abt.toString();
        if (digits == null || digits.length() < 3) {
            return -1;
        }
        int sum = 0;
        for (int i = digits.length() - 1, weight = 1; i >= 0; i--, weight = 3 - weight) {
            final char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            final int product = (c - '0') * weight;
            sum += product > 9 ? product - 9 : product;
        }
        if (sum % 10 != 0) {
            throw new InvalidDigitChecksumException("ABT check digit mismatch");
        }
        return Integer.parseInt(digits.substring(0, 2));
    }
}
