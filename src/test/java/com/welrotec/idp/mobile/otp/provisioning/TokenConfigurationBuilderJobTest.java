package com.welrotec.idp.mobile.otp.provisioning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

import util.check.SecureBytes;

/**
 * Token configurations without a server. The byte arrays are built through SecureBytes' protected
 * constructor, because its public one (like SecureFactory) goes through SecureCodec, whose class
 * initialiser reaches a hidden string.
 */
public class TokenConfigurationBuilderJobTest {

    private static SecureBytes bytes(final int length) {
        return new SecureBytes() {
            {
                bytes = new byte[length];
            }
        };
    }

    /** build() checks the key lengths and returns the configuration; wipe() reaches SecureCodec. */
    @Test
    public void offlineBuildReturnsConfigurationAndWipeStopsAtSecureCodec() {
        final ProvisioningConfiguration configuration = new OfflineTokenConfigurationBuilder(
                MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1, bytes(24), bytes(24)).build();
        assertNotNull(configuration);
        assertThrows(LinkageError.class, configuration::wipe);
    }

    /** A session key of the wrong length is refused; the message is a hidden string (ProvisioningKeys:26). */
    @Test
    public void offlineBuildRefusesWrongKeyLength() {
        final OfflineTokenConfigurationBuilder builder = new OfflineTokenConfigurationBuilder(
                MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1, bytes(16), bytes(24));
        assertThrows(UnsupportedEncodingException.class, builder::build);
    }

    /** The legacy parts are parsed, then wiped through SecureCodec (ProvisioningMessage:119). */
    @Test
    public void legacyBuildStopsAtSecureCodec() {
        final byte[] codeGenerator = new byte[28];
        codeGenerator[0] = 1;
        final LegacyTokenConfigurationBuilder builder = new LegacyTokenConfigurationBuilder(
                new SecureBytes() {
                    {
                        bytes = codeGenerator;
                    }
                }, null, null);
        assertThrows(LinkageError.class, builder::build);
    }
}
