/*
 * Implements Sender by turning a body and optional headers into a Request, passing the headers
 * through the session manager's filterEntries, and building a payload that carries the body and
 * its hash. The finished request goes to RequestRunner.executeWithRetry together with the same
 * session manager. The config and session manager are set once in the constructor and shared by
 * every send call.
 */
package util.net.client;

import util.cipher2.BlockMixer;
import util.net.http.Headers;
import util.net.http.Response;
import util.licensing.LicenseClient;
import util.crypto3.ArgCheck;
import util.notify.message.RequestBuilder;
import util.a.y.transport.ClientException;

/**
 * Sends request bodies as POST requests: builds the request, attaches the
 * filtered headers and the payload built from the body, then executes it.
 */
public final class MessageSender implements Sender {

    private LicenseClient config;
    private TlsSessionManager encryptor;

    public MessageSender(LicenseClient config, TlsSessionManager encryptor){
        this.config = config;
        this.encryptor = encryptor;
    }

    /**
     * Builds and executes a POST request carrying the given body and headers.
     */
    private Response.Status execute(byte[] body, Headers headers) throws ClientException {

        // Runs with two values from decodeString before any request work starts, and its return
        // value is not used.
        ArgCheck.check(decodeString(0, "", "\0\0\0\0", '\ua184', "").intern(),
                decodeString(0, "", "\0\0\0\0", '\u3b9d', "").intern());

        // The request's own type is SECURE_SECONDARY, while the method name given to the builder
        // below is the name of POST.
        Request req = new Request(HttpMethod.SECURE_SECONDARY, config, body);
        // When headers is null, setHeaders is skipped and the request's header map stays null.
        if (headers != null) req.setHeaders(encryptor.filterEntries(headers.getHeaders()));

        // req.getTimestamp() also stores the second it returns in the request, so the request and
        // the payload carry the same value.
        RequestBuilder builder = new RequestBuilder(TlsSessionManager.getVersion(), HttpMethod.POST.getName(),
                decodeString(-643725696, "", "\0\0\0\0", '\ua75c', "").intern(), config.getServiceName(),
                req.getTimestamp());
        // The builder gets both the raw body and the hash that the session holder computes for it.
        builder.setBody(body, encryptor.getSessionHolder().hash(body));

        req.setPayload(builder.build());
        // The runner's result is cast to Response.Status, so any other result type fails here with
        // a ClassCastException.
        return (Response.Status) RequestRunner.executeWithRetry(encryptor, req);
    }

    @Override public Response.Status send(byte[] body, Headers headers) throws ClientException {
        return execute(body, headers);
    }

    private static long mixKeyLong;
    private static char mixKeyChar;
    private static int mixKeyInt;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(int offset, String data, String seed, char key, String mask) {
        char[] maskChars = mask.toCharArray();
        char[] seedChars = seed.toCharArray();
        char[] dataChars = data.toCharArray();

        char[] stuff = (char[]) maskChars.clone();
        char[] stuff2 = (char[]) seedChars.clone();
        char[] place = new char[dataChars.length];

        stuff[0] = (char) (stuff[0] ^ key);
        stuff2[2] = (char) (stuff2[2] + offset);

        for (int n = 0; n < place.length; n++) {
            BlockMixer.mix(stuff, stuff2, n);
            place[n] = (char) (dataChars[n] ^ stuff[(n + 3) % 4] ^ mixKeyLong ^ mixKeyInt ^ mixKeyChar);
        }
        return new String(place);
    }

    static {
        mixKeyChar = '\uf12a';
        // Because mixKeyInt and mixKeyLong are zero, XORing them leaves each char unchanged, so
        // mixKeyChar is the only static key that changes the output.
        mixKeyInt = 0;
        mixKeyLong = 0L;
    }
}
