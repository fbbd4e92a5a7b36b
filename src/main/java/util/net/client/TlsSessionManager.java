/*
 * Manages the transport side of a licensing client. It copies connection settings and the trust
 * manager from a LicenseClient, builds a SecureStore, and fixes a host exclusion list when
 * constructed. It then lazily creates and caches sender objects, each of which is given this
 * manager back. filterEntries drops map entries whose key is excluded, and verify answers a 401
 * status by sending the server session through the cached sender. checkBytes tests a session id
 * against the store, and markClosed sets the flag that throwIfClosed reports.
 */
package util.net.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.X509TrustManager;

import util.licensing.LicenseClient;
import util.licensing.sdk.connection.ConnectionSettings;
import util.net.proto.error.OperationFailedException;
import util.net.http.Headers;
import util.net.http.Response.Status;
import util.a.y.transport.ClientException;
import util.a.y.transport.ListTransmitter;
import util.a.y.transport.SessionTransmitter;
import util.a.y.transport.Transmitter;
import util.a.y.transport.TransportManager;
import util.oob.unregister.RegistrationHandle;

public final class TlsSessionManager implements TransportManager, RegistrationHandle {

    /**
     * Source of the server config, trust manager, hosts and retry count, and passed to every
     * lazily built sender.
     */
    private LicenseClient clientConfig;

    private ConnectionSettings settings = new ConnectionSettings();

    private X509TrustManager trustManager;

    /**
     * Set only by markClosed and never cleared, so once closed every later throwIfClosed call
     * fails.
     */
    private boolean closed = false;

    private SecureStore sessionHolder;

    /**
     * Built once by loadExclusions; filterEntries compares map keys against it by equality.
     */
    private ArrayList<String> exclusions;

    /**
     * Fixed-size list from Arrays.asList, used only when the client has no fallback hosts.
     */
    private static final List<String> defaultExclusions;

    /**
     * Character table read by decode, which mixes it with charKey.
     */
    private static char[] encodedChars;

    private static long charKey;

    /**
     * Byte table read by lookupName.
     */
    private static byte[] lookupBytes;

    private static int lookupSeed;

    static {
        // Both tables must be filled before the decode calls below run, because static
        // initializers execute top to bottom.
        initLookupBytes();
        initStringTable();
        // The last entry uses the same decode arguments as the marker that loadExclusions adds
        // before fallback hosts, so both exclusion lists share that entry.
        defaultExclusions = Arrays.asList(decode('\u21b2', 6, 134).intern(), decode('\0', 15, 140).intern(),
                decode('\u1acf', 13, 155).intern(), decode('\u2a83', 4, 168).intern(), decode('\u7c25', 8, 172).intern(),
                decode('\0', 19, 180).intern(), decode('\0', 5, 199).intern(), decode('\u68cb', 3, 204).intern(),
                decode('\0', 14, 207).intern(), decode('\ufe86', 13, 221).intern(), decode('\ua657', 10, 234).intern(),
                decode('\u186e', 6, 244).intern(), decode('\uff83', 17, 250).intern(), decode('\0', 12, 267).intern(),
                decode('\u0d1d', 7, 279).intern(), decode('\0', 7, 286).intern(), decode('\uc254', 15, 293).intern(),
                decode('\u2ba0', 3, 308).intern(), decode('\u0b77', 14, 311).intern(), decode('\0', 4, 325).intern(),
                decode('\u5aed', 13, 329).intern(), decode('\u48f3', 6, 342).intern(), decode('\0', 2, 348).intern(),
                decode('\ue0be', 15, 350).intern(), decode('\ue594', 5, 365).intern(), decode('\0', 12, 370).intern(),
                decode('\uc91c', 4, 382).intern(), decode('\0', 8, 386).intern(), decode('\0', 6, 394).intern(),
                decode('\0', 7, 400).intern(), decode('\u4cc4', 13, 0).intern());
    }

    /**
     * The four sender fields below stay null until their getter first runs, and then hold that one
     * instance.
     */
    private SessionTransmitter connectionHandler;

    private MessageSender sessionCache;

    private ExecutorService executor;

    private Transmitter responseBuilder;

    private ListTransmitter requestSender;

    public TlsSessionManager(LicenseClient clientConfig) throws ClientException {
        try {
            this.clientConfig = clientConfig;
            ConnectionSettings serverConfig = clientConfig.getServerConfig();

            // A null server config falls back to fresh default settings instead of leaving
            // settings null.
            if (serverConfig != null) {
                settings = serverConfig;
            } else {
                settings = new ConnectionSettings();
            }
            this.trustManager = clientConfig.getTrustManager();

            try {
                sessionHolder = new SecureStore(this.clientConfig);
            } catch (OperationFailedException e) {
                // The exception's message getter is looked up by an encoded method name
                String message;
                // getMethod with null parameter types picks a no-argument method, and invoke calls
                // it on the caught exception to obtain the text for the ClientException.
                try {
                    Class<?> exceptionClass = OperationFailedException.class;
                    byte first = lookupBytes[0];
                    byte second = first;
                    message = (String) exceptionClass.getMethod(lookupName(first, second, (byte) (second - 1)), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable failure) {
                    // Reflection failures such as InvocationTargetException wrap the real error,
                    // so the cause is rethrown when present, letting the original problem surface.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new ClientException(message);
            }
            // Runs only after the store was built, so a store failure leaves no exclusion list.
            loadExclusions(clientConfig);
        } catch (Throwable thrown) {
            // sneakyThrow lets any Throwable, checked or not, leave the constructor unchanged even
            // though only ClientException is declared; the throw keyword only satisfies the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    private void loadExclusions(LicenseClient clientConfig) {
        this.exclusions = new ArrayList<>();

        // A null or empty fallback list selects every default entry, and the early return skips
        // the host branch.
        if (clientConfig.getFallbackHosts() == null || clientConfig.getFallbackHosts().size() < 1) {
            for (String string : defaultExclusions) {
                exclusions.add(string);
            }
            return;
        }

        // Otherwise the list holds the marker entry and then each fallback host in order, keeping
        // duplicates, so hosts a and b give three entries.
        if ((clientConfig.getFallbackHosts() != null) && (clientConfig.getFallbackHosts().size() > 0)) {
            exclusions.add(decode('\u4cc4', 13, 0).intern());
            for (String host : clientConfig.getFallbackHosts()) {
                exclusions.add(host);
            }
        }
    }

    /**
     * Creates a cached thread pool on the first call and returns that same pool afterwards.
     */
    protected ExecutorService getExecutor() {
        if ((executor == null)) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    /**
     * Synchronized so concurrent first calls still create a single MessageSender2.
     */
    public synchronized SessionTransmitter getConnectionHandler() {
        if (connectionHandler == null) {
            connectionHandler = new MessageSender2(clientConfig, this);
        }

        return connectionHandler;
    }

    @Override
    public SessionTransmitter getSession() {
        return getConnectionHandler();
    }

    /** The transport that an {@code OobUnregistrar} sends through is this one. */
    @Override
    public TransportManager getResult() {
        return this;
    }

    public synchronized Transmitter getResponseBuilder() {
        if (responseBuilder == null) {
            responseBuilder = new Client(clientConfig, this);
        }

        return responseBuilder;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public synchronized ListTransmitter getRequestSender() {
        if (requestSender == null) {
            requestSender = new RequestClient(clientConfig, this);
        }

        return requestSender;
    }

    public SecureStore getSessionHolder() {
        return sessionHolder;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public static int getVersion() {
        return 2;
    }

    /**
     * verify sends through this sender, which is created on first use.
     */
    public Sender getSessionCache() {
        if (sessionCache == null) {
            sessionCache = new MessageSender(clientConfig, this);
        }

        return sessionCache;
    }

    /**
     * Builds a new map and leaves the input untouched; values are put by reference. For example,
     * {x, y} with x excluded returns {y}.
     */
    public Map<String, byte[]> filterEntries(Map<String, byte[]> entries) {
        Map<String, byte[]> newEntries = new HashMap<String, byte[]>();
        for (Iterator<Map.Entry<String, byte[]>> iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, byte[]> entry = iterator.next();

            if (!exclusions.contains(entry.getKey())) {
                newEntries.put(entry.getKey(), entry.getValue());
            }
        }

        return newEntries;
    }

    /**
     * Returns the client's host list, not the exclusion list that filterEntries uses.
     */
    public List<String> getExclusions() {
        return clientConfig.getHosts();
    }

    public int getLimit() {
        return clientConfig.getRetryCount();
    }

    /**
     * Only a 401 status leads to a send; null and any other code return false without contacting
     * anything. After a 401, a null reply or a nonzero code throws, and code 0 returns true.
     */
    public boolean verify(Status status, byte[] serverSession, Headers headers) throws ClientException {
        if (status == null) {
            return false;
        }
        if (status.code != 401)
            return false;

        if (getVersion() != 2) {
            return false;
        }

        Status result = getSessionCache().send(serverSession, headers);
        if ((result == null) || (result.code != 0)) {
            throw new ClientException(decode('\u35d3', 42, 13).intern());
        }

        return true;
    }

    /**
     * Throws when the session store rejects the id, and returns normally otherwise.
     */
    public void checkBytes(byte[] sessionId) throws ClientException {
        if (!getSessionHolder().verify(sessionId)) {
            throw new ClientException(decode('\0', 35, 55).intern());
        }
    }

    /**
     * The flag is set before the store is cleared, so a failing clear still leaves the manager
     * closed.
     */
    public void markClosed() {
        closed = true;
        getSessionHolder().clear();
    }

    public void throwIfClosed() throws ClientException {
        if (closed) {
            throw new ClientException(decode('\uf5af', 44, 90).intern());
        }
    }

    // Decodes one entry of the encoded string table
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Character i is table character offset plus i, XORed with the low 16 bits of i times
            // charKey and with key; a key of zero leaves only the index term.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * charKey ^ key);
        }
        return new String(chars);
    }

    static void initStringTable() {
        // Must run before any decode call, because decode reads both values.
        charKey = 6122170020963205115L;
        encodedChars = new char[]{};
    }

    // Builds a member name from the encoded lookup bytes
    private static String lookupName(int base, int length, int index) {
        // The output has 2*length+10 bytes. The first byte is 4*base+103, so base 1 gives 107, and
        // each later byte is the previous byte plus the next source byte minus 7, reading from
        // source position index+6.
        int position = 0;
        index += 5;
        int size = 2 * length;
        size += 10;
        byte[] source = lookupBytes;
        int value = 4 * base;
        value += 103;
        byte[] out = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            previous = size;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[position] = (byte) value;
                if (position++ == size) {
                    // The two-argument String constructor uses 0 as the high byte, so each output
                    // byte becomes one character.
                    return new String(out, 0);
                }
                previous = value;
                index++;
                delta = source[index];
                emit = 0;
                continue;
            }
            value = previous + delta - 7;
            emit = 1;
        }
    }

    private static void initLookupBytes() {
        lookupBytes = new byte[]{};
        lookupSeed = 25;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
