package util.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import util.licensing.sdk.connection.ConnectionSettings;

/**
 * Posts one request body to the service through a client made by {@link HttpClientFactory}.
 */
public final class HttpClient {

    private final TrustManager trustManager;
    private final ConnectionSettings settings;
    private List<String> hosts = Collections.emptyList();

    public HttpClient(TrustManager trustManager, ConnectionSettings settings) {
        this.trustManager = trustManager;
        this.settings = settings;
    }

    /** Sets the hosts handed to the socket factory (see {@link TlsSocketFactory}). */
    public void configure(List<String> hosts) {
        this.hosts = hosts == null ? Collections.<String>emptyList() : hosts;
    }

    /**
     * Posts {@code body} to {@code url}, trying up to {@code attempts} times while the connection fails.
     *
     * @return the status, headers and body of the reply
     * @throws HttpException if the URL is wrong or no attempt reaches the server
     */
    public HttpResult send(String url, String userAgent, byte[] body, String contentType,
                           Map<String, byte[]> headers, int attempts) throws HttpException {
        URL target;
        try {
            target = new URL(url);
        } catch (MalformedURLException e) {
            throw new HttpException(e.getMessage(), e);
        }
        DefaultHttpClient client = HttpClientFactory.createClient(trustManager, userAgent, hosts, target, settings);
        IOException last = null;
        try {
            for (int i = 0; i < Math.max(1, attempts); i++) {
                HttpPost post = new HttpPost(url);
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType(contentType);
                post.setEntity(entity);
                if (headers != null) {
                    for (Map.Entry<String, byte[]> header : headers.entrySet()) {
                        post.setHeader(header.getKey(), new String(header.getValue()));
                    }
                }
                try {
                    HttpResponse response = client.execute(post);
                    Map<String, String> replyHeaders = new HashMap<>();
                    for (Header header : response.getAllHeaders()) {
                        replyHeaders.put(header.getName(), header.getValue());
                    }
                    byte[] reply = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
                    return new HttpResult(replyHeaders, reply, response.getStatusLine().getStatusCode(), url);
                } catch (IOException e) {
                    last = e;
                }
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        throw new HttpException(last.getMessage(), last);
    }
}
