/*
 * Produces one-time codes and dynamic signatures for a soft token by sending authentication input,
 * and for signatures a domain, an optional challenge and transaction fields, to a native cipher
 * engine. Both entry points check their inputs, run prepareSession to refuse work while the
 * activation manager reports active and to build the session handle and engine on first use, call
 * the engine, and wrap its output in an EncodedSecureString. Crypto and SDK exceptions become
 * IdpRuntimeException, and Credentials.reset runs on both success and failure. The static counters
 * stateIndex and lastState are rewritten by almost every method, so all instances share them.
 */
package util.gpfds.soft;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.dsformatting.DsFormattingService;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.gpfds.GpfDsDevice;

import util.auth.mode.PointerAuthInput;
import util.check.EncodedSecureString;
import util.check.SecureCodec;
import org.bouncycastle.crypto.CryptoException;
import util.sdk.core.crypto.CryptoException2;
import util.sdk.impl.errors.SdkException;
import util.crypto.ffi.SessionHandle;
import util.dsformatting.DomainTypeHolder;
import util.dsformatting.BasePrimitive;
import util.a.y.nativecrypto.CipherApi;
import util.a.y.nativecrypto.NativeCipher;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.net.proto.Credentials;
import util.scramble.ScrambleHelper;
import util.softcap.AbstractDevice;
import util.softcap.CapTokenImpl;
import util.error.DeviceLockedException;

/**
 * Soft device that holds one session handle (deviceConfig, inherited) and one cipher engine built
 * from it; engineRef, slotRef and settings also come from AbstractDevice and are used as they are.
 * deviceConfig and engine are filled once by prepareSession and then reused by getCode and
 * getDynamicSignature.
 */
public class OtpGpfDsDevice extends AbstractDevice implements GpfDsDevice {

    /**
     * Native cipher built by initEngine from deviceConfig; null until prepareSession or initEngine
     * has run, and read by getCode and getDynamicSignature only after prepareSession.
     */
    private CipherApi engine;

    // Counters mixed along each path; their parity selects the branch taken.
    private static int stateIndex;
    /**
     * Partner of stateIndex: each block reads one of the two counters, adds a constant through bit
     * arithmetic and stores the result modulo 128 in the other, so values stay between -127 and
     * 127.
     */
    private static int lastState;
    /**
     * Mixed into every decoded char by decryptString; the char cast there keeps only its low 16
     * bits.
     */
    private static long keySeed;
    /**
     * Step table read by decryptLookupName and indexed directly at call sites; filled by initKeys.
     */
    private static byte[] lookupBytes;
    private static int keyIndex;
    /**
     * Step table read by decryptMethodName; filled by initStringTable.
     */
    private static byte[] stringTable;
    private static int stringKey;

    static {
        // The two tables are filled first, then the counters start at stateIndex 0 and lastState 1
        // and keySeed is set; none of these init methods calls a decoder, so the order among them
        // is free.
        initStringTable();
        initKeys();
        stateIndex = 0;
        lastState = 1;
        keySeed = -774653644913665325L;
    }

    /**
     * Passes the token and settings straight to AbstractDevice; this constructor builds neither
     * deviceConfig nor engine, and prepareSession builds both when deviceConfig is still null.
     */
    public OtpGpfDsDevice(CapTokenImpl tok, SoftOtpSettings config) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        super(tok, config);
    }

    /**
     * Rebuilds deviceConfig from the soft-token settings plus the inherited engineRef and slotRef;
     * it does not touch engine, so initEngine must follow it, as prepareSession does.
     */
    protected void initConfig(SoftOtpSettings config) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException, CodedException {
        int zero = 2 % 2;
        // The minimum OTP length is narrowed to a byte, so a setting above 127 wraps: 200 becomes
        // -56.
        Byte minimumOtpLength = (byte) config.getMinimumOtpLength();
        // Argument order matters for SessionHandle: engine and slot references, then MAC padding,
        // CDOL, IPB, IAF, IAD, CID and the narrowed minimum length.
        deviceConfig = new SessionHandle(engineRef, slotRef, config.getMacPadding(), config.getCdol(), config
                .getIpb(), config.getIaf(), config.getIad(), config.getCid(), minimumOtpLength);
        int current = stateIndex;
        int xorPart = ~(current & 0x21) & (current | 0x21);
        int complement = current ^ ~33;
        int negCarry = -((current & 0x21) << 1);
        // xorPart is current ^ 0x21 and -negCarry is the carry (current & 0x21) << 1, and (x | y)
        // * 2 - (x ^ y) equals x + y, so next is current + 33; with stateIndex 0, next is 33, odd,
        // and the method returns normally.
        int next = ((xorPart | -negCarry) << 1) - (xorPart ^ -negCarry);
        lastState = next % 128;
        if (next % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Builds the cipher engine from deviceConfig, which must already exist; prepareSession calls
     * it right after initConfig.
     */
    @Override
    public void initEngine() {
        int zero = 2 % 2;
        boolean missing;
        {
            int current = stateIndex;
            int complement = current ^ ~119;
            int andPart = current & 0x77;
            int negOr = -(current ^ 0x77 | current & 0x77);
            // andPart + (current | 0x77) equals current + 119, so with stateIndex 0 next is 119
            // and the odd branch just tests deviceConfig for null.
            int next = (andPart & -negOr) + (andPart | -negOr);
            lastState = next % 128;
            if (next % 2 == 0) {
                SessionHandle session = deviceConfig;
                try {
                    int quotient = 28 / 0;
                    missing = session == null;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                missing = deviceConfig == null;
            }
        }
        // Precondition: initConfig must have produced a session handle before an engine can be
        // made.
        if (missing) {
            throw new IllegalStateException();
        }
        // Each call replaces engine with a new NativeCipher over the current deviceConfig.
        engine = new NativeCipher(deviceConfig);
        {
            int current = lastState;
            int complement = current ^ ~95;
            // (current & 0x5f) + (current | 0x5f) equals current + 95; from lastState 119 this
            // gives 214, stored as 214 % 128 = 86.
            int next = (current & 0x5f) + (current | 0x5f);
            stateIndex = next % 128;
            if (next % 2 != 0) {
            }
        }
    }

    /**
     * Gate run before every engine call: rejects work while the activation manager reports active,
     * then builds the session handle and engine on first use; once deviceConfig is set, later
     * calls skip the build and reuse both.
     */
    @Override
    public void prepareSession() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException,
            CodedException {
        int zero = 2 % 2;
        {
            int current = lastState;
            int shiftedOr = (current ^ 3 | current & 3) << 1;
            int xorPart = ~(current & 3) & (current | 3);
            // 2 * (current | 3) - (current ^ 3) equals current + 3, so lastState 1 becomes 4.
            int next = (shiftedOr ^ -xorPart) + ((shiftedOr & -xorPart) << 1);
            stateIndex = next % 128;
            if (next % 2 != 0) {
            }
        }
        // This check comes before the lazy build, so a device refused here never creates its
        // session handle or engine on this call.
        if (ActivationManager.getInstance().isActive()) {
            throw new DeviceLockedException(decryptString("")
                    .intern());
        }
        // deviceConfig alone marks whether setup has run; engine is not tested, so a set
        // deviceConfig with a null engine is not repaired here.
        if (deviceConfig == null) {
            {
                int current = lastState;
                int negStep = -15;
                int step = -negStep;
                int xorPart = current & ~step | step & ~current;
                int sameStep = -negStep;
                int complement = current ^ ~sameStep;
                int carry = (current & sameStep) << 1;
                // xorPart plus the shifted carry is current + 15; lastState 4 gives 19.
                int next = (xorPart ^ carry) + ((xorPart & carry) << 1);
                stateIndex = next % 128;
                if (next % 2 != 0) {
                }
            }
            // The inherited settings are cast to SoftOtpSettings, so any other settings type fails
            // here with ClassCastException; initConfig must run before initEngine, which throws if
            // deviceConfig is null.
            initConfig((SoftOtpSettings) settings);
            initEngine();
            {
                int next = stateIndex + 105;
                lastState = next % 128;
                if (next % 2 == 0) {
                    int shifted = 5 >>> 5;
                } else {
                    int zeroAgain = 2 % 2;
                }
            }
        }
        {
            int current = stateIndex;
            // 2 * (current | 0x1b) - (current ^ 0x1b) equals current + 27.
            int next = ((current ^ 0x1b | current & 0x1b) << 1) - (~(current & 0x1b) & (current | 0x1b));
            lastState = next % 128;
            if (next % 2 == 0) {
            }
        }
    }

    /**
     * Returns a one-time code: checks the input, validates it against engineRef, runs
     * prepareSession, reads from the engine, then resets Credentials. Crypto and SDK exceptions
     * come out as IdpRuntimeException, and any other throwable passes through unchanged.
     */
    @Override
    public SecureString getCode(AuthInput authInput) throws IdpException {
        try {
            int zero = 2 % 2;
            // authInput is checked before anything else, so a null input reaches neither
            // validation nor setup.
            SecureCodec.checkAllNotNull(new Object[]{authInput});
            SecureString code = null;
            boolean failed = true;
            // Runs before prepareSession, so whatever it throws surfaces ahead of the activation
            // check and the lazy engine build.
            ScrambleHelper.validatePinAuth(authInput, engineRef);
            int cleanupMarker;
            try {
                try {
                    // Must precede the engine call: on first use engine is still null until
                    // prepareSession builds it.
                    prepareSession();
                    // authInput must also be a PointerAuthInput; any other AuthInput throws
                    // ClassCastException, which the outer handler treats like any other failure.
                    code = new EncodedSecureString(engine.readSerial((PointerAuthInput) authInput));
                    failed = false;
                    cleanupMarker = failed ? 67 : 12;
                } catch (CryptoException ex) {
                    String message;
                    try {
                        Class type = CryptoException.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        // Passing null as the parameter types and as the arguments means a method
                        // with no parameters, called with no arguments.
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        // When the invoked method itself throws, reflection wraps that throwable
                        // and getCause unwraps it; a lookup failure has no cause and is rethrown
                        // as it is.
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    // The converted exception still goes through the outer handler below, so
                    // Credentials.reset runs for it as well.
                    throw new IdpRuntimeException(ex, message);
                } catch (CryptoException2 ex) {
                    String message;
                    try {
                        Class type = CryptoException2.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    throw new IdpRuntimeException(ex, message);
                } catch (SdkException ex) {
                    String message;
                    try {
                        Class type = SdkException.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    throw new IdpRuntimeException(ex, message);
                }
            } catch (Throwable failure) {
                if (failed) {
                    if (code != null) {
                        {
                            int current = stateIndex;
                            int negStep = -87;
                            int step = -negStep;
                            int next = ((current | -negStep) << 1) - (current & ~step | step & ~current);
                            lastState = next % 128;
                            if (next % 2 == 0) {
                                code.wipe();
                                try {
                                    try {
                                        Class type = Object.class;
                                        byte first = (byte) (lookupBytes[10] + 1);
                                        byte second = (byte) (first + 1);
                                        ((Integer) type.getMethod(decryptLookupName(first, second, (byte) second), null)
                                                .invoke(null, null)).intValue();
                                    } catch (Throwable invokeError) {
                                        Throwable cause = invokeError.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw invokeError;
                                    }
                                } catch (Throwable lookupError) {
                                    throw lookupError;
                                }
                            } else {
                                code.wipe();
                            }
                        }
                        {
                            int current = lastState;
                            int negStep = -5;
                            int step = -negStep;
                            int next = (current & -negStep) + (current ^ step | current & step);
                            stateIndex = next % 128;
                            if (next % 2 != 0) {
                            }
                            int zeroAgain = 2 % 2;
                        }
                    }
                }
                // Credentials.reset runs on the failure path too, just before the rethrow.
                Credentials.reset();
                throw failure;
            }
            if (cleanupMarker == 67) {
                {
                    int current = stateIndex;
                    int negStep = -105;
                    int step = -negStep;
                    int xorPart = ~(current & step) & (current | step);
                    int sameStep = -negStep;
                    int complement = current ^ ~sameStep;
                    int carry = (current & sameStep) << 1;
                    int next = (xorPart & carry) + (xorPart | carry);
                    lastState = next % 128;
                    if (next % 2 == 0) {
                    }
                }
                if (code != null) {
                    int next = lastState - ~99 - 1;
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        code.wipe();
                        try {
                            int length = ((Object[]) null).length;
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else {
                        code.wipe();
                    }
                    int zeroAgain = 2 % 2;
                }
            }
            // On success, Credentials are reset before the code is returned, so the caller
            // receives only the wiped-free EncodedSecureString.
            Credentials.reset();
            {
                int current = lastState;
                int negStep = -71;
                int step = -negStep;
                int sameStep = -negStep;
                int next = ((current ^ step | current & step) << 1) - (~(current & sameStep) & (current | sameStep));
                stateIndex = next % 128;
                if (next % 2 != 0) {
                    int one = 3 / 3;
                } else {
                    int zeroAgain = 2 % 2;
                }
            }
            // lastState - ~81 - 1 equals lastState + 81, since ~81 is -82.
            int next = lastState - ~81 - 1;
            stateIndex = next % 128;
            EncodedSecureString result;
            if (next % 2 != 0) {
                try {
                    result = (EncodedSecureString) code;
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                result = (EncodedSecureString) code;
            }
            // The returned value is the same EncodedSecureString built from the engine output.
            return result;
        } catch (Throwable undeclared) {
            // Hands any throwable, checked or not, back to the caller unwrapped; the throw keyword
            // lets the compiler see that the method ends here.
            throw sneakyThrow(undeclared);
        }
    }

    /* Implementation for GpfDsDevice */

    @Override
    public SecureString getDynamicSignature(AuthInput authInput, SecureString challenge, Template.DomainType domain,
            DsTransactionData data) throws IdpException {
        // Produces a dynamic signature for a domain, an optional challenge and optional
        // transaction data. It checks domain and authInput for null, validates authInput, maps the
        // domain to a string, defaults the data, flattens it into tags and values, runs
        // prepareSession and calls the engine's transform. Errors are handled as in getCode, and
        // Credentials.reset runs on every path.
        try {
            int zero = 2 % 2;
            int entryState = lastState;
            // (entryState ^ 0x67) + ((entryState & 0x67) << 1) equals entryState + 103.
            int entry = (entryState ^ 0x67) + ((entryState & 0x67) << 1);
            stateIndex = entry % 128;
            SecureString signature;
            SecureString challengeCopy;
            boolean failed;
            // Both branches null-check domain and then authInput and validate the input in the
            // same order; they differ only in the starting value of failed, which a successful
            // transform sets to false.
            if (entry % 2 != 0) {
                Object[] checked = new Object[1];
                checked[0] = domain;
                SecureCodec.checkAllNotNull(checked);
                SecureCodec.checkAllNotNull(new Object[]{authInput});
                signature = null;
                challengeCopy = null;
                failed = false;
                ScrambleHelper.validatePinAuth(authInput, engineRef);
            } else {
                SecureCodec.checkAllNotNull(new Object[]{domain});
                SecureCodec.checkAllNotNull(new Object[]{authInput});
                signature = null;
                challengeCopy = null;
                failed = true;
                ScrambleHelper.validatePinAuth(authInput, engineRef);
            }
            try {
                try {
                    // The domain is mapped first, so an unmapped domain fails before any data is
                    // built or the engine is touched.
                    String domainText = domainName(domain);
                    // A null transaction data is replaced by a fresh DsTransactionData from a new
                    // formatting service's factory, so later steps never see null.
                    if (data == null) {
                        {
                            int current = lastState;
                            int negOne = -1;
                            int shiftedOr = (current | -negOne) << 1;
                            int xorPart = current ^ -negOne;
                            int next = (shiftedOr & -xorPart) + (shiftedOr | -xorPart);
                            stateIndex = next % 128;
                            if (next % 2 != 0) {
                            }
                        }
                        // A new OtpModule and DsFormattingService are created on each call that
                        // needs the default data.
                        data = DsFormattingService.create(OtpModule.create()).getFactory()
                                .createDsTransactionData();
                        {
                            int current = stateIndex;
                            int shiftedOr = (current ^ 0x15 | current & 0x15) << 1;
                            int xorPart = ~(current & 0x15) & (current | 0x15);
                            int next = (shiftedOr ^ -xorPart) + ((shiftedOr & -xorPart) << 1);
                            lastState = next % 128;
                            if (next % 2 == 0) {
                                int inverted = -(5 & ~-1 | ~0 & ~5);
                                int sum = (5 & inverted) + (5 | inverted);
                                int doubled = ((sum | -1) << 1) - (sum ^ -1);
                            } else {
                                int zeroAgain = 2 % 2;
                            }
                        }
                    }
                    // The two arrays are parallel: position k of each comes from entry k of
                    // data.getEntries(), and transform relies on that pairing.
                    int[] vtags = primitiveTags(data);
                    byte[][] vvalues = primitiveValues(data);
                    // Called after the data is flattened, so formatting errors surface before the
                    // activation check or the lazy engine build.
                    prepareSession();
                    CipherApi cipher = engine;
                    PointerAuthInput pointerInput = (PointerAuthInput) authInput;
                    String domainValue = domainText;
                    String challengeValue;
                    // A null challenge is passed to transform as null text; otherwise its toString
                    // form is used.
                    if (challenge == null) {
                        challengeValue = null;
                        int current = lastState;
                        int next = ((current ^ 0x51 | current & 0x51) << 1) - (~(current & 0x51) & (current | 0x51));
                        stateIndex = next % 128;
                        if (next % 2 != 0) {
                        }
                        int zeroAgain = 2 % 2;
                    } else {
                        challengeValue = challenge.toString();
                        int current = stateIndex;
                        int step = -(-105);
                        int inverted = -(step & ~-1 | ~0 & ~step);
                        int sum = ((current | inverted) << 1) - (current ^ inverted);
                        int negOne = -1;
                        int next = (sum ^ negOne) + ((sum & negOne) << 1);
                        lastState = next % 128;
                        if (next % 2 == 0) {
                        }
                        int zeroAgain = 2 % 2;
                    }
                    // The engine receives the pointer input, domain text, challenge text and the
                    // parallel tag and value arrays, and its output is wrapped like a code in
                    // getCode.
                    signature = new EncodedSecureString(cipher.transform(pointerInput, domainValue, challengeValue,
                            vtags, vvalues));
                    failed = false;
                } catch (CryptoException ex) {
                    String message;
                    try {
                        Class type = CryptoException.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    throw new IdpRuntimeException(ex, message);
                } catch (CryptoException2 ex) {
                    String message;
                    try {
                        Class type = CryptoException2.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    throw new IdpRuntimeException(ex, message);
                } catch (SdkException ex) {
                    String message;
                    try {
                        Class type = SdkException.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        message = (String) type.getMethod(decryptMethodName(first, second, (byte) second), null)
                                .invoke(ex, null);
                    } catch (Throwable reflectionError) {
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                    throw new IdpRuntimeException(ex, message);
                }
            } catch (Throwable failure) {
                if (challengeCopy != null) {
                    challengeCopy.wipe();
                    int current = lastState;
                    int inverted = -(0x5b & ~-1 | ~0 & ~91);
                    int next = (current ^ inverted) + ((current & inverted) << 1) - ~-1 - 1;
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        int two = 4 / 2;
                    } else {
                        int zeroAgain = 2 % 2;
                    }
                }
                if (failed) {
                    {
                        int current = stateIndex;
                        int next = ((current | 0x29) << 1) - (current ^ 0x29);
                        lastState = next % 128;
                        if (next % 2 == 0) {
                        }
                    }
                    if (signature != null) {
                        {
                            int current = lastState;
                            int next = (current & 0x51) - ~(current | 0x51) - 1;
                            stateIndex = next % 128;
                            if (next % 2 != 0) {
                                signature.wipe();
                                try {
                                    try {
                                        Class type = Object.class;
                                        byte first = (byte) (lookupBytes[10] + 1);
                                        byte second = (byte) (first + 1);
                                        ((Integer) type.getMethod(decryptLookupName(first, second, (byte) second), null)
                                                .invoke(null, null)).intValue();
                                    } catch (Throwable invokeError) {
                                        Throwable cause = invokeError.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw invokeError;
                                    }
                                } catch (Throwable lookupError) {
                                    throw lookupError;
                                }
                            } else {
                                signature.wipe();
                            }
                        }
                        int zeroAgain = 2 % 2;
                    }
                }
                // Failure path: Credentials are reset just before the original throwable is
                // rethrown.
                Credentials.reset();
                throw failure;
            }
            if (challengeCopy != null) {
                challengeCopy.wipe();
                int current = stateIndex;
                int andPart = current & 0x37;
                int orPart = current ^ 0x37 | current & 0x37;
                int next = (andPart ^ orPart) + ((andPart & orPart) << 1);
                lastState = next % 128;
                if (next % 2 == 0) {
                }
                int zeroAgain = 2 % 2;
            }
            if (failed) {
                {
                    int current = stateIndex;
                    int negStep = -71;
                    int step = -negStep;
                    int complement = current ^ ~step;
                    int next = (current & step) - ~-(-(current | -negStep)) - 1;
                    lastState = next % 128;
                    if (next % 2 == 0) {
                    }
                }
                if (signature != null) {
                    {
                        int sum = stateIndex - ~-(0xd & ~-1 | ~0 & ~13) - 1;
                        int negOne = -1;
                        int next = (sum ^ negOne) + ((sum & negOne) << 1);
                        lastState = next % 128;
                        if (next % 2 != 0) {
                            signature.wipe();
                        } else {
                            signature.wipe();
                            try {
                                try {
                                    Class type = Object.class;
                                    byte first = (byte) (lookupBytes[10] + 1);
                                    byte second = (byte) (first + 1);
                                    ((Integer) type.getMethod(decryptLookupName(first, second, (byte) second),
                                            null).invoke(null, null)).intValue();
                                } catch (Throwable invokeError) {
                                    Throwable cause = invokeError.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw invokeError;
                                }
                            } catch (Throwable lookupError) {
                                throw lookupError;
                            }
                        }
                    }
                    int zeroAgain = 2 % 2;
                }
            }
            // Success path: Credentials are reset before the signature is returned.
            Credentials.reset();
            {
                int current = lastState;
                int negStep = -11;
                int next = (current & -negStep) + (current | -negStep);
                stateIndex = next % 128;
                if (next % 2 != 0) {
                }
                int zeroAgain = 2 % 2;
            }
            int current = stateIndex;
            // The xor part plus the shifted and part equals current + 49.
            int next = (~(current & 0x31) & (current | 0x31)) + ((current & 0x31) << 1);
            lastState = next % 128;
            EncodedSecureString result;
            if (next % 2 == 0) {
                try {
                    result = (EncodedSecureString) signature;
                    int quotient = 41 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                result = (EncodedSecureString) signature;
            }
            return result;
        } catch (Throwable undeclared) {
            // Same pass-through of undeclared throwables as in getCode.
            throw sneakyThrow(undeclared);
        }
    }

    /*
     * Service methods
     */

    private static String domainName(Template.DomainType type) {
        // Maps each of the five supported domain types to its own decoded, interned name; any
        // other value throws IdpRuntimeException. Each case advances the counters before
        // returning.
        try {
            int zero = 2 % 2;
            {
                int current = stateIndex;
                int shiftedOr = (current | 0x55) << 1;
                int negXor = -(current & ~85 | 0x55 & ~current);
                int next = (shiftedOr & negXor) + (shiftedOr | negXor);
                lastState = next % 128;
                if (next % 2 == 0) {
                }
            }
            // Switching on an enum reads its ordinal, so a null type throws NullPointerException
            // here; callers check domain for null first.
            switch (type) {
                case LOGIN: {
                    String name = decryptString("").intern();
                    int current = lastState;
                    int inverted = ~-(-61);
                    // inverted is ~61, which is -62, so the sum (current & 62) + (current | 62) -
                    // 1 is current + 61.
                    int next = (current & -inverted) + (current | -inverted) - 1;
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        try {
                            int length = ((Object[]) null).length;
                            return name;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return name;
                }
                case BUY: {
                    String name = decryptString("").intern();
                    int current = stateIndex;
                    int negStep = -107;
                    int step = -negStep;
                    int shiftedOr = (current ^ step | current & step) << 1;
                    int sameStep = -negStep;
                    int negXor = -(current & ~sameStep | sameStep & ~current);
                    int next = ((shiftedOr | negXor) << 1) - (shiftedOr ^ negXor);
                    lastState = next % 128;
                    if (next % 2 == 0) {
                        try {
                            try {
                                Class lookupType = Object.class;
                                byte first = (byte) (lookupBytes[10] + 1);
                                byte second = (byte) (first + 1);
                                ((Integer) lookupType.getMethod(decryptLookupName(first, second, (byte) second), null)
                                        .invoke(null, null)).intValue();
                                return name;
                            } catch (Throwable invokeError) {
                                Throwable cause = invokeError.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw invokeError;
                            }
                        } catch (Throwable lookupError) {
                            throw lookupError;
                        }
                    }
                    return name;
                }
                case SIGN: {
                    String name = decryptString("").intern();
                    int current = stateIndex;
                    int negStep = -23;
                    int step = -negStep;
                    int xorPart = current & ~step | step & ~current;
                    int sameStep = -negStep;
                    int complement = current ^ ~sameStep;
                    int carry = (current & sameStep) << 1;
                    int next = (xorPart & carry) + (xorPart | carry);
                    lastState = next % 128;
                    if (next % 2 == 0) {
                        try {
                            int quotient = 38 / 0;
                            return name;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return name;
                }
                case CONNECTED: {
                    String name = decryptString("").intern();
                    int current = lastState;
                    int next = ((current | 0x5f) << 1) - (current ^ 0x5f);
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        try {
                            int quotient = 33 / 0;
                            return name;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return name;
                }
                case SWYS: {
                    String name = decryptString("").intern();
                    int current = lastState;
                    int complement = current ^ ~81;
                    int andPart = current & 0x51;
                    int negOr = -(current ^ 0x51 | current & 0x51);
                    int next = ((andPart | -negOr) << 1) - (andPart ^ -negOr);
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        try {
                            int quotient = 64 / 0;
                            return name;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return name;
                }
                // Any domain type outside the five cases is rejected with an IdpRuntimeException.
                default:
                    throw new IdpRuntimeException(decryptString("")
                            .intern());
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Collects the tag of each transaction entry's primitive into an int array sized to the entry
     * count, in entry order.
     */
    private static int[] primitiveTags(DsTransactionData data) {
        int zero = 2 % 2;
        int[] tags;
        int index;
        {
            int current = stateIndex;
            int negStep = -93;
            int andPart = current & -negStep;
            int step = -negStep;
            int negOr = -(current ^ step | current & step);
            int next = (andPart ^ -negOr) + ((andPart & -negOr) << 1);
            lastState = next % 128;
            if (next % 2 == 0) {
                // Array length equals the number of entries, so empty data yields an empty array
                // and the loop body never runs.
                tags = new int[data.getEntries().size()];
                index = 1;
            } else {
                tags = new int[data.getEntries().size()];
                index = 0;
            }
        }
        int zeroAgain = 2 % 2;
        while (index < tags.length) {
            int current = lastState;
            int negStep = -121;
            int step = -negStep;
            int next = ((current | -negStep) << 1) - ~-(current & ~step | step & ~current) - 1;
            stateIndex = next % 128;
            if (next % 2 != 0) {
                // Every entry is cast to PrimitiveValue; any other entry type throws
                // ClassCastException.
                tags[index] = ((DsTransactionData.PrimitiveValue) data.getEntries().get(index))
                        .getPrimitive().getTag();
                int flipped = index ^ ~-39;
                int lowered = (index & ~0x26) - ~-(-(index ^ 0xffffffd9 | index & ~0x26)) - 1;
                int raise = -(-102);
                int xorPart = lowered & ~raise | raise & ~lowered;
                int sameRaise = -(-102);
                int complement = lowered ^ ~sameRaise;
                int negCarry = -((lowered & sameRaise) << 1);
                index = ((xorPart | -negCarry) << 1) - (xorPart ^ -negCarry);
            } else {
                tags[index] = ((DsTransactionData.PrimitiveValue) data.getEntries().get(index))
                        .getPrimitive().getTag();
                // lowered is index + ~0x61, which is index - 98, and the next line adds 99, so
                // index advances by one: 2 gives -96 and then 3.
                int lowered = (index & ~0x61) + (index | 0xffffff9e);
                index = (lowered & -(-99)) + (lowered | -(-99));
            }
            int zeroInLoop = 2 % 2;
        }
        int[] result = tags;
        int current = stateIndex;
        int step = -(-27);
        int negInverse = -(~(step & ~0) & (step | 0xffffffff));
        int sum = (current ^ negInverse) + ((current & negInverse) << 1);
        int negOne = -1;
        int next = (sum & negOne) + (sum | negOne);
        lastState = next % 128;
        if (next % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Turns each transaction entry's value into bytes, in entry order: input primitives encode the
     * value's string form through the primitive, and all other primitives use the value's own byte
     * form.
     */
    private static byte[][] primitiveValues(DsTransactionData data) {
        int zero = 2 % 2;
        byte[][] values;
        int index;
        {
            int current = stateIndex;
            int complement = current ^ ~109;
            int next = (current ^ 0x6d) + ((current & 0x6d) << 1);
            lastState = next % 128;
            if (next % 2 != 0) {
                // One row per entry; each row is filled by the loop below.
                values = new byte[data.getEntries().size()][];
                index = 0;
            } else {
                values = new byte[data.getEntries().size()][];
                index = 1;
            }
        }
        int zeroAgain = 2 % 2;
        while (index < values.length) {
            DsTransactionData.PrimitiveValue value;
            BasePrimitive primitive;
            boolean isInput;
            {
                int current = stateIndex;
                int negStep = -45;
                int step = -negStep;
                int xorPart = current & ~step | step & ~current;
                int sameStep = -negStep;
                int complement = current ^ ~sameStep;
                int negCarry = -((current & sameStep) << 1);
                int next = (xorPart & -negCarry) + (xorPart | -negCarry);
                lastState = next % 128;
                if (next % 2 != 0) {
                    value = (DsTransactionData.PrimitiveValue) data.getEntries().get(index);
                    primitive = (BasePrimitive) value.getPrimitive();
                    // The primitive's kind decides the encoding below: only InputPrimitive
                    // instances go through encodeBytes.
                    isInput = primitive instanceof InputPrimitive;
                } else {
                    value = (DsTransactionData.PrimitiveValue) data.getEntries().get(index);
                    primitive = (BasePrimitive) value.getPrimitive();
                    boolean input = primitive instanceof InputPrimitive;
                    try {
                        int quotient = 22 / 0;
                        isInput = input;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            if (isInput) {
                {
                    int current = stateIndex;
                    int next = ((current | 7) << 1) - (~(current & 7) & (current | 7));
                    lastState = next % 128;
                    if (next % 2 == 0) {
                    }
                }
                // An input primitive must also be a DomainTypeHolder; it converts the value's
                // string form to bytes.
                values[index] = ((DomainTypeHolder) primitive).encodeBytes(value.getValue().toString());
                {
                    int next = stateIndex + 107;
                    lastState = next % 128;
                    if (next % 2 == 0) {
                        int shifted = 5 >> 2;
                    } else {
                        int zeroInLoop = 2 % 2;
                    }
                }
            } else {
                // Non-input values are turned into bytes by the value itself, with no string step.
                values[index] = value.getValue().toByteArray();
                int current = lastState;
                int inverted = 0x2d & ~-1 | ~0 & ~45;
                int sum = (current & -inverted) + (current | -inverted);
                int next = (sum & -1) + (sum | -1);
                stateIndex = next % 128;
                if (next % 2 != 0) {
                }
                int zeroInLoop = 2 % 2;
            }
            int lowBits = index & ~0x34;
            int orPart = index ^ 0xffffffcb | index & ~0x34;
            int sum = (lowBits & orPart) + (lowBits | orPart);
            int raise = -(-54);
            int negInverse = -(raise & ~-1 | ~0 & ~raise);
            // sum is index + ~0x34, which is index - 53; negInverse is 55, and the final - ~-1 - 1
            // subtracts one, so index goes 0 to -53 to 2 to 1, a step of one.
            index = (sum ^ negInverse) + ((sum & negInverse) << 1) - ~-1 - 1;
            {
                int current = lastState;
                int shiftedOr = (current | 0x33) << 1;
                int negXor = -(~(current & 0x33) & (current | 0x33));
                int next = ((shiftedOr | negXor) << 1) - (shiftedOr ^ negXor);
                stateIndex = next % 128;
                if (next % 2 != 0) {
                    int negThree = -3;
                    int three = -negThree;
                    int complement = 3 ^ ~three;
                    int andPart = 3 & three;
                    int sameThree = -negThree;
                    int negOr = -(3 ^ sameThree | 3 & sameThree);
                    int total = (andPart & -negOr) + (andPart | -negOr);
                } else {
                    int zeroInLoop = 2 % 2;
                }
            }
        }
        byte[][] result = values;
        int current = stateIndex;
        int negStep = -85;
        int step = -negStep;
        int complement = current ^ ~step;
        int andPart = current & step;
        int sameStep = -negStep;
        int negOr = -(current ^ sameStep | current & sameStep);
        int next = (andPart ^ -negOr) + ((andPart & -negOr) << 1);
        lastState = next % 128;
        if (next % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    // Decodes a string whose first char is the key, mixed with the position and keySeed.
    private static String decryptString(String encryptedString) {
        // The output is one char shorter than the input because the leading char is consumed as
        // the key.
        Object source = encryptedString;
        int zero = 2 % 2;
        {
            int next = lastState + 19;
            stateIndex = next % 128;
            if (next % 2 != 0) {
            }
        }
        // A string is turned into its char array here; both branches do the same conversion.
        if (source != null) {
            int next = lastState + 17;
            stateIndex = next % 128;
            if (next % 2 != 0) {
                source = ((String) source).toCharArray();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                source = ((String) source).toCharArray();
            }
            int zeroAgain = 2 % 2;
        }
        char[] chars = (char[]) source;
        // The first char is the key for the whole string.
        char masterKey = chars[0];
        char[] output = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            int next = stateIndex + 53;
            lastState = next % 128;
            if (next % 2 == 0) {
            }
            // Each char is xored with its position times the key and with keySeed; the char cast
            // keeps only the low 16 bits, so for position 2 and key k the char is the input char
            // xor 2k xor the low 16 bits of keySeed.
            output[i - 1] = (char) (int) (chars[i] ^ i * masterKey ^ keySeed);
            i++;
        }
        // Decoded names are built fresh on each call; callers intern the result.
        return new String(output);
    }

    // Builds a method name from lookupBytes by running sums.
    private static String decryptLookupName(byte offset, byte halfLength, byte seed) {
        // Output length is 2 * halfLength + 8 bytes and the first byte is 4 * seed + 104; reading
        // of lookupBytes starts at offset + 5, because index is raised by 4 here and by 1 more
        // before the first read.
        int index = offset;
        index += 4;
        byte[] keys = lookupBytes;
        int size = 2 * halfLength;
        size += 8;
        int position = 0;
        int key = 4 * seed;
        key += 104;
        byte[] result = new byte[size];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With a table, the loop starts by emitting; without one, it first derives a key from size
        // before emitting.
        if (keys == null) {
            previous = key;
            delta = size;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates two steps: emit the current key and read the next table step, then
        // add that step plus 3 to the previous key; it ends as soon as the last byte is written.
        while (true) {
            if (emit) {
                result[position++] = (byte) key;
                if (position == size) {
                    // The hibyte String constructor maps each byte to one char with a zero high
                    // byte, so a byte like -1 becomes char 255.
                    return new String(result, 0);
                }
                index++;
                previous = key;
                // delta is read after index is raised, so byte k + 1 equals byte k plus
                // lookupBytes[offset + 5 + k] plus 3, truncated to a byte.
                delta = keys[index];
                emit = false;
                continue;
            }
            key = previous + delta + 3;
            emit = true;
        }
    }

    /**
     * Fills lookupBytes and keyIndex; runs once from the static initializer, before any decoding.
     */
    private static void initKeys() {
        lookupBytes = new byte[] {};
        keyIndex = 105;
    }

    // Builds a method name from stringTable by running sums.
    private static String decryptMethodName(int offset, short seed, byte lengthUnits) {
        // Output length is 4 * lengthUnits + 10 bytes, so lengthUnits 1 yields 14 bytes; the first
        // byte is 103 - 2 * seed, and each later byte is the previous one plus the next
        // stringTable entry minus 7, starting at index 4 - 4 * offset.
        byte[] table = stringTable;
        int key = 103 - 2 * seed;
        int index = 4 - 4 * offset;
        int limit = 4 * lengthUnits;
        limit += 10;
        int position = 0;
        byte[] bytes = new byte[limit];
        // limit now holds the last write position, 13 for a 14-byte name, and the loop stops after
        // writing there.
        limit--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // As in decryptLookupName, a table means emit first; without one the first key is derived
        // from limit.
        if (table == null) {
            previous = limit;
            delta = key;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // The key is written before the end test, so the byte at limit is always filled
                // before the return.
                bytes[position] = (byte) key;
                if (position == limit) {
                    return new String(bytes, 0);
                }
                previous = key;
                position++;
                // The step is read at the current index and index is raised in the other half of
                // the loop, so consecutive bytes use consecutive table entries.
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            key = previous + delta - 7;
            emit = true;
        }
    }

    /**
     * Fills stringTable and stringKey; runs once from the static initializer, before the other
     * table and the counters.
     */
    private static void initStringTable() {
        stringTable = new byte[] {};
        stringKey = 251;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable passes unchanged, and callers see
        // T as RuntimeException and need no throws clause.
        throw (T) thrown;
    }
}
