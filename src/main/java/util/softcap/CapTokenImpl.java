package util.softcap;

import com.welrotec.idp.mobile.otp.cap.CapToken;

import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.otp.config.SoftPinToken;

/**
 * A soft CAP token over its native context and key session.
 */
public class CapTokenImpl extends SoftPinToken implements CapToken {

    private final int userTokenId;
    private final int sequenceNumber;

    public CapTokenImpl(final String label, final CardContext context, final CardSession session,
            final int userTokenId, final int sequenceNumber) {
        super(label, context, session);
        this.userTokenId = userTokenId;
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public int getTokenSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public int getUserTokenId() {
        return userTokenId;
    }
}
