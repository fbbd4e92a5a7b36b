package util.http;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS sockets that trust the given trust manager and connect only to the given hosts; an empty or
 * absent list allows any host.
 */
@SuppressWarnings("deprecation")
final class TlsSocketFactory extends SSLSocketFactory {

    private final List<String> hosts;

    TlsSocketFactory(TrustManager trustManager, List<String> hosts) throws HttpException {
        super(context(trustManager).getSocketFactory());
        this.hosts = hosts;
    }

    private static SSLContext context(TrustManager trustManager) throws HttpException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManager == null ? null : new TrustManager[]{trustManager}, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        if (hosts != null && !hosts.isEmpty() && !hosts.contains(host)) {
            throw new HttpException(host);
        }
        return super.createSocket(socket, host, port, autoClose);
    }
}
