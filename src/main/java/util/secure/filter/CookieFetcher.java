package util.secure.filter;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import util.check.EncodedSecureString;

/**
 * HTTP client of the provisioning exchanges: posts a request with the given parameters as
 * request headers (cookies among them), keeps the response headers and returns the response body.
 * HTTPS connections check the server's chain with {@link ValidatingTrustManager}: each certificate
 * must be within its validity period and the chain must lead to a root the platform trusts.
 */
public class CookieFetcher {

    private final Map<String, SecureString> params;

    private final TlsConfiguration tlsConfig;

    private Map<String, List<String>> headerMap = Collections.emptyMap();

    /**
     * @param params    request header name to value
     * @param tlsConfig TLS options of the connection
     */
    public CookieFetcher(final Map<String, SecureString> params, final TlsConfiguration tlsConfig) {
        this.params = params;
        this.tlsConfig = tlsConfig;
    }

    /**
     * Posts the token as the request body.
     *
     * @return the response body
     */
    public SecureString fetch(final URL url, final String token) throws IdpNetworkException, IOException {
        return exchange(url, token.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts a text message.
     *
     * @return the response body
     */
    public SecureString sendMessage(final URL url, final String message) throws IdpNetworkException {
        return sendBytes(url, message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts raw bytes.
     *
     * @return the response body
     */
    public SecureString sendBytes(final URL url, final byte[] data) throws IdpNetworkException {
        try {
            return exchange(url, data);
        } catch (IOException e) {
            throw new IdpNetworkException(e, e.getMessage());
        }
    }

    /**
     * @return the headers of the last response
     */
    public Map<String, List<String>> getHeaderMap() {
        return headerMap;
    }

    private SecureString exchange(final URL url, final byte[] body) throws IdpNetworkException, IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                final SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] {new ValidatingTrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (params != null) {
                for (Map.Entry<String, SecureString> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) {
                        connection.setRequestProperty(param.getKey(), param.getValue().toString());
                    }
                }
            }
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            final int status = connection.getResponseCode();
            headerMap = connection.getHeaderFields();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IdpNetworkException("HTTP status " + status);
            }
            return new EncodedSecureString(readAll(connection.getInputStream()), "UTF-8", true);
        } catch (GeneralSecurityException e) {
            throw new IdpNetworkException(e, e.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
