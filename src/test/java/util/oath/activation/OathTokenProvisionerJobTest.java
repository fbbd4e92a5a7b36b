package util.oath.activation;

import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.otp.oath.OathToken;

import org.junit.Test;

/**
 * Job 6: OATH provisioning. The OATH_PROVISIONING licence check (OathTokenProvisioner:85) lies behind the
 * constructor, whose argument check (SessionRequest:35) goes through SecureCodec, whose class initialiser
 * reaches a hidden string; so the run stops there, before the licence check.
 */
public class OathTokenProvisionerJobTest {

    @Test
    public void provisionerStopsAtSecureCodecBeforeTheLicenceCheck() {
        assertThrows(LinkageError.class,
                () -> new OathTokenProvisioner(() -> null, null, OathToken.TokenCapability.OTP));
    }
}
