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
}
