package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;

/**
 * An OobSendMessageCallback that discards the send response, for sends where the caller does not
 * need to observe the result.
 */
class ReadErrorReportCallback implements OobSendMessageCallback {
    final OobMessageSender sender;

    ReadErrorReportCallback(OobMessageSender oobMessageSender) {
        this.sender = oobMessageSender;
    }

    @Override
    public void onSendMessageResult(OobMessageResponse oobMessageResponse) {
        // The send result is not used.
    }
}
