/*
 * Drives a two-round provisioning exchange with a server and keeps the issued values for callers
 * to read through getters. execute stores the parameters and calls createSession, which encodes a
 * first request, starts a SessionFetchThread with this worker as its callback and joins it. run
 * then dispatches on timeoutSeconds: phase 10 checks the first reply, settles the PIN policy and
 * PIN, derives a key and sends the second request, and phase 20 checks the final reply and copies
 * the first issued entry into fields. Both requests and the first reply are kept in messages so
 * the transcript can be signed at the end. Failures go through throwError, which records a numeric
 * code in errorCode and throws DecodeException; execute returns that code.
 */
package util.a.y.crypto;

import android.util.Pair;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;

import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import util.strings.HexCodec;
import util.app.sdk.common.Logger;
import util.error.DecodeException;
import util.app.sdk.keys.KeyDeriver;
import util.check.EncodedSecureString;
import util.secure.store.XmlDocumentParser;

public class ProvisioningWorker implements Runnable {
    /**
     * Cookies taken from the first connection after its reply is processed, handed to the second
     * connection so both rounds share server state.
     */
    private ArrayList<HttpCookie> cookies;
    private int errorCode;
    private List<Pair<String, SecureString>> credentials;
    private List<SecureString> extraSecrets;
    private ParameterMap params;
    private SecureString password;
    private DskppTlsConfiguration tlsConfig;
    private SecureString username;
    private String token = null;
    private String message = "";
    /**
     * Stays empty unless configurePin sees a server-chosen PIN policy and stores the handler's
     * answer here; checkPinPolicy, hasPinValue and validatePin all read it.
     */
    private String pinValue = "";
    private boolean pinRequired = false;
    private DskppPinPolicy pinPolicy;
    // Holds the protocol phase: 10 while the first exchange runs, 20 for the second one.
    private int timeoutSeconds = 30;
    /**
     * Transcript for signing, created fresh by createSession. At sign time it holds three elements
     * in order: the first request, the first reply, then the second request.
     */
    private Vector<String> messages = null;
    /**
     * Parsed reply of the current phase, cast to PinRecord in phase 10, to ProvisioningResult in
     * phase 20 and to ConfigStore when validity fails; run wipes it after each phase.
     */
    private ProvisioningResponse session = null;
    /**
     * Replaced by openConnection before each round, so the second round never reuses the thread
     * object of the first.
     */
    private SessionFetchThread connection = null;
    private String deviceId = null;
    private SecureString signingKey = null;
    private String serverId = null;
    private String statusText = null;
    private String issuer = null;
    private String entryLabel = null;
    private PinPolicyHandler processor = null;
    private String activationCode = null;
    private RequestBuilder requestBuilder;
    private SecureString secret = null;
    private String payload;
    /**
     * Guards addCredentials so provider.validate runs once per worker, even though sendAndRecord
     * is called for both rounds.
     */
    boolean sent = false;
    /**
     * Encodes outgoing requests, parses replies and is handed to RequestBuilder, so one instance
     * serves the whole exchange.
     */
    CredentialService provider = new CipherBridge();

    private static char[] encodedChars;
    private static long charKey;
    private static byte[] encodedBytes;
    private static int byteSeed;

    static {
        // Runs once at class load; the byte table is set up first, then the key and the 1980-char
        // table that decode reads. The highest read, decode(2, '\0', 1978), ends exactly at index
        // 1980.
        initDecoder();
        charKey = -1152210540793900009L;
        char[] cs = new char[1980];
        ByteBuffer.wrap("".getBytes(StandardCharsets.ISO_8859_1)).asCharBuffer().get(cs, 0, 1980);
        encodedChars = cs;
    }

    public String getLabel() {
        return decode(7, '\ud5a3', 0).intern();
    }

    /**
     * Rejects a null map and a map whose isValid is false, logging an error for each; execute
     * turns either rejection into return code 2.
     */
    private boolean validateParams(ParameterMap parameterMap) {
        if (parameterMap == null) {
            Logger.log(true, getClass(), decode(40, '\0', 7).intern());
            return false;
        }
        if (parameterMap.isValid()) {
            return true;
        }
        Logger.log(true, getClass(), decode(44, '\0', 47).intern());
        return false;
    }

    public int execute(ParameterMap parameterMap, List<Pair<String, SecureString>> list, List<SecureString> list2, PinPolicyHandler pinPolicyHandler, DskppTlsConfiguration dskppTlsConfiguration) {
        // Code 3 for missing input is returned before any field is touched.
        if (parameterMap == null || pinPolicyHandler == null) {
            return 3;
        }
        if (!validateParams(parameterMap)) {
            return 2;
        }
        // These fields must be set before createSession, since the request builder, openConnection
        // and readPinRecord read them later.
        this.params = parameterMap;
        this.processor = pinPolicyHandler;
        this.credentials = list;
        this.extraSecrets = list2;
        this.tlsConfig = dskppTlsConfiguration;
        this.username = parameterMap.getSecure(ParameterMap.ParamKey.USERNAME);
        this.password = parameterMap.getSecure(ParameterMap.ParamKey.PASSWORD_KEY);
        this.secret = parameterMap.getSecure(ParameterMap.ParamKey.SECRET);
        this.activationCode = parameterMap.getString(ParameterMap.ParamKey.ACTIVATION);
        try {
            createSession();
        } catch (DecodeException e) {
            // the failure is already recorded in errorCode
        }
        // Codes outside the known set are reported as a generic failure.
        if (this.errorCode != 0 && this.errorCode != 5 && this.errorCode != 6 && this.errorCode != 7
                && this.errorCode != 8 && this.errorCode != 9 && this.errorCode != 10 && this.errorCode != 11
                && this.errorCode != 12 && this.errorCode != 14 && this.errorCode != 15) {
            this.errorCode = 5;
        }
        if (this.errorCode != 0) {
            Logger.log(true, getClass(), decode(25, '\0', 91).intern() + Integer.toString(this.errorCode));
        }
        return this.errorCode;
    }

    /**
     * Builds the first request from the parameter map and blocks until the first round ends.
     * timeoutSeconds is set to 10 before start so run takes the first-phase branch.
     */
    private void createSession() throws DecodeException {
        this.messages = new Vector<>();
        openConnection(false);
        SecureCredentialHolder secureCredentialHolder = new SecureCredentialHolder();
        secureCredentialHolder.setUsername(this.params.getString(ParameterMap.ParamKey.USERNAME));
        secureCredentialHolder.setEndpoint(this.params.getString(ParameterMap.ParamKey.ENDPOINT));
        secureCredentialHolder.setAlias(this.params.getString(ParameterMap.ParamKey.ALIAS));
        secureCredentialHolder.setPrincipal(this.params.getString(ParameterMap.ParamKey.PRINCIPAL));
        secureCredentialHolder.setHost(this.params.getString(ParameterMap.ParamKey.HOST));
        secureCredentialHolder.setRealm(this.params.getString(ParameterMap.ParamKey.REALM));
        secureCredentialHolder.setDomain(this.params.getString(ParameterMap.ParamKey.DOMAIN));
        secureCredentialHolder.setEntries2(this.credentials);
        secureCredentialHolder.setPassword(this.params.getString(ParameterMap.ParamKey.PASSWORD));
        // The passphrase is wrapped in an EncodedSecureString, whose wipeAll in the finally block
        // clears it together with the other fields even when the join fails.
        secureCredentialHolder.setPassphrase(new EncodedSecureString(this.params.getString(ParameterMap.ParamKey.PASSPHRASE)));
        secureCredentialHolder.setLabel(this.params.getString(ParameterMap.ParamKey.LABEL));
        sendAndRecord(this.connection, secureCredentialHolder, this.extraSecrets);
        this.timeoutSeconds = 10;
        this.connection.setCallback(this);
        this.connection.start();
        try {
            Logger.log(false, getClass(), decode(27, '\u1e51', 116).intern());
            this.connection.join();
        } catch (Exception e) {
            throwError(5, decode(24, '\0', 143).intern(), decode(28, '\ub4d9', 167).intern());
        } finally {
            secureCredentialHolder.wipeAll();
        }
    }

    /**
     * Sends the second request on a new connection carrying the first round's cookies. str is the
     * PIN to send or an empty string, and list is the list that changePin received in
     * processResponse.
     */
    private void sendRequest(String str, List<Pair<String, SecureString>> list) throws DecodeException {
        openConnection(false);
        this.connection.setCookies(this.cookies);
        // The builder must have derived its key in readPinRecord; otherwise the request would
        // carry missing key, digest or secret values, so the round fails with code 5.
        if (!this.requestBuilder.isReady()) {
            throwError(5, decode(24, '\0', 195).intern(), decode(30, '\ud85c', 219).intern());
        }
        SecureCredentialStore secureCredentialStore = new SecureCredentialStore();
        secureCredentialStore.setDeviceId(this.deviceId);
        secureCredentialStore.setPrimarySecret(new EncodedSecureString(this.requestBuilder.getKey()));
        secureCredentialStore.setUsername(this.username);
        secureCredentialStore.setSecondarySecret(this.requestBuilder.getDigest());
        secureCredentialStore.setDefaultSecret(this.requestBuilder.getSecretValue());
        secureCredentialStore.setTertiarySecret(new EncodedSecureString(this.payload));
        secureCredentialStore.assignEntry2(str);
        secureCredentialStore.setEntries(list);
        // When the first reply marks the PIN as required, the activation code entry is removed
        // from the store before encoding.
        if (this.pinRequired) {
            secureCredentialStore.removeEntry2(this.activationCode);
        }
        sendAndRecord(this.connection, secureCredentialStore, null);
        // Phase 20 must be set before start so the callback run takes the final-reply branch.
        this.timeoutSeconds = 20;
        this.connection.setCallback(this);
        this.connection.start();
        try {
            this.connection.join();
        } catch (Exception e) {
            throwError(5, decode(24, '\0', 195).intern(), decode(28, '\ub4d9', 167).intern());
        } finally {
            secureCredentialStore.wipeSecrets();
        }
    }

    /**
     * For a server-chosen PIN the handler returns the PIN as a string, which becomes pinValue; for
     * other policy types the handler only receives the policy and pinValue is left unchanged.
     */
    private void configurePin() {
        if (this.processor != null) {
            if (this.pinPolicy.getPinType() == DskppPinPolicy.PinType.SERVER_PIN) {
                this.pinValue = this.processor.describePolicy(this.pinPolicy);
            } else {
                this.processor.applyPolicy(this.pinPolicy);
            }
        }
    }

    /**
     * First-phase handler. The order matters: the reply is checked and parsed first, the PIN is
     * changed with the server's PUK, readPinRecord builds the policy and key material, and only
     * then can the PIN be checked and the second request sent.
     */
    private void processResponse() throws DecodeException, URISyntaxException {
        prepare(10, decode(24, '\0', 249).intern());
        PinRecord pinRecord = (PinRecord) this.session;
        SecureString secureString = null;
        if (pinRecord != null) {
            secureString = pinRecord.getPuk();
        }
        ArrayList<Pair<String, SecureString>> list = new ArrayList<>();
        if (this.processor != null) {
            // A nonzero result from the handler aborts with code 14 before any key material is
            // read.
            if (this.processor.changePin(secureString, list) != 0) {
                throwError(14, decode(26, '\u9323', 273).intern(), decode(37, '\0', 299).intern());
            }
        }
        readPinRecord(10);
        try {
            configurePin();
        } catch (IdpRuntimeException e) {
            throw new DecodeException(15);
        }
        checkPinPolicy();
        this.cookies = this.connection.getCookies();
        if (hasPinValue()) {
            validatePin();
            sendRequest(this.pinValue, list);
        } else {
            sendRequest("", list);
        }
        // Reached only after sendRequest has joined the second round, so the first reply's secrets
        // are wiped after both rounds.
        pinRecord.wipeAll();
    }

    /**
     * Second-phase handler: checks and parses the final reply, copies its first entry into fields,
     * then gives the handler the nonce stored in message.
     */
    private void finishRequest() throws DecodeException {
        Logger.log(false, getClass(), decode(29, '\ud1b0', 336).intern());
        prepare(20, decode(27, '\0', 365).intern());
        handleFailure(20);
        if (this.processor != null) {
            this.processor.notifyStatus(getMessage());
        }
    }

    /**
     * Rejects a reply whose device id differs from the one from the first round, then copies the
     * first entry of the first registry into fields and signs the transcript with the reply's
     * secondary and secret values. If the registry is empty, nothing is copied and message stays
     * empty.
     */
    private void handleFailure(int i) throws DecodeException {
        try {
            if (!((ProvisioningResult) this.session).getDeviceId().equals(this.deviceId)) {
                throwError(5, decode(23, '\0', 392).intern(), decode(24, '\ue7bb', 415).intern());
            }
            EntryRegistry item = ((ProvisioningResult) this.session).getItem(0);
            if (item.count() > 0) {
                CredentialHolder entry = item.getEntry(0);
                this.serverId = entry.getToken();
                this.token = entry.getDomain();
                this.signingKey = entry.getSecret();
                this.issuer = entry.getUserName();
                this.statusText = entry.getSession();
                this.entryLabel = entry.getAlias();
                SecureString secondary = ((ProvisioningResult) this.session).getSecondary();
                SecureString secret = ((ProvisioningResult) this.session).getSecret();
                String[] strArr = new String[this.messages.size()];
                this.messages.copyInto(strArr);
                this.requestBuilder.sign(strArr, secondary, secret);
                this.message = entry.getNonce();
            }
        } catch (Exception e) {
            String error;
            try {
                // The detail text comes from a no-argument method called on the caught exception
                // by reflection; if that call itself fails, its cause, or the failure itself when
                // there is no cause, is rethrown unchecked.
                error = (String) Exception.class.getMethod(decodeBytes((byte) 0, 0, (byte) 0), new Class[0]).invoke(e, new Object[0]);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(th);
            }
            throwError(5, decode(23, '\0', 392).intern(), error);
        }
    }

    @Override
    public void run() {
        // Reset on every callback, so a code recorded in an earlier phase is not kept unless this
        // phase sets it again.
        this.errorCode = 0;
        try {
            // Any other phase value is a state error and becomes code 5.
            if (this.timeoutSeconds == 10) {
                Logger.log(false, getClass(), decode(40, '\uf886', 439).intern());
                processResponse();
            } else if (this.timeoutSeconds == 20) {
                Logger.log(false, getClass(), decode(43, '\0', 479).intern());
                finishRequest();
            } else {
                throw new DecodeException(5, decode(15, '\0', 522).intern());
            }
        } catch (DecodeException e) {
            Logger.log(true, getClass(), decode(1, '\uc7fa', 537).intern() + e.getMessage());
            this.errorCode = e.getCode();
        } catch (URISyntaxException e2) {
            this.errorCode = 5;
        }
        // The parsed reply is wiped whether the phase succeeded or failed.
        if (null != this.session) {
            this.session.wipeAll();
        }
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Each round gets a new SessionFetchThread aimed at the SECRET parameter as its URL, with
     * fixed username, device id, password and client id values from the string table. z is passed
     * through to the connection unchanged.
     */
    private void openConnection(boolean z) {
        Logger.log(false, getClass(), decode(21, '\0', 538).intern() + this.secret);
        this.connection = new SessionFetchThread(z, this.tlsConfig);
        this.connection.setUrl(this.secret);
        this.connection.setUsername(decode(21, '\u1a96', 559).intern());
        this.connection.setDeviceId(decode(21, '\u1a96', 559).intern());
        this.connection.setPassword(decode(18, '\u1a5f', 580).intern());
        this.connection.setClientId(decode(8, '\0', 598).intern());
    }

    private void addCredentials(List<SecureString> list) throws DecodeException {
        if (!this.sent) {
            this.provider.validate(new XmlDocumentParser(), list);
            this.sent = true;
        }
    }

    /**
     * Encodes the request with the provider, sets it as the connection's token and appends it to
     * the transcript. Any failure, including the one-time validation in addCredentials, becomes
     * code 5 with the exception's text as detail.
     */
    private void sendAndRecord(SessionFetchThread sessionFetchThread, ProvisioningResponse provisioningResponse, List<SecureString> list) throws DecodeException {
        Logger.log(false, getClass(), decode(20, '\u0d2d', 606).intern());
        try {
            addCredentials(list);
            String request = this.provider.encodeRequest(decode(3, '\u440a', 626).intern(), provisioningResponse);
            Logger.log(false, getClass(), decode(31, '\uc67f', 629).intern());
            sessionFetchThread.setToken(request);
            this.messages.addElement(request);
        } catch (Exception e) {
            String error;
            try {
                error = (String) Exception.class.getMethod(decodeBytes((byte) 0, 0, (byte) 0), new Class[0]).invoke(e, new Object[0]);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(th);
            }
            throwError(5, decode(20, '\u0d2d', 606).intern(), error);
        }
    }

    /**
     * session is cleared before parsing, so if the parse fails no reply from an earlier phase is
     * left behind.
     */
    private void createSessionState() throws DecodeException {
        String response = this.connection.getResult();
        Logger.log(false, getClass(), decode(35, '\ub2f2', 660).intern() + response);
        this.session = null;
        HexCodec.requireNonEmpty(response);
        this.session = this.provider.parseResponse(decode(3, '\u440a', 626).intern(), this.connection.getHeaders(), response);
    }

    /**
     * Maps connection status: 0 passes, 3 gives code 4, 2 gives code 8, and any other value gives
     * code 5.
     */
    private void checkStatus() throws DecodeException {
        Logger.log(false, getClass(), decode(15, '\u1d77', 695).intern());
        int status = this.connection.getStatus();
        if (status == 3) {
            throwError(4, decode(15, '\u1d77', 695).intern(), decode(36, '\0', 710).intern());
        }
        if (status == 2) {
            throwError(8, decode(15, '\u1d77', 695).intern(), decode(32, '\u3c12', 746).intern());
        }
        if (status != 0) {
            throwError(5, decode(15, '\u1d77', 695).intern(), decode(31, '\0', 778).intern());
        }
    }

    /**
     * A valid reply passes. Otherwise the reply's title selects the code: three fixed titles give
     * 9, 10 and 11, and any other title gives 5.
     */
    private void validateInput() throws DecodeException {
        String tag = decode(17, '\ub9d2', 809).intern();
        Logger.log(false, getClass(), tag);
        if (this.session.isValid()) {
            Logger.log(false, getClass(), decode(26, '\0', 826).intern());
            return;
        }
        String title = ((ConfigStore) this.session).getTitle();
        if (title.equals(decode(20, '\u2a81', 852).intern())) {
            throwError(9, tag, decode(31, '\0', 872).intern());
        } else if (title.equals(decode(25, '\ub46c', 903).intern())) {
            throwError(10, tag, decode(36, '\u13a8', 928).intern());
        } else if (title.equals(decode(5, '\0', 964).intern())) {
            throwError(11, tag, decode(16, '\u9529', 969).intern());
        } else {
            throwError(5, tag, decode(16, '\0', 985).intern());
        }
    }

    /**
     * The reply's message must equal the phase's expected string exactly; a missing reply, a
     * missing message or a mismatch each give code 5.
     */
    private void checkResponse(String str) throws DecodeException {
        Logger.log(false, getClass(), decode(18, '\u595e', 1001).intern());
        if (this.session == null) {
            throwError(5, decode(18, '\u595e', 1001).intern(), decode(26, '\uc472', 1019).intern());
        }
        String message = this.session.getMessage();
        if (message == null) {
            throwError(5, decode(18, '\u595e', 1001).intern(), decode(12, '\u774b', 1045).intern());
        }
        if (message.compareTo(str) != 0) {
            throwError(5, decode(18, '\u595e', 1001).intern(), decode(33, '\0', 1057).intern());
        }
    }

    /**
     * Order of checks: connection status before parsing, parsing before the message check, and the
     * message check before the validity check, since each step needs the one before it. i is not
     * read.
     */
    private void prepare(int i, String str) throws DecodeException {
        String diagnostics = this.connection.getDiagnostics();
        Logger.log(false, getClass(), decode(17, '\0', 1090).intern() + diagnostics);
        checkStatus();
        createSessionState();
        checkResponse(str);
        validateInput();
    }

    /**
     * Reads the key material and PIN rules from the first reply and appends the raw reply to the
     * transcript. Policy type: a server PIN gives SERVER_PIN, minimum and maximum both 0 give
     * NO_PIN, and anything else gives USER_PIN, so 4 and 8 without a server PIN give USER_PIN. The
     * policy is built before the checks below, which each fail with code 5.
     */
    private void readPinRecord(int phase) throws DecodeException {
        String tag = decode(23, '\ub4a8', 1107).intern();
        String response = this.connection.getResult();
        this.messages.addElement(response);
        SecureString serverNonce = ((PinRecord) this.session).getServerNonce();
        SecureString keyId = ((PinRecord) this.session).getKeyId();
        SecureString encryptionKey = ((PinRecord) this.session).getEncryptionKey();
        SecureString keyType = ((PinRecord) this.session).getKeyType();
        SecureString keyPackage = ((PinRecord) this.session).getKeyPackage();
        SecureString macKey = ((PinRecord) this.session).getMacKey();
        this.deviceId = ((PinRecord) this.session).getDeviceId();
        boolean serverPin = ((PinRecord) this.session).isServerPin();
        DskppPinPolicy.PinComplexity complexity = ((PinRecord) this.session).getPinComplexity();
        int minLength = ((PinRecord) this.session).getMinimumLength();
        int maxLength = ((PinRecord) this.session).getMaximumLength();
        if (serverPin) {
            this.pinPolicy = new DskppPinPolicy(DskppPinPolicy.PinType.SERVER_PIN, complexity, minLength, maxLength);
        } else if (minLength == 0 && maxLength == 0) {
            this.pinPolicy = new DskppPinPolicy(DskppPinPolicy.PinType.NO_PIN, complexity, minLength, maxLength);
        } else {
            this.pinPolicy = new DskppPinPolicy(DskppPinPolicy.PinType.USER_PIN, complexity, minLength, maxLength);
        }
        this.pinRequired = ((PinRecord) this.session).isPinRequired();
        if (HexCodec.isNullOrEmptySecure(serverNonce)) {
            throwError(5, tag, decode(40, '\u9564', 1130).intern());
        }
        if (HexCodec.isNullOrEmptySecure(encryptionKey)) {
            throwError(5, tag, decode(37, '\0', 1170).intern());
        }
        if (HexCodec.isNullOrEmptySecure(keyId)) {
            throwError(5, tag, decode(36, '\u5373', 1207).intern());
        }
        if (HexCodec.isNullOrEmptySecure(keyType)) {
            throwError(5, tag, decode(39, '\u25a9', 1243).intern());
        }
        if (HexCodec.isNullOrEmptySecure(keyPackage)) {
            throwError(5, tag, decode(35, '\0', 1282).intern());
        }
        if (HexCodec.isNullOrEmptySecure(macKey)) {
            throwError(5, tag, decode(33, '\u0763', 1317).intern());
        }
        if (HexCodec.isNullOrEmpty(this.deviceId)) {
            throwError(5, tag, decode(33, '\ucebf', 1350).intern());
        }
        // Example: minimum 6 and maximum 4 are rejected here, after pinPolicy has already been
        // assigned.
        if (minLength > maxLength) {
            throwError(5, tag, decode(25, '\0', 1383).intern());
        }
        if (((PinRecord) this.session).isServerPin()) {
            if (minLength == -1) {
                throwError(5, tag, decode(15, '\u6779', 1408).intern());
            }
        }
        // The builder holds the key package, nonce and keys; the derived key is set on it before
        // the payload is built from username, password and secret, so these three steps must stay
        // in this order.
        this.requestBuilder = new RequestBuilder(keyPackage, serverNonce, encryptionKey, macKey, this.provider);
        try {
            byte[] derived = new KeyDeriver().derive(this.requestBuilder.getKeyMaterial());
            this.requestBuilder.setDerivedKey(derived);
            this.payload = this.requestBuilder.buildPayload(this.username, this.password, this.secret);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder().append(decode(1, '\uc7fa', 537).intern());
            String error;
            try {
                error = (String) Exception.class.getMethod(decodeBytes((byte) 0, 0, (byte) 0), new Class[0]).invoke(e, new Object[0]);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(th);
            }
            throwError(5, tag, builder.append(error).toString());
        }
    }

    /**
     * requestBuilder is null until readPinRecord succeeds, so this is only usable after a
     * completed first phase.
     */
    public byte[] getRequestBytes() {
        return this.requestBuilder.getDerivedKey();
    }

    public SecureString getSigningKey() {
        return this.signingKey;
    }

    public String getToken() {
        return this.token;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getIssuer() {
        return this.issuer;
    }

    /**
     * With a minimum length of 0, any non-empty PIN gives code 7. Otherwise the trimmed PIN must
     * fit the minimum and maximum. Failing that, a non-empty PIN gives 5 and an empty or null one
     * gives 6. Example with minimum 4 and maximum 8: "12345" passes, "12" gives 5, "" gives 6, and
     * two spaces give 5, because the emptiness test uses the untrimmed length.
     */
    void checkPinPolicy() throws DecodeException {
        Logger.log(false, getClass(), decode(47, '\0', 1423).intern());
        String pin = this.pinValue;
        if (this.pinPolicy.getMinimumLength() == 0) {
            Logger.log(false, getClass(), decode(71, '\ue1d9', 1709).intern());
            if (pin != null && pin.length() > 0) {
                Logger.log(true, getClass(), decode(110, '\ub3a7', 1780).intern());
                throwError(7, decode(47, '\0', 1423).intern(), decode(55, '\uc7a9', 1890).intern());
            }
            return;
        }
        Logger.log(false, getClass(), decode(61, '\0', 1470).intern());
        if (pin != null && pin.trim().length() >= this.pinPolicy.getMinimumLength()
                && pin.trim().length() <= this.pinPolicy.getMaximumLength()) {
            return;
        }
        if (pin != null && pin.length() != 0) {
            Logger.log(true, getClass(), decode(68, '\0', 1641).intern());
            throwError(5, decode(47, '\0', 1423).intern(), decode(39, '\0', 1602).intern());
        }
        Logger.log(true, getClass(), decode(71, '\0', 1531).intern());
        throwError(6, decode(47, '\0', 1423).intern(), decode(39, '\0', 1602).intern());
    }

    private boolean hasPinValue() {
        return this.pinValue != null && this.pinValue.length() > 0;
    }

    /**
     * Checks the trimmed PIN against the policy's length range again just before sending, with
     * code 12 on failure.
     */
    private void validatePin() throws DecodeException {
        Logger.log(false, getClass(), decode(14, '\u64c7', 1945).intern());
        String pin = this.pinValue;
        if (pin == null || pin.trim().length() < this.pinPolicy.getMinimumLength()
                || pin.trim().length() > this.pinPolicy.getMaximumLength()) {
            throwError(12, decode(14, '\u64c7', 1945).intern(), decode(18, '\uea98', 1959).intern());
        }
    }

    /**
     * Records the code before throwing, so execute and run see it even where the exception is
     * caught without reading its code. The message is the simple class name, a one-character
     * separator, str, a two-character separator, then str2.
     */
    void throwError(int i, String str, String str2) throws DecodeException {
        this.errorCode = i;
        throw new DecodeException(this.errorCode, getClass().getSimpleName() + decode(1, '\u1bc4', 1977).intern() + str + decode(2, '\0', 1978).intern() + str2);
    }

    public String getStatusText() {
        return this.statusText;
    }

    public String getAlias() {
        return this.entryLabel;
    }

    // Decodes an entry of the encoded character table.
    private static String decode(int length, char key, int offset) {
        char[] cs = new char[length];
        for (int i = 0; i < length; i++) {
            // The long key times the index is XORed with the table char and the per-string key,
            // and only the low 16 bits survive the char cast.
            cs[i] = (char) (int) (encodedChars[offset + i] ^ i * charKey ^ key);
        }
        return new String(cs);
    }

    // Decodes an entry of the encoded byte table.
    private static String decodeBytes(byte b1, int i1, byte b2) {
        int index = 3 - 4 * i1;
        int value = 116 - 3 * b2;
        int pos = -1;
        int last = 8 - 3 * b1;
        byte[] source = encodedBytes;
        byte[] out = new byte[last];
        last--;
        int base = 0;
        int step = 0;
        boolean emit;
        if (source == null) {
            base = index;
            step = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                pos++;
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                base = value;
                step = source[index];
                emit = false;
                continue;
            }
            value = base + step + 2;
            emit = true;
        }
    }

    /**
     * Called first in the static initializer so the byte table exists before any decoding.
     */
    private static void initDecoder() {
        encodedBytes = new byte[]{};
        byteSeed = 61;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions escape without a throws clause; the method
        // never returns normally, so callers write throw before it only to satisfy the compiler.
        throw (T) thrown;
    }
}
