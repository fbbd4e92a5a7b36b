package com.welrotec.idp.mobile.otp.gpfds;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.Template;

/**
 * A GPF dynamic-signature device of a CAP token.
 */
public interface GpfDsDevice {

    /**
     * Computes an OTP.
     *
     * @param authInput the authentication input
     * @return the OTP
     * @throws IdpException if the OTP cannot be computed
     */
    SecureString getCode(AuthInput authInput) throws IdpException;

    /**
     * Computes a dynamic signature over the challenge, domain and transaction data.
     *
     * @param authInput the authentication input
     * @param challenge the challenge, may be {@code null}
     * @param domain the domain
     * @param data the transaction data, may be {@code null}
     * @return the signature
     * @throws IdpException if the signature cannot be computed
     */
    SecureString getDynamicSignature(AuthInput authInput, SecureString challenge, Template.DomainType domain,
            DsTransactionData data) throws IdpException;
}
