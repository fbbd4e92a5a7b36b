package com.welrotec.idp.mobile.otp.provisioning;

import util.policy.PolicyParamType;

/**
 * A DSKPP key-provisioning policy: one integer value for each policy parameter.
 */
public abstract class DskppPolicy {

    /**
     * @param paramName the policy parameter.
     * @return its value; 0 when the policy does not set it.
     */
    public abstract int getValue(PolicyParamType paramName);
}
