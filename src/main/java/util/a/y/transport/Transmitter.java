package util.a.y.transport;

import util.net.core.listener.AcknowledgeListener;
import util.net.core.listener.FetchListener;
import util.net.core.listener.RecordCallback;
import util.net.http.Content;

/**
 * Message channel of the transport: fetches, sends and acknowledges OOB messages.
 */
public interface Transmitter {

    void sendRequest(byte[] clientId, String name, int version, FetchListener listener);

    void sendMessage(byte[] clientId, Content msg, String name, String type, RecordCallback listener);

    void fetchBatchAck(byte[] id, String lbl, AcknowledgeListener ln);
}
