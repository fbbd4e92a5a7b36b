package com.welrotec.idp.mobile.otp.oath.soft;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * A software OATH token holding two seeds.
 */
public interface DualSeedSoftOathToken extends SoftOathToken {

    /**
     * Selects the seed (0 or 1) that the next OTPs are computed with.
     */
    void selectKey(int keyIndex) throws IdpException;
}
