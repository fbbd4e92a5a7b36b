/*
 * Runs one DSKPP provisioning exchange and turns its outcome into a ProvisioningResult. The
 * constructor packs the context into a ParameterMap. createResult hands that map, the credential
 * lists and a PinPolicyCallbacks to a worker. The callbacks' policy hooks lead into
 * requestServerPin and requestLocalPin, which store the user PIN in the pin field for buildResult
 * to encrypt the worker's response with. Each app callback runs on the context's Handler when one
 * is set and the caller is on another thread, with the caller blocked on a semaphore meanwhile;
 * otherwise it runs inline.
 */
package util.provisioning;

import android.os.Handler;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppKeyInformation;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningProtocol;

import java.util.List;
import java.util.concurrent.Semaphore;

import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.crypto.wrap.BlockCipher;
import util.nativeapi.bridge.Command;
import util.cipher2.BlowfishCipher;
import util.error.DeviceLockedException;
import util.a.y.crypto.ParameterMap;
import util.a.y.crypto.PinPolicyHandler;
import util.a.y.crypto.ProvisioningWorker;
import util.crypto4.RandomSource;
import util.check.EncodedSecureString;
import util.check.SecureBytes;
import util.check.SecureCodec;

/**
 * Runs DSKPP provisioning and relays PIN and key callbacks to the provisioning callback,
 * on the context's handler thread when one is set.
 */
public class PinProvisioner implements CallbackFactory {

    /**
     * Supplies a new ProvisioningWorker on every doProvision call.
     */
    private ResultFactory guard;
    /**
     * Package-visible so the posted tasks and PinPolicyCallbacks can read the label, handler and
     * callback.
     */
    final ProvisioningContext context;
    /**
     * Filled once in the constructor and passed unchanged to each worker run.
     */
    private final ParameterMap parameters;
    private final PinPolicyHandler pinListener;
    private final DskppTlsConfiguration tlsConfig;
    /**
     * User PIN stored by requestServerPin or requestLocalPin and consumed and wiped by
     * buildResult; null until one of them succeeds.
     */
    private Command pin;


    public PinProvisioner(ProvisioningContext context, DskppTlsConfiguration tlsConfig) {

        this.guard = new ResultFactory();

        this.parameters = new ParameterMap();
        this.pinListener = new PinPolicyCallbacks(this);


        this.pin = null;

        // Rejects a null context before any of its getters are called below.
        SecureCodec.checkAllNotNull(new Object[]{context});

        this.context = context;
        this.tlsConfig = tlsConfig;

        // Without a stored alias, the device id, username and password are sent; with one, only
        // the alias is. The casts require username, password and alias to be EncodedSecureString
        // instances, or they throw ClassCastException.
        if (context.getStoredAlias() == null) {
            EncodedSecureString encodedUserName;

            encodedUserName = (EncodedSecureString) context.getUsername();
            EncodedSecureString encodedPassword = (EncodedSecureString) context.getPassword();
            EncodedSecureString encodedDeviceIdSec = new EncodedSecureString(context.getDeviceId().toString());

            parameters.put(ParameterMap.ParamKey.DEVICE_ID, encodedDeviceIdSec);
            parameters.put(ParameterMap.ParamKey.USERNAME, encodedUserName);
            parameters.put(ParameterMap.ParamKey.PASSWORD, encodedPassword);
        } else {
            EncodedSecureString encodedAlias = (EncodedSecureString) context.getStoredAlias();
            parameters.set(ParameterMap.ParamKey.ALIAS, encodedAlias.toString());
        }

        parameters.set(ParameterMap.ParamKey.LABEL, context.getLabel());
        parameters.set(ParameterMap.ParamKey.CERT_TYPE, context.getCertificateType().toString());
        parameters.set(ParameterMap.ParamKey.AUTH_TYPE, context.getAuthType().toString());
        // Integer division drops the remainder, so a timeout of 30500 is sent as "30".
        parameters.set(ParameterMap.ParamKey.TIMEOUT, (context.getConfig().getTimeout() / 1000) + "");
        parameters.set(ParameterMap.ParamKey.TOKEN_SECRET, context.getTokenSecret());
        parameters.set(ParameterMap.ParamKey.SERVER_MODE, context.getServerMode().toString());

        // The flag picks one of two fixed decoded strings, of lengths 4 and 5; AUTO_PIN below uses
        // the same pair.
        parameters.set(ParameterMap.ParamKey.SOFT_PIN, context.isSoftPin()
                ? decodeString(new int[]{}, 4).intern()
                : decodeString(new int[]{}, 5).intern());
        parameters.set(ParameterMap.ParamKey.AUTO_PIN, context.isAutoPin()
                ? decodeString(new int[]{}, 4).intern()
                : decodeString(new int[]{}, 5).intern());
        parameters.set(ParameterMap.ParamKey.VERSION, context.getVersion());
        parameters.set(ParameterMap.ParamKey.SERVER_ADDRESS, context.getServerAddress().toString());
        parameters.set(ParameterMap.ParamKey.DEVICE_TYPE, context.getDeviceType().toString());
        parameters.set(ParameterMap.ParamKey.SIGNING_MODE, context.getSigningMode().toString());
        parameters.set(ParameterMap.ParamKey.PLATFORM, context.getPlatform().toString());
    }

    @Override
    public ProvisioningResult createResult() throws IdpNetworkException, CodedException {
        return doProvision();
    }

    private ProvisioningResult doProvision() throws IdpNetworkException, CodedException {
        // Refuses to start while the activation manager reports a lock, before any worker is
        // created or credentials are read.
        if (ActivationManager.getInstance().isLocked()) {
            throw new DeviceLockedException(decodeString(new int[]{}, 17).intern());
        }

        List userCrdData = this.context.getCredentials();
        List pukCrdData = this.context.getExtraCredentials();

        ProvisioningWorker workerForProv = this.guard.createResult();
        try {
            // Result code 0 is success; 15 and every other code map to two different
            // network-exception messages.
            int resCode = workerForProv.execute(this.parameters, userCrdData, pukCrdData, this.pinListener, this.tlsConfig);
            switch (resCode) {
                case 0:
                    break;
                case 15:
                    throw new IdpNetworkException(decodeString(new int[]{}, 55).intern());
                default:
                    throw new IdpNetworkException(decodeString(new int[]{}, 72).intern());
            }
        } catch (IdpRuntimeException ire) {
            // no-argument String accessor of the exception, looked up by encoded name
            String key;
            try {
                key = (String) IdpRuntimeException.class
                        .getMethod(decodeMethodName((short) 0, (short) 0, (short) 0), (Class<?>[]) null)
                        .invoke(ire, (Object[]) null);
            } catch (Throwable t) {
                // Reflection wraps failures of the invoked method in an exception whose cause is
                // the real error; that cause is rethrown unchecked when present, else the
                // reflection error itself.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            // The PIN request methods below throw IdpRuntimeException with this same string id 55.
            // A match keeps that fixed message; any other value is read again through the same
            // accessor and becomes the network exception's message.
            if (key.equals(decodeString(new int[]{}, 55).intern())) {
                throw new IdpNetworkException(decodeString(new int[]{}, 55).intern());
            }
            String message;
            try {
                message = (String) IdpRuntimeException.class
                        .getMethod(decodeMethodName((short) 0, (short) 0, (short) 0), (Class<?>[]) null)
                        .invoke(ire, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            throw new IdpNetworkException(message);
        }

        // Each worker output that is present is wrapped into the key information; absent ones stay
        // null.
        SecureString signingKey = null;
        EncodedSecureString issuer = null;
        EncodedSecureString statusText = null;
        EncodedSecureString alias = null;
        EncodedSecureString token = null;
        EncodedSecureString serverId = null;
        EncodedSecureString label = null;

        if (workerForProv.getSigningKey() != null) {
            signingKey = workerForProv.getSigningKey();
        }

        if (workerForProv.getIssuer() != null) {
            issuer = new EncodedSecureString(workerForProv.getIssuer());
        }

        if (workerForProv.getStatusText() != null) {
            statusText = new EncodedSecureString(workerForProv.getStatusText());
        }

        if (workerForProv.getAlias() != null) {
            alias = new EncodedSecureString(workerForProv.getAlias());
        }

        if (workerForProv.getToken() != null) {
            token = new EncodedSecureString(workerForProv.getToken());
        }

        if (workerForProv.getServerId() != null) {
            serverId = new EncodedSecureString(workerForProv.getServerId());
        }

        if (workerForProv.getLabel() != null) {
            label = new EncodedSecureString(workerForProv.getLabel());
        }

        DskppKeyInformation keyInformation = new DskppKeyInformation(signingKey, issuer, statusText, alias, token, serverId, label);
        // Reported to the app before the response is checked, so the app sees the key even if the
        // empty-response check below throws.
        notifyKeyProvisioned(keyInformation);

        byte[] responseData = workerForProv.getRequestBytes();
        // A missing or empty response counts as a failed exchange and gets the same message as an
        // unknown result code.
        if (responseData == null || responseData.length == 0) {
            throw new IdpNetworkException(decodeString(new int[]{}, 72).intern());
        }

        // buildResult wipes this in its finally block, whether or not encryption succeeds.
        SecureBytes secureResponse = new SecureBytes(responseData, true);
        return buildResult(pin, secureResponse);
    }

    /**
     * Returns the server secret as a string for the worker and keeps the user secret in pin. A
     * missing secret throws IdpRuntimeException, and the callback's PIN copies are wiped on every
     * exit.
     */
    final String requestServerPin(final DskppPinPolicy policy) {
        final Handler handler = this.context.getHandler();
        final DskppProvisioningCallback callback = this.context.getCallback();

        // Posting and then waiting on the handler's own thread would block the very thread that
        // must run the callback, so that case and the no-handler case call the app inline.
        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            final Semaphore semaphore = new Semaphore(0);
            // The runnable below never releases this semaphore; it is handed to pinCallback, and
            // the wait relies on that.
            final PinEntryCallback pinCallback = new PinEntryCallback(semaphore);
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onServerPinRequested(PinProvisioner.this.context.getLabel(), policy, pinCallback);
                    }
                });
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    // An interrupted wait returns null instead of a server secret; wipePins still
                    // runs.
                    return null;
                }

                if (pinCallback.getUserSecret() == null) {
                    throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
                }
                if (pinCallback.getServerSecret() == null) {
                    throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
                }
                this.pin = pinCallback.getUserSecret();
                return pinCallback.getServerSecret().getData().toString();
            } finally {
                pinCallback.wipePins();
            }
        }

        // Inline path: the app must fill pinCallback2 before onServerPinRequested returns, since
        // the secrets are read right after.
        PinEntryCallback pinCallback2 = new PinEntryCallback();
        callback.onServerPinRequested(this.context.getLabel(), policy, pinCallback2);
        try {
            if (pinCallback2.getUserSecret() == null) {
                throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
            }
            if (pinCallback2.getServerSecret() == null) {
                throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
            }
            this.pin = pinCallback2.getUserSecret();
            return pinCallback2.getServerSecret().getData().toString();
        } finally {
            pinCallback2.wipePins();
        }
    }

    /**
     * Same flow as requestServerPin, but for a single local PIN that becomes pin; nothing is
     * returned.
     */
    final void requestLocalPin(final DskppPinPolicy policy) {
        final Handler handler = this.context.getHandler();
        final DskppProvisioningCallback callback = this.context.getCallback();

        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            Semaphore semaphore = new Semaphore(0);
            PinEntryCallback2 pinCb2 = new PinEntryCallback2(semaphore);
            try {
                handler.post(new LocalPinTask(this, callback, policy, pinCb2));
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    // stop waiting and check whatever PIN was delivered
                }

                // An interrupted wait also reaches this check, so an unanswered request fails here
                // instead of continuing without a PIN.
                if (pinCb2.getPinData() == null) {
                    throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
                }
                this.pin = pinCb2.getPinData();
            } finally {
                pinCb2.clearPinData();
            }
            return;
        }

        PinEntryCallback2 pinCb = new PinEntryCallback2();
        callback.onLocalPinRequested(this.context.getLabel(), policy, pinCb);
        try {
            if (pinCb.getPinData() == null) {
                throw new IdpRuntimeException(decodeString(new int[]{}, 55).intern());
            }
            this.pin = pinCb.getPinData();
        } finally {
            pinCb.clearPinData();
        }
    }

    /**
     * Off the handler thread it posts KeyProvisionedTask and blocks until that task releases the
     * semaphore; an interrupt just ends the wait.
     */
    private void notifyKeyProvisioned(final DskppKeyInformation keyInformation) {
        final Handler handler = this.context.getHandler();
        final DskppProvisioningCallback callback = this.context.getCallback();

        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            Semaphore semaphore = new Semaphore(0);
            handler.post(new KeyProvisionedTask(this, callback, keyInformation, semaphore));
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // stop waiting
            }
            return;
        }

        callback.onKeyProvisioned(this.context.getLabel(), keyInformation);
    }

    private ProvisioningResult buildResult(Command PIN, SecureBytes message) throws CodedException {
        // Only protocol V1 is accepted; any other version throws before any random data is drawn.
        if (this.context.getProtocolVersion() != DskppProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion()) {
            throw new IllegalArgumentException(decodeString(new int[]{}, 13).intern());
        }

        RandomSource randomSource = new RandomSource();
        // A new 16-byte random salt on each call, stored in the key next to the cipher output.
        byte[] salt = randomSource.randomBytes(16);
        RandomSource randomSourceIV = new RandomSource();

        // The PIN text, encoded with the platform default charset, is the second argument to
        // transform.
        byte[] effectiveIV = PIN.getData().toString().getBytes();
        byte[] phrase = message.toByteArray();
        ProvisioningKey result;

        try {
            BlockCipher encipher = new BlockCipher(salt, randomSourceIV, DskppProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), message.length());
            byte[] returnResult = encipher.transform(phrase, effectiveIV);
            // The key records the plaintext length, the salt and the transform output; update then
            // receives a copy of the PIN and a new copy of the response bytes.
            result = new ProvisioningKey((byte) 2, phrase.length, 255, 0, salt, returnResult);
            result.update(PIN.copy(), message.toByteArray());
        } finally {
            SecureCodec.xorBytes(effectiveIV);
            SecureCodec.xorBytes(phrase);
            message.wipe();
            PIN.wipe();
        }

        return result;
    }

    /**
     * Reads keyTable two ints at a time and splits them into four 16-bit chars. It decrypts each
     * block with BlowfishCipher using its own clone of decodeKey and returns the first
     * stringLength chars. keyTable needs an even length, since each step reads index i + 1.
     */
    private static String decodeString(int[] keyTable, int stringLength) {
        char[] cArr = new char[4];
        char[] cArr2 = new char[keyTable.length << 1];
        int[] iArr2 = (int[]) PinProvisioner.decodeKey.clone();
        int i = 0;
        while (i < keyTable.length) {
            cArr[0] = (char) (keyTable[i] >> 16);
            cArr[1] = (char) keyTable[i];
            cArr[2] = (char) (keyTable[i + 1] >> 16);
            cArr[3] = (char) keyTable[i + 1];
            BlowfishCipher.cryptBlock(cArr, iArr2, false);
            cArr2[i << 1] = cArr[0];
            cArr2[(i << 1) + 1] = cArr[1];
            cArr2[(i << 1) + 2] = cArr[2];
            cArr2[(i << 1) + 3] = cArr[3];
            i += 2;
        }
        return new String(cArr2, 0, stringLength);
    }

    /**
     * Called once from the static initializer; assigns the byte table that decodeMethodName reads.
     */
    private static void initStrings() {
        byte[] arr = {};
        encodedStrings = arr;
        stringSeed = 21;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. The RuntimeException return type
     * lets callers write throw sneakyThrow(t), so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Builds a name of 10 - 4 * paramLength bytes. It starts with 4 * paramIndex + 103, then
     * alternates between writing the current value and deriving the next one: previous value minus
     * encodedStrings[index] minus 7. The index starts at 4 * paramOffset + 4 and rises by one each
     * time. With all arguments 0, that gives 10 bytes from reads at indices 4 through 12.
     */
    private static String decodeMethodName(short paramLength, short paramOffset, short paramIndex) {
        byte[] methodData = encodedStrings;
        int arrayIndex = 0;
        int methodIndex = 4 * paramOffset + 4;
        int methodLength = 4 * paramIndex + 103;
        int arrayLength = 10 - 4 * paramLength;
        byte[] output = new byte[arrayLength];
        int keyValue = 0;
        int delta = 0;
        boolean initialized;
        if (methodData == null) {
            keyValue = arrayLength;
            delta = methodIndex;
            initialized = false;
        } else {
            initialized = true;
        }
        for (; ; ) {
            if (initialized) {
                output[arrayIndex++] = (byte) methodLength;
                if (arrayIndex == arrayLength) {
                    // The String constructor with high byte 0 turns each byte into one char with a
                    // zero high byte.
                    return new String(output, 0);
                }
                keyValue = methodLength;
                delta = methodData[methodIndex];
                initialized = false;
            } else {
                methodIndex++;
                methodLength = keyValue - delta - 7;
                initialized = true;
            }
        }
    }

    /**
     * Declared before the static block, so it is assigned before initStrings runs.
     */
    private static int[] decodeKey = new int[]{};
    private static byte[] encodedStrings;
    private static int stringSeed;

    static {
        PinProvisioner.initStrings();
    }
}
