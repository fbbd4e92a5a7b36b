package util.otp.config;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.AuthResultCode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;

import java.util.Set;

import util.check.SecureCodec;
import util.core.sdk.authmode.AuthModeManager;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativeapi.bridge.Command;
import util.nativebridge.ApduRunner;
import util.pin.service.PinChanger;

/**
 * A soft token over its native context and key session, as the CAP and VIC tokens are: PIN changes
 * and auth modes go through the same workers as the soft OATH token's.
 */
public abstract class SoftPinToken extends AbstractToken {

    private final PinChanger pinChanger;
    private final AuthModeManager authModes;

    protected SoftPinToken(final String label, final CardContext context, final CardSession session) {
        SecureCodec.checkAllNotNull(label, context, session);
        this.label = label;
        this.settings = context;
        this.store = session;
        this.pinChanger = new PinChanger(context, session);
        this.authModes = new AuthModeManager(context, session);
    }

    public CardContext getConfig() {
        return settings;
    }

    public CardSession getSettings() {
        return store;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public boolean isSoft() {
        return true;
    }

    @Override
    public void changePin(final PinAuthInput oldPin, final PinAuthInput newPin) throws IdpException {
        SecureCodec.checkAllNotNull(oldPin, newPin);
        pinChanger.changePin((Command) oldPin, (Command) newPin);
    }

    @Override
    public void upgradeToMultiAuthMode(final PinAuthInput pinInput) throws IdpException {
        if (settings.getPinState() != 2) {
            throw new IdpAuthException(AuthResultCode.MULTI_AUTHENTICATION_MODE_NOT_ALLOWED, null);
        }
        SecureCodec.checkAllNotNull(pinInput);
        new ApduRunner(settings, store).process((Command) pinInput);
    }

    @Override
    public String getUUID() throws IdpException {
        return authModes.getUUID();
    }

    @Override
    public void activateAuthMode(final AuthMode authMode, final AuthInput input) throws IdpException {
        SecureCodec.checkAllNotNull(authMode, input);
        authModes.activateAuthMode(authMode, input);
    }

    @Override
    public boolean isMultiAuthModeEnabled() throws IdpException {
        return authModes.isMultiAuthModeEnabled();
    }

    @Override
    public void deactivateAuthMode(final AuthMode authMode) throws IdpException {
        SecureCodec.checkAllNotNull(authMode);
        authModes.deactivateAuthMode(authMode);
    }

    @Override
    public Set<AuthMode> getActivatedModes() throws IdpException {
        return authModes.getActivatedModes();
    }

    @Override
    public boolean isAuthModeActive(final AuthMode authMode) throws IdpException {
        SecureCodec.checkAllNotNull(authMode);
        return authModes.isAuthModeActive(authMode);
    }
}
