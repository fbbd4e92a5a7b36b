package com.welrotec.idp.mobile.otp;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;

/**
 * API to operate a Token that has been obtained through the `TokenManager`.
 *
 * @see com.welrotec.idp.mobile.otp.cap.CapTokenManager
 */
public interface Token extends Authenticatable {

    /**
     * Returns the unique name that identifies this Token on the system.
     *
     * @return The token name.
     */
    String getName();

    /**
     * Returns {@code true} if this Token is a soft token.
     *
     * @return {@code true} if this is a soft Token.
     */
    boolean isSoft();

    /**
     * The unique user token identifier.
     * <p>The identifier can be used to retrieve a token from the token manager. This is an
     * alternative to retrieving tokens by name.</p>
     *
     * @return the user token ID
     */
    int getUserTokenId();

    /**
     * Change this Token's PIN.
     *
     * @param oldPin
     *            old token PIN.
     * @param newPin
     *            new token PIN.
     *
     * @throws IdpException
     *            if the operation cannot be completed.
     */
    void changePin(PinAuthInput oldPin, PinAuthInput newPin) throws IdpException;

    /**
     * This method will upgrade the token mode to multi authentication mode.
     *
     * @param pinInput
     *              The authentication input for the PIN mode.
     * @throws IdpException
     *              if the operation cannot be completed.
     */
    void upgradeToMultiAuthMode(PinAuthInput pinInput) throws IdpException;
}
