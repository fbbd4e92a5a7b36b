package util.provisioning;

import static org.junit.Assert.assertThrows;

import java.net.URL;

import org.junit.Test;

/**
 * Online provisioning. The credentials check their arguments through SecureCodec
 * (ProvisioningCredentials:76), whose class initialiser reaches a hidden string, so the run stops before
 * any exchange with a server.
 */
public class ProvisioningCredentialsJobTest {

    @Test
    public void credentialsStopAtSecureCodecBeforeTheExchange() throws Exception {
        final URL endpoint = new URL("http://127.0.0.1:9/provision");
        assertThrows(LinkageError.class, () -> new ProvisioningCredentials(null, endpoint, "user", 1,
                "token", new byte[16], new byte[192]));
    }
}
