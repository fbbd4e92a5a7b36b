package util.licensing;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseClientBuilderTest {

    /** A builder without a public key is refused; the refusal's message is hidden (LicenseClient.java:487). */
    @Test
    public void builderWithoutKeyIsRefusedAtHiddenMessage() {
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new LicenseClient.Builder(
                RuntimeEnvironment.getApplication(), "app", null, "token", "service"));
    }

    /**
     * The OOB start's first step: a 2048-bit RSA key passes the key checks, then the context's class is looked up
     * by a hidden name (LicenseClient.java:512), so no LicenseClient reaches {@code new TlsSessionManager(client)}.
     */
    @Test
    public void builderWithValidKeyStopsAtHiddenContextClassName() throws Exception {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        java.security.PublicKey key = generator.generateKeyPair().getPublic();
        ArrayIndexOutOfBoundsException refusal = assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> new LicenseClient.Builder(RuntimeEnvironment.getApplication(), "app", key, "token", "service"));
        // thrown by the table read in the constructor itself, not by a message decoder of a key check
        org.junit.Assert.assertEquals("<init>", refusal.getStackTrace()[0].getMethodName());
    }
}
