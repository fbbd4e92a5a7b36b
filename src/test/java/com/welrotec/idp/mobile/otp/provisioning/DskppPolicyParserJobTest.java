package com.welrotec.idp.mobile.otp.provisioning;

import org.junit.Test;

public class DskppPolicyParserJobTest {

    /** The argument check runs through SecureCodec, whose class initialiser reaches a hidden string. */
    @Test(expected = LinkageError.class)
    public void parsingStopsAtSecureCodec() {
        DskppPolicyParser.parseDskppPolicyString("PIN_MIN=4;");
    }
}
