/*
 * Serializes an outgoing OOB message into transport Content. It uses the handler registered for
 * the message's MIME type when one exists and a GenericMessageHandler otherwise.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobMessageHandlerRegistry;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;
import util.message.codec.GenericMessageHandler;
import util.net.http.Content;

import java.io.UnsupportedEncodingException;

public abstract class OutgoingMessageBase extends BaseOobMessage implements OobOutgoingMessage, IpmsContentBuilder {

    /**
     * Sets the message id for this message.
     *
     * @param messageId message id to set for this message.
     */
    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override public Content buildIpmsContent() throws UnsupportedEncodingException, OobException {
        String mimeType = getMessageMIMEType();

        byte[] data;

        // The registered handler is cast to OobOutgoingMessageHandler, so any other kind of
        // handler registered for this MIME type would fail with ClassCastException.
        if (OobMessageHandlerRegistry.getInstance().isRegistered(mimeType)) {

            data = ((OobOutgoingMessageHandler) OobMessageHandlerRegistry.getInstance().getOobMessageHandler(mimeType)).serialize(this);

        } else {

            // Unregistered types get a new GenericMessageHandler on every call.
            data = new GenericMessageHandler().serialize(this);

        }

        // The MIME type that chose the handler also becomes the content type of the built Content.
        return new Content.ContentBuilder(data, mimeType).build();
    }

}
