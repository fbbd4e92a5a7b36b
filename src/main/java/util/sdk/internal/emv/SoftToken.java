package util.sdk.internal.emv;

import com.welrotec.idp.mobile.otp.vic.VicToken;

import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.otp.config.SoftPinToken;

/**
 * A soft VIC token over its native context and key session.
 */
public class SoftToken extends SoftPinToken implements VicToken {

    public SoftToken(final String label, final CardContext context, final CardSession session) {
        super(label, context, session);
    }

    @Override
    public int getUserTokenId() {
        return settings.getUserTokenId();
    }
}
