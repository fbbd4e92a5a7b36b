package util.app.core.emv;

import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.sdk.internal.emv.SoftToken;

/**
 * The soft VIC token that the VIC token manager opens from the token store.
 */
public class EmvProcess extends SoftToken {

    public EmvProcess(final String keyId, final CardContext context, final CardSession session) {
        super(keyId, context, session);
    }
}
