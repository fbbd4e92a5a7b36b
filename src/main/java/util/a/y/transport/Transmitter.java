package util.a.y.transport;

import util.net.core.listener.AcknowledgeListener;
import util.net.core.listener.FetchListener;
import util.net.core.listener.RecordCallback;
import util.net.http.Content;
import util.net.http.Headers;
import util.net.http.Response.Redirect;
import util.net.http.Response.Session;
import util.net.http.Response.Status;

/**
 * Message channel of the transport: fetches, sends and acknowledges OOB messages.
 */
public interface Transmitter {

    void sendRequest(byte[] clientId, String name, int version, FetchListener listener);

    void sendMessage(byte[] clientId, Content msg, String name, String type, RecordCallback listener);

    void fetchBatchAck(byte[] id, String lbl, AcknowledgeListener ln);

    Session receiveResponse(byte[] clientId, String name, int version) throws ClientException;

    Redirect queryMessage(byte[] clientId, Content msg, String name, String type) throws ClientException;

    Status fetchBatch(byte[] clientId, String filter) throws ClientException;

    void sendRequestWith(byte[] clientId, String name, int version, FetchListener listener, Headers hdrs);

    Session receiveResponseWith(byte[] clientId, String name, int version, Headers hdrs) throws ClientException;

    void sendMessageWith(byte[] clientId, Content msg, String name, String type, RecordCallback listener,
            Headers hdrs);

    Redirect queryMessageWith(byte[] clientId, Content msg, String name, String type, Headers hdrs)
            throws ClientException;

    void sendBatchWith(byte[] id, String lbl, AcknowledgeListener ln, Headers hdrs);

    Status fetchBatchWith(byte[] clientId, String filter, Headers hdrs) throws ClientException;
}
