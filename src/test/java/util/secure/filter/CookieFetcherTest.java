package util.secure.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.welrotec.idp.mobile.core.IdpNetworkException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class CookieFetcherTest {

    private HttpServer server;
    private String received;

    private URL serve(final int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dskpp", exchange -> {
            received = exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "session=1");
            byte[] body = "<reply/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/dskpp");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsTheTokenAndStopsAtTheHiddenCharsetOfTheReply() throws Exception {
        CookieFetcher fetcher = new CookieFetcher(Collections.emptyMap(), null);
        // The reply becomes an EncodedSecureString; its checks run SecureCodec, whose static
        // initialiser reads a hidden table (SecureCodec.java:43). A later run sees NoClassDefFoundError.
        assertThrows(LinkageError.class, () -> fetcher.fetch(serve(200), "<request/>"));
        assertEquals("POST <request/>", received);
        List<String> cookies = null;
        for (Map.Entry<String, List<String>> header : fetcher.getHeaderMap().entrySet()) {
            if ("set-cookie".equalsIgnoreCase(header.getKey())) {
                cookies = header.getValue();
            }
        }
        assertEquals(Collections.singletonList("session=1"), cookies);
    }

    @Test
    public void refusedRequestIsANetworkError() throws Exception {
        CookieFetcher fetcher = new CookieFetcher(Collections.emptyMap(), null);
        assertThrows(IdpNetworkException.class, () -> fetcher.sendBytes(serve(500), new byte[] {1}));
    }
}
