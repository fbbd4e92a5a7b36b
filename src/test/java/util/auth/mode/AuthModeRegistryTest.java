package util.auth.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.authentication.AuthInput;

import java.util.List;

import org.junit.Test;

import util.fingerprint2.BiometricAuthImpl;

public class AuthModeRegistryTest {

    @Test
    public void biometricModeIsRegisteredFirstAndWinsOverALaterOneOfItsType() {
        AuthModeRegistry.register(new AuthModeSession() {
            @Override
            public int getType() {
                return 2;
            }

            @Override
            public SessionValidator getCallback() {
                return null;
            }

            @Override
            public void authenticate(String sessionId, AuthInput in) {
            }

            @Override
            public void reset(String sessionId) {
            }
        });
        List<AuthModeSession> modes = AuthModeRegistry.getModes();
        int biometric = 0;
        for (AuthModeSession mode : modes) {
            if (mode.getType() == 2) {
                biometric++;
                assertTrue(mode instanceof BiometricAuthImpl);
            }
        }
        assertEquals(1, biometric);
        modes.clear();
        assertFalse(AuthModeRegistry.getModes().isEmpty());
    }
}
