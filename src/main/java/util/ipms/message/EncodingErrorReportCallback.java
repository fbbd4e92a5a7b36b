package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;

/**
 * An OobSendMessageCallback whose result handler ignores the response, for sends where the caller
 * needs no outcome.
 */
class EncodingErrorReportCallback implements OobSendMessageCallback {
    final OobMessageSender sender;

    EncodingErrorReportCallback(OobMessageSender oobMessageSender) {
        this.sender = oobMessageSender;
    }

    @Override
    public void onSendMessageResult(OobMessageResponse oobMessageResponse) {
        // The send result is not used.
    }
}
