package util.oath.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.otp.oath.OathToken;

import org.junit.Test;

import util.provisioning.ProvisioningV3Params;

/**
 * OATH provisioning. The OATH_PROVISIONING licence check (OathTokenProvisioner:80) lies behind the
 * constructor, whose argument check (SessionRequest:35) goes through SecureCodec, whose class initialiser
 * reaches a hidden string; so the run stops there, before the licence check.
 */
public class OathTokenProvisionerJobTest {

    @Test
    public void provisionerStopsAtSecureCodecBeforeTheLicenceCheck() {
        assertThrows(LinkageError.class,
                () -> new OathTokenProvisioner(() -> null, null, OathToken.TokenCapability.OTP));
    }

    @Test
    public void aDualSeedKeyBlockReportsItsTagAsFlags() {
        // The provisioner marks a dual-seed request only when the result's flags are 64 (OathTokenProvisioner:96).
        assertEquals(64, new ProvisioningV3Params((byte) 64, 32, 7, 1, new byte[32], new byte[32]).getFlags());
    }
}
