package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;

class OobMessageSender$4 implements OobSendMessageCallback {
    final OobMessageSender sender;

    OobMessageSender$4(OobMessageSender oobMessageSender) {
        this.sender = oobMessageSender;
    }

    @Override
    public void onSendMessageResult(OobMessageResponse oobMessageResponse) {
        // The send result is not used.
    }
}
