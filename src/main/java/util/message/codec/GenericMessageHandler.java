/*
 * Handles messages in both directions with no parsing. Incoming bytes are wrapped with their MIME
 * type in a RawIncomingMessage. Outgoing messages must be OobGenericOutgoingMessage instances,
 * whose SecureByteArray content is returned as plain bytes.
 */
package util.message.codec;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobGenericOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import util.ipms.message.RawIncomingMessage;

public class GenericMessageHandler implements OobIncomingMessageHandler,OobOutgoingMessageHandler {

   @Override
   public OobIncomingMessage deserialize(String mimeType, byte[] content) throws OobException {
      return new RawIncomingMessage(mimeType, content);
   }

   @Override
   public byte[] serialize(OobOutgoingMessage message) throws OobException {
      // Any other outgoing message type fails here with ClassCastException.
      SecureByteArray content = ((OobGenericOutgoingMessage) message).getContent();
      // A null content yields null rather than an empty array.
      return content != null ? content.toByteArray() : null;
   }




   static {
      sequence = 0;
      state = 1;
   }


   private static int sequence;
   private static int state;

}
