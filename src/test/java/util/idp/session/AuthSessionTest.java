package util.idp.session;

import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.core.ActivationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthSessionTest {

    @Test
    public void secretIsRefusedWithoutActivation() {
        assertThrows(ActivationException.class, () -> AuthSession.getSecret("token"));
    }

    @Test
    public void unlockLocksThenIsRefusedWithoutActivation() {
        // lock() has no session to drop; deleting the secret needs the activation's store.
        AuthSession.lock();
        assertThrows(ActivationException.class, () -> AuthSession.unlock("token"));
    }
}
