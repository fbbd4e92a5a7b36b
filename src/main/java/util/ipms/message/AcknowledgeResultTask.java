package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.message.OobAcknowledgeCallback;

/**
 * A Runnable that hands a stored response to an OobAcknowledgeCallback when run, so delivery
 * happens on whichever thread executes it.
 */
class AcknowledgeResultTask implements Runnable {
    final OobAcknowledgeCallback callback;
    final OobResponse response;
    final OobMessageSender sender;

    AcknowledgeResultTask(OobMessageSender oobMessageSender, OobAcknowledgeCallback oobAcknowledgeCallback, OobResponse oobResponse) {
        this.sender = oobMessageSender;
        this.callback = oobAcknowledgeCallback;
        this.response = oobResponse;
    }

    @Override
    public void run() {
        this.callback.onAcknowledgeResult(this.response);
    }
}
