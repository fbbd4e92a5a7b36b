package util.core.sdk.authmode;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.AuthResultCode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.core.IdpException;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import util.auth.mode.AuthModeRegistry;
import util.auth.mode.AuthModeSession;
import util.check.NativeChecks;
import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativebridge.NativeBridge;
import util.nativeio.NativeCall;
import util.strings.HexCodec;

/**
 * The auth modes of one token. A mode is the {@link AuthModeSession} registered for its type in
 * {@link AuthModeRegistry}; the token takes part in it under its UUID, the hex form of the UUID that
 * the native library holds for the token (the one it hands to the secure value callback).
 * Activating a mode authenticates the UUID in it, deactivating resets it, and the mode's session
 * callback tells whether it is active.
 */
public class AuthModeManager {

    private final CardContext settings;
    private final CardSession store;

    public AuthModeManager(final CardContext settings, final CardSession store) {
        this.settings = settings;
        this.store = store;
    }

    /** @return the token's UUID as hex */
    public String getUUID() throws IdpException {
        final UuidRequest request = new UuidRequest(((ContextImpl) settings).getHandle(),
                ((NativeHandleWrapper) store).getHandle());
        int status;
        try {
            status = request.read();
        } catch (IOException e) {
            // -100 signals an I/O failure, as in the other bridges
            status = -100;
        }
        NativeChecks.verifyCode(status);
        return HexCodec.toHex(request.uuid());
    }

    /** @return true once the token was upgraded to multi auth mode (the check ApduRunner refuses a second upgrade on) */
    public boolean isMultiAuthModeEnabled() throws IdpException {
        return NativeBridge.INSTANCE.checkStatus(((ContextImpl) settings).getHandle());
    }

    /** Activates the mode for this token; only a token in multi auth mode takes another mode. */
    public void activateAuthMode(final AuthMode authMode, final AuthInput input) throws IdpException {
        final AuthModeSession session = registered(authMode);
        if (session == null) {
            throw new IdpAuthException(AuthResultCode.AUTHENTICATION_MODE_NOT_ENABLED_ERROR, null);
        }
        if (!isMultiAuthModeEnabled()) {
            throw new IdpAuthException(AuthResultCode.MULTI_AUTHENTICATION_MODE_NOT_ALLOWED, null);
        }
        session.authenticate(getUUID(), input);
    }

    public void deactivateAuthMode(final AuthMode authMode) throws IdpException {
        final AuthModeSession session = registered(authMode);
        if (session == null) {
            throw new IdpAuthException(AuthResultCode.AUTHENTICATION_MODE_NOT_ENABLED_ERROR, null);
        }
        session.reset(getUUID());
    }

    /** @return the registered modes that are active for this token */
    public Set<AuthMode> getActivatedModes() throws IdpException {
        final String uuid = getUUID();
        final Set<AuthMode> modes = new HashSet<AuthMode>();
        for (final AuthModeSession session : AuthModeRegistry.getModes()) {
            if (session.getCallback().isValid(uuid)) {
                modes.add(session);
            }
        }
        return modes;
    }

    /** @return false for a mode of a type that is not registered */
    public boolean isAuthModeActive(final AuthMode authMode) throws IdpException {
        final AuthModeSession session = registered(authMode);
        return session != null && session.getCallback().isValid(getUUID());
    }

    /** The registered mode of the given mode's type, or null. */
    private static AuthModeSession registered(final AuthMode authMode) {
        if (authMode instanceof AuthModeSession) {
            final int type = ((AuthModeSession) authMode).getType();
            for (final AuthModeSession session : AuthModeRegistry.getModes()) {
                if (session.getType() == type) {
                    return session;
                }
            }
        }
        return null;
    }

    /** Request of the token's 16-byte UUID from its native context and session. */
    static final class UuidRequest extends NativeCall {

        private final Block uuid;

        UuidRequest(final Pointer context, final Pointer session) {
            addPointer(context);
            addPointer(session);
            uuid = addBytes(new byte[16]);
        }

        int read() throws IOException {
            return call();
        }

        byte[] uuid() {
            return uuid.getByteArray(0, 16);
        }
    }
}
