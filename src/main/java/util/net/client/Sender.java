package util.net.client;

import util.net.http.Headers;
import util.net.http.Response;
import util.a.y.transport.ClientException;

/**
 * A type that sends a request body, with optional headers,
 * and returns the resulting status.
 */
public interface Sender {

    /**
     * Sends the supplied body along with any additional headers.
     * @param body Payload (or body) of the request.
     * @param headers Optional headers to send with the request, may be null.
     * @return Status of the request.
     * @throws ClientException
     */
    public Response.Status send(byte[] body, Headers headers) throws ClientException;
}
