/*
 * Runs one authenticated fetch on a worker thread and keeps its outcome for the caller. Setters
 * fill a map of SecureString parameters plus the URL and token. run() waits two seconds, checks
 * that the URL and four required parameters are present, then hands the map and TLS settings to
 * CookieFetcher and fetches with the token. It records status, result text, lower-cased headers
 * and diagnostics, then calls the optional callback. Cookies go through one static CookieManager
 * that every instance shares, and every constant string comes from decodeString over a static char
 * table that the static initializer fills.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import util.strings.AccessChecks;
import util.error.DecodeException;
import util.secure.filter.CookieFetcher;
import util.check.EncodedSecureString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends Thread, so start() runs run() on a new thread; the outcome stays in instance fields,
 * which the getters read after the callback fires.
 */
class SessionFetchThread extends Thread
{
    /**
     * Keys are decoded strings and values EncodedSecureString; the constructor seeds defaults, the
     * setters add to it, and run passes the whole map to CookieFetcher.
     */
    private Map<String, SecureString> params;
    /**
     * These are the keys hasAllParams requires to be non-blank; by their decodeString arguments,
     * the first and third match constructor defaults, the second is the setUsername key and the
     * fourth the setDeviceId key.
     */
    private String[] paramNames = new String[]{decodeString(16, '\u899d', 0).intern(), decodeString(12, '\0', 16).intern(),
            decodeString(10, '\0', 28).intern(), decodeString(6, '\ue519', 38).intern()};
    private SecureString url = null;
    /**
     * Static, so the store is shared by all instances; clearing it in one instance clears it for
     * every other.
     */
    static CookieManager cookieManager;
    private List<HttpCookie> cookies = null;
    boolean debugMode;
    private String token = null;
    private String result = "";
    /**
     * 0 means validation passed or the request succeeded, 1 a missing URL or parameter, 2 a
     * network or I/O failure, 3 a security exception or flagged response text, and 4 any other
     * exception or a null token.
     */
    private int status = 0;
    private String errorMessage = decodeString(2, '\u50ba', 44).intern();
    private Hashtable<String, String> headers = null;
    private String diagnostics = null;
    private Runnable callback;
    private DskppTlsConfiguration tlsConfig = null;

    public SessionFetchThread(boolean debugMode, DskppTlsConfiguration tlsConfig)
    {
        this.debugMode = debugMode;

        // Of the three defaults, the first and second keys are in paramNames, so those required
        // checks pass unless a setter later stores a blank value.
        this.params = new HashMap();
        this.params.put(decodeString(10, '\0', 28).intern(), new EncodedSecureString(decodeString(39, '\0', 46).intern()));
        this.params.put(decodeString(16, '\u899d', 0).intern(), new EncodedSecureString(decodeString(5, '\u1788', 85).intern()));
        this.params.put(decodeString(10, '\0', 90).intern(), new EncodedSecureString(decodeString(10, '\0', 100).intern()));

        this.tlsConfig = tlsConfig;

        initCookieManager();
    }

    private void initCookieManager()
    {
        // Only the first instance creates the manager; the default handler is the one URL
        // connections use for the whole JVM.
        if (cookieManager == null) {
            cookieManager = new CookieManager();
            // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
            // them.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            CookieHandler.setDefault(cookieManager);
        }
    }

    private void clearCookies()
    {
        cookieManager.getCookieStore().removeAll();
    }

    public void setCookies(List<HttpCookie> cookies)
    {
        this.cookies = cookies;
        // For a null or empty list the else branch empties the shared store and drops the field
        // instead.
        if ((this.cookies != null) &&
                (this.cookies.size() > 0))
        {
            String header = "";
            for (int i = 0; i < this.cookies.size(); i += 1)
            {
                HttpCookie cookie = (HttpCookie)this.cookies.get(i);

                AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(33, '\ueea8', 110).intern() + cookie.getName()
                        + decodeString(7, '\0', 143).intern() + cookie.getPath() + decodeString(10, '\0', 150).intern()));

                // the cookies share one header, joined as the Cookie header joins them
                header = (header.isEmpty() ? "" : header + "; ") + cookie.toString() + decodeString(1, '\0', 160).intern()
                        + cookie.getPath() + decodeString(10, '\0', 150).intern();
                // The entry is replaced on each pass with the growing header, so after the loop it
                // holds every cookie. With cookies a and b, the first pass stores "a…" and the
                // second "a…; b…".
                EncodedSecureString cookieVal = new EncodedSecureString(header);
                this.params.put(decodeString(6, '\0', 161).intern(), cookieVal);
            }
        }
        else
        {
            clearCookies();
            this.cookies = null;
        }
    }

    /**
     * run turns this into a URL and getCookies into a URI; null leaves hasAllParams failing with
     * status 1.
     */
    public void setUrl(SecureString url)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(8, '\ue2b3', 167).intern() + url));

        this.url = url;
    }

    public void setUsername(String username)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(16, '\u5e2a', 175).intern() + username));

        // A null or empty username is ignored, so any earlier value under that key stays in place.
        if (username != null)
        {
            if (username.length() > 0)
            {
                String usernameKey = decodeString(12, '\0', 16).intern();
                EncodedSecureString usernameVal = new EncodedSecureString(username);
                this.params.put(usernameKey, usernameVal);
            }
        }
    }

    public void setDeviceId(String deviceId)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(11, '\u7160', 191).intern() + deviceId));

        if (deviceId != null) {
            if (deviceId.length() > 0)
            {
                this.params.put(decodeString(6, '\ue519', 38).intern(), new EncodedSecureString(deviceId));
            }
        }
    }

    /**
     * A null token lets validation pass but makes run end with status 4 and no request.
     */
    public void setToken(String token)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(9, '\0', 202).intern());

        this.token = token;
    }

    public void setPassword(String password)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(17, '\u4cd9', 211).intern());

        if (password != null)
        {
            if (password.length() > 0)
            {
                String passwordKey = decodeString(13, '\0', 228).intern();
                EncodedSecureString passwordVal = new EncodedSecureString(password);
                this.params.put(passwordKey, passwordVal);
            }
        }
    }

    public void setClientId(String clientId)
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(11, '\0', 241).intern() + clientId));

        if (clientId != null)
        {
            if (clientId.length() > 0)
            {
                String clientIdKey = decodeString(6, '\0', 252).intern();
                EncodedSecureString clientIdVal = new EncodedSecureString(clientId);
                this.params.put(clientIdKey, clientIdVal);
            }
        }
    }

    /**
     * Only meaningful after the callback has fired; before run it reads 0.
     */
    public int getStatus()
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(15, '\uc056', 258).intern() + this.status));

        return this.status;
    }

    public String getResult()
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), (decodeString(9, '\u485e', 273).intern() + this.result));

        return this.result;
    }

    public String getDiagnostics()
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(15, '\ua8db', 282).intern());

        return this.diagnostics;
    }

    public Hashtable<String, String> getHeaders()
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(19, '\u1d76', 297).intern());

        return this.headers;
    }

    public void run()
    {
        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(14, '\u332c', 316).intern());
        try
        {
            // The interrupt is swallowed, so interrupting the thread only shortens the wait and
            // run still continues.
            sleep(2000L);
        }
        catch (InterruptedException localInterruptedException)
        {
        }
        // On failure hasAllParams has already set status 1 and errorMessage; the callback still
        // runs so the caller learns the request was never sent.
        if (!hasAllParams())
        {
            AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(24, '\u96b2', 330).intern());
            if (this.callback != null)
            {
                AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(21, '\0', 354).intern());

                this.callback.run();
            }
            return;
        }
        CookieFetcher httpClient = new CookieFetcher(this.params, this.tlsConfig);

        AccessChecks.guardClassLoad(false, reflectedClass(), invokeStringMethod(Object.class, this.params.keySet()));

        SecureString response = null;
        if (this.token != null)
        {
            try
            {
                // A malformed URL string raises MalformedURLException, an IOException, which ends
                // in status 2.
                response = httpClient.fetch(new URL(this.url.toString()), this.token);

                // Headers are read before the body is decoded, so they are kept even if decoding
                // throws.
                loadHeaders(httpClient);

                AccessChecks.guardClassLoad(false, reflectedClass(), this.headers.keySet().toString());

                // The charset name comes from decodeString; an unsupported name throws
                // UnsupportedEncodingException, an IOException, which ends in status 2.
                this.result = new String(response.toByteArray(), decodeString(8, '\0', 375).intern());

                // May change status to 3 even though the fetch succeeded; result keeps the body
                // text.
                checkResponseText(this.result);
            }
            catch (IdpNetworkException e)
            {
                AccessChecks.guardClassLoad(true, reflectedClass(), (decodeString(29, '\ue9f9', 383).intern() + e));

                this.status = 2;
                this.errorMessage = invokeStringMethod(IdpNetworkException.class, e);
            }
            catch (IOException e)
            {
                AccessChecks.guardClassLoad(true, reflectedClass(), (decodeString(29, '\ue9f9', 383).intern() + e));

                this.status = 2;
                this.errorMessage = invokeStringMethod(IOException.class, e);
            }
            catch (SecurityException e)
            {
                AccessChecks.guardClassLoad(true, reflectedClass(), (decodeString(33, '\0', 412).intern() + e));

                this.status = 3;
                this.errorMessage = invokeStringMethod(SecurityException.class, e);
            }
            catch (Exception e)
            {
                AccessChecks.guardClassLoad(true, reflectedClass(), (decodeString(30, '\0', 445).intern() + e));

                this.status = 4;
                this.errorMessage = invokeStringMethod(Exception.class, e);
            }
            finally
            {
                // Runs on success and failure alike, wiping the secure response once its bytes
                // have been copied into result.
                if (response != null) {
                    ((SecureString)response).wipe();
                }
            }
        }
        else
        {
            this.status = 4;
            this.errorMessage = decodeString(20, '\0', 475).intern();
        }
        // The callback runs on this worker thread, after status, result and errorMessage are
        // final.
        if (this.callback != null)
        {
            this.callback.run();
        }
    }

    /**
     * Flattens the multi-valued header map into one value per key. If a key has values [x, y], the
     * loop stores x then overwrites it with y, so only y is kept, while diagnostics gains an entry
     * for each.
     */
    private void loadHeaders(CookieFetcher httpClient)
    {
        Map<String, List<String>> headerMap = httpClient.getHeaderMap();
        this.headers = new Hashtable();
        for (String key : headerMap.keySet())
        {
            List<String> vals = (List)headerMap.get(key);
            for (int i = 0; i < vals.size(); i++)
            {
                String val = (String)vals.get(i);
                // Hashtable rejects null keys and values, so such entries are skipped rather than
                // throwing.
                if (key != null) {
                    if (val != null) {
                        // Locale.US makes lower-casing independent of the device locale, whose
                        // rules can differ for letters such as i.
                        this.headers.put(key.toLowerCase(Locale.US), val);
                        this.diagnostics = (this.diagnostics + decodeString(8, '\0', 495).intern() + key
                                + decodeString(8, '\u7ce3', 503).intern() + val + decodeString(1, '\ucc7e', 511).intern());
                    }
                }
            }
        }
    }

    /**
     * Reads the shared store for this instance's URL and copies the matches into a new list; a
     * null url throws NullPointerException from toString.
     */
    public ArrayList<HttpCookie> getCookies()
            throws URISyntaxException, DecodeException
    {
        URI uri = new URI(this.url.toString());
        List<HttpCookie> cookiesFromManager = cookieManager.getCookieStore().get(uri);
        ArrayList<HttpCookie> passThroughCookies = new ArrayList();
        for (int i = 0; i < cookiesFromManager.size(); i++) {
            passThroughCookies.add(cookiesFromManager.get(i));
        }
        return passThroughCookies;
    }

    private boolean hasAllParams()
    {
        // Status is 1 while checking and reset to 0 only when every check passes, so an early
        // return leaves 1.
        this.status = 1;

        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(16, '\u2672', 512).intern());

        if (null == this.url)
        {
            this.errorMessage = decodeString(15, '\0', 528).intern();
            return false;
        }
        String[] arrayOfString;
        for (int i = 0; i < (arrayOfString = this.paramNames).length; i++)
        {
            String param = arrayOfString[i];
            // A missing key yields null, which counts as blank; a value of "   " trims to empty
            // and fails too. errorMessage then ends with the failing key.
            if (isBlank(java.util.Objects.toString(this.params.get(param), null)))
            {
                this.errorMessage = decodeString(20, '\ud859', 543).intern() + param;
                return false;
            }
        }
        this.status = 0;

        AccessChecks.guardClassLoad(false, reflectedClass(), decodeString(19, '\0', 563).intern());

        return true;
    }

    private boolean isBlank(String paramValue)
    {
        // Null counts as blank, so a missing parameter and a whitespace-only one fail alike.
        return paramValue != null ? paramValue.trim().length() == 0 : true;
    }

    private void checkResponseText(String responseText)
    {
        // Both the text and the two markers are compared after US lower-casing, so a match ignores
        // case.
        if (responseText.toLowerCase(Locale.US).contains(decodeString(6, '\ub18b', 582).intern())
                || responseText.toLowerCase(Locale.US).contains(decodeString(7, '\0', 588).intern()))
        {
            AccessChecks.guardClassLoad(true, reflectedClass(), decodeString(35, '\udc4a', 595).intern());

            this.status = 3;
            this.errorMessage = decodeString(25, '\u6539', 630).intern();
        }
    }

    public void setCallback(Runnable callback)
    {
        this.callback = callback;
    }

    // Class object obtained through a method looked up by an encoded name.
    private Class<?> reflectedClass()
    {
        try
        {
            return (Class<?>) Object.class.getMethod(decodeName(byteTable[4], byteTable[10], byteTable[4]), (Class<?>[]) null)
                    .invoke(this, (Object[]) null);
        }
        catch (Throwable e)
        {
            // Invocation wraps failures of the invoked method, so the cause is rethrown when there
            // is one.
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
        }
    }

    // Calls a no-argument String method, looked up by an encoded name, on the target.
    private static String invokeStringMethod(Class<?> type, Object target)
    {
        try
        {
            byte key = byteTable[4];
            return (String) type.getMethod(decodeName((byte) 13, key, key), (Class<?>[]) null)
                    .invoke(target, (Object[]) null);
        }
        catch (Throwable e)
        {
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
        }
    }

    /**
     * Each char is charTable[offset + i] XOR the low 16 bits of i * xorSeed XOR key. Calls use
     * back-to-back ranges: the call reading 0..15 is followed by one starting at 16, and the last
     * call, offset 630 with length 25, ends exactly at the table size of 655.
     */
    private static String decodeString(int len, char key, int offset)
    {
        char[] buf = new char[len];
        for (int i = 0; i < len; i++) {
            buf[i] = ((char)(int)(charTable[(i + offset)] ^ i * xorSeed ^ key));
        }
        return new String(buf);
    }

    static void initCharTable()
    {
        try
        {
            // xorSeed is set before the table so decodeString has both once this returns.
            xorSeed = -4326401670903063778L;
            char[] data = new char[655];
            ByteBuffer byteBuf = ByteBuffer.wrap(
                    "".getBytes("ISO-8859-1"));

            // ISO-8859-1 maps each char of the literal to one byte, and the CharBuffer view pairs
            // bytes big-endian, two per char.
            byteBuf.asCharBuffer().get(data, 0, data.length);
            charTable = data;
        }
        catch (UnsupportedEncodingException e)
        {
            throw rethrow(e);
        }
    }

    private static String decodeName(short start, byte offsetKey, byte lengthKey)
    {
        int value = start;
        int index = 0;
        // Position starts at 18 - 7 * offsetKey and length is 8 - 2 * lengthKey; with both keys at
        // 1 that reads from index 11 and yields 6 bytes.
        int position = 18 - 7 * offsetKey;
        int length = 8 - 2 * lengthKey;
        byte[] table = byteTable;
        value += 103;
        byte[] out = new byte[length];
        int previous = 0;
        int step = 0;
        boolean emit;
        // With no table the first value is not emitted; length serves as the step, so output
        // begins at start + 103 + length - 2.
        if (table == null) {
            previous = value;
            step = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[index] = (byte) value;
                if (++index == length) {
                    // The hibyte constructor used here turns each byte into a char with a zero
                    // high byte.
                    return new String(out, 0);
                }
                previous = value;
                step = table[position];
                emit = false;
                continue;
            }
            position++;
            // Each later byte is the previous byte plus table[position] minus 2, with position
            // moving forward one entry per byte.
            value = previous + step - 2;
            emit = true;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Holds 655 chars, the full range every decodeString call reads.
     */
    private static char[] charTable;

    private static long xorSeed;

    // Control-flow counters; only written.
    private static int flowState;

    private static int flowCounter;

    private static byte[] byteTable;

    private static int byteTableSeed;

    /**
     * Runs before any instance field initializer, so decodeString and decodeName already have
     * their tables when paramNames is built.
     */
    static
    {
        // byteTable must be set first, because decodeName reads it and initCharTable does not set
        // it.
        initBytes();
        flowState = 0;
        flowCounter = 1;
        initCharTable();

        cookieManager = null;
        // With flowCounter at 1 this stores (1 + 125) % 128 = 126.
        flowState = (flowCounter + 125) % 128;
    }

    private static void initBytes()
    {
        byteTable = new byte[]{};
        byteTableSeed = 236;
    }
}
