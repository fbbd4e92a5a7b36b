package util.sdk.internal.emv;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.vic.VicToken;

import java.util.Set;

import util.check.SecureCodec;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.otp.config.AbstractToken;

/**
 * A soft VIC token over its native context and key session. PIN and auth-mode management is not
 * joined yet (the CAP token goes through PinChanger and AuthModeManager for them).
 */
public class SoftToken extends AbstractToken implements VicToken {

    public SoftToken(final String label, final CardContext context, final CardSession session) {
        SecureCodec.checkAllNotNull(label, context, session);
        this.label = label;
        this.settings = context;
        this.store = session;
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
    public int getUserTokenId() {
        return settings.getUserTokenId();
    }

    @Override
    public void changePin(final PinAuthInput oldPin, final PinAuthInput newPin) throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void upgradeToMultiAuthMode(final PinAuthInput pinInput) throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUUID() throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void activateAuthMode(final AuthMode authMode, final AuthInput input) throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMultiAuthModeEnabled() throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deactivateAuthMode(final AuthMode authMode) throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<AuthMode> getActivatedModes() throws IdpException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAuthModeActive(final AuthMode authMode) throws IdpException {
        throw new UnsupportedOperationException();
    }
}
