package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.List;

/**
 * The CAP parameters built from a dynamic-signature template and its transaction data.
 */
public class DsCapParameters {

    /**
     * The modes in which the CAP data is generated.
     */
    public enum DsCapMode {
        /** Mode 2 with transaction data signing. */
        MODE2_TDS
    }

    private final DsCapMode mode;
    private final SecureString challenge;
    private final SecureString amount;
    private final SecureString currency;
    private final List<SecureString> dataToSign;

    /**
     * Creates the CAP parameters.
     *
     * @param mode the CAP mode
     * @param challenge the challenge, or {@code null}
     * @param amount the amount, or {@code null}
     * @param currency the currency, or {@code null}
     * @param dataToSign the numbers to sign
     */
    public DsCapParameters(final DsCapMode mode, final SecureString challenge, final SecureString amount,
            final SecureString currency, final List<SecureString> dataToSign) {
        this.mode = mode;
        this.challenge = challenge;
        this.amount = amount;
        this.currency = currency;
        this.dataToSign = dataToSign;
    }

    public DsCapMode getMode() {
        return mode;
    }

    public SecureString getChallenge() {
        return challenge;
    }

    public SecureString getAmount() {
        return amount;
    }

    public SecureString getCurrency() {
        return currency;
    }

    public List<SecureString> getDataToSign() {
        return dataToSign;
    }
}
