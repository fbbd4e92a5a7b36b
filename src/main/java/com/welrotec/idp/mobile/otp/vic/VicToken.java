package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.otp.Token;

/**
 * A VIC Token, obtained through the {@link VicTokenManager}.
 */
public interface VicToken extends Token {
}
