package util.a.y.transport;

import java.util.List;

import util.net.http.Headers;
import util.net.http.Response;
import util.sdk.core.callback.ProfileFetchCallback;
import util.sdk.core.callback.ResultCallback;

/**
 * Profile channel of the transport: reads and writes lists (the notification profiles) on the server,
 * directly or in the background.
 */
public interface ListTransmitter {

    Response.Messages fetchItem(byte[] data) throws ClientException;

    void sendItem(byte[] data, ProfileFetchCallback callback);

    Response.Status fetchItems(byte[] command, List<String> args) throws ClientException;

    void sendItemsBatch(byte[] data, List<String> params, ResultCallback callback);

    Response.Messages fetchItemWith(byte[] data, Headers headers) throws ClientException;

    void sendItemWith(byte[] data, ProfileFetchCallback callback, Headers headers);

    Response.Status fetchItemsWith(byte[] command, List<String> extensions, Headers headers) throws ClientException;

    void sendItems(byte[] request, List<String> headerArgs, ResultCallback callback, Headers headers);
}
