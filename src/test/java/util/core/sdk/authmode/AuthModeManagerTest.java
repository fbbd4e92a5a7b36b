package util.core.sdk.authmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.jna.Pointer;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.AuthResultCode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.fingerprint.CardContext;
import util.fingerprint2.BiometricAuthImpl;
import util.softcap.CapTokenImpl;

/**
 * Auth modes on a token. No CAP token can be had (CapService.create and the token manager stop
 * in SecureCodec, see CapServiceStopTest), and CapTokenImpl's constructor stops there too; the
 * manager behind it refuses unregistered modes itself and reaches the native library for the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthModeManagerTest {

    /** A token context known by its native handle, as the token classes cast it. */
    static final class TokenContext extends ContextImpl implements CardContext {
        TokenContext() {
            super(Pointer.NULL);
        }

        public boolean requiresSha256() { return false; }
        public int getTokenType() { return 0; }
        public int getUserTokenId() { return 1; }
        public int getTokenKind() { return 0; }
        public int getPinState() { return 2; }
        public int getFlags() { return 0; }
        public byte[] getPayload() { return null; }
        public int getStatus() { return 1; }
        public byte getValue() { return 0; }
    }

    private final AuthModeManager manager =
            new AuthModeManager(new TokenContext(), new NativeHandleWrapper(Pointer.NULL));

    @Test
    public void capTokenStopsInSecureCodecBeforeItsAuthModes() {
        final Error stop = assertThrows(Error.class, () -> new CapTokenImpl("cap", new TokenContext(),
                new NativeHandleWrapper(Pointer.NULL), 1, 1));
        assertTrue(String.valueOf(stop), stop instanceof ExceptionInInitializerError
                || stop.getMessage().contains("util.check.SecureCodec"));
    }

    @Test
    public void unregisteredModeIsRefusedAndInactive() throws Exception {
        final AuthMode unknown = new AuthMode() { };
        assertEquals(AuthResultCode.AUTHENTICATION_MODE_NOT_ENABLED_ERROR,
                assertThrows(IdpAuthException.class, () -> manager.activateAuthMode(unknown, null)).getCode());
        assertEquals(AuthResultCode.AUTHENTICATION_MODE_NOT_ENABLED_ERROR,
                assertThrows(IdpAuthException.class, () -> manager.deactivateAuthMode(unknown)).getCode());
        assertFalse(manager.isAuthModeActive(unknown));
    }

    @Test
    public void registeredBiometricModeStopsAtTheAbsentNativeLibrary() {
        final BiometricAuthImpl biometric = new BiometricAuthImpl();
        // activation first asks the token whether it is in multi auth mode
        assertTrue(assertThrows(UnsatisfiedLinkError.class, () -> manager.activateAuthMode(biometric, null))
                .getMessage().contains("idp-shared"));
        // the state check first reads the token's UUID
        assertTrue(assertThrows(UnsatisfiedLinkError.class, () -> manager.isAuthModeActive(biometric))
                .getMessage().contains("idp-shared"));
    }
}
