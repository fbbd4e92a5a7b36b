package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.otp.Token;

/**
 * A CAP Token, obtained through the {@link CapTokenManager}.
 */
public interface CapToken extends Token {

    /**
     * Returns the token sequence number.
     *
     * @return the sequence number, or {@code -1} if the token has none
     */
    int getTokenSequenceNumber();
}
