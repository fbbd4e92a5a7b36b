/*
 * Turns a DSKPP policy string into a DskppPolicy by running a null check on it and then delegating
 * the parsing to PolicyParser.
 */
package com.welrotec.idp.mobile.otp.provisioning;

import util.bits.PolicyParser;
import util.check.SecureCodec;

public class DskppPolicyParser {

    public static DskppPolicy parseDskppPolicyString(String dskppPolicy ) {
    	SecureCodec.checkAllNotNull(new Object[] {dskppPolicy });
    	return PolicyParser.parsePolicy( dskppPolicy );
	}

}
