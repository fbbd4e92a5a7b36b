package util.a.y.transport;

import util.net.client.callback.OobResultListener;
import util.net.http.Headers;
import util.net.http.Response;

/**
 * Session channel of the transport: sends a registration's session data to the server.
 */
public interface SessionTransmitter {

    Response.Status readSessionData(byte[] payload) throws ClientException;

    Response.Status readSessionDataWith(byte[] payload, Headers headers) throws ClientException;

    void sendSessionData(byte[] payload, OobResultListener listener) throws ClientException;

    void sendSessionDataWith(byte[] payload, OobResultListener listener, Headers headers) throws ClientException;
}
