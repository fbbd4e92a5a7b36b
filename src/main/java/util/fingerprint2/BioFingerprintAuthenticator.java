package util.fingerprint2;

import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthMode;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthenticationCallbacks;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintContainer;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintRuntimeException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;

import util.check.SecureCodec;
import util.events.CleanupCallback;
import util.net.proto.CodedException;
import util.net.proto.SecurityDetector;
import static util.net.proto.ByteCodec.SecurityRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A Biometric Fingerprint authenticator. It gets an handle on a 
 * {@link com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService}, checks it,
 * and hands the authentication over to {@link AuthFlow}.
 */
public class BioFingerprintAuthenticator extends BioFingerprintContainer {
    // the authentication service used to verify the fingerprint
    private BioFingerprintAuthService authService;

    // encoded string tables
    private static byte[] byteTable;
    private static short[] shortTable;

    private static final int BIOFP_GENERIC = 4000;
    private static final int BIOFP_NOT_CONFIGURED = 6202;
    private static final int BIOFP_SDK_SERVICE_UNAVAILABLE = 6203;
    private static final int BIOFP_GENERIC_ERROR = 6209;
    private static final int BIOFP_AUTH_MODE_INACTIVE = 6210;
    private static int charKey, indexBase, keyAddend;

    private static int altKeyOffset, lookupOffset;

    // tables for decoding reflected method names
    private static byte[] altByteTable, lookupBytes;

    // value handed to the authentication flow on initialization
    private static final int ALLOWED_TRIES = 2;

    static {
        initLookupTable();
        initAltTable();
        byteTable = new byte[]{};
        charKey = 1882458275;
        keyAddend = 36;
        indexBase = 1761557621;
    }

    /**
     * Create a new fingerprint authenticator with an authentication service. The authentication service 
     * ({@link com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService}) is used by 
     * {@link #authenticateUser(Authenticatable, CancellationSignal, BioFingerprintAuthenticationCallbacks)} to validate
     * a fingerprint.
     * 
     * @param authService, the mobile sdk authentication service used to authentication the user
     */
    public BioFingerprintAuthenticator(BioFingerprintAuthService authService) {
        SecureCodec.checkAllNotNull(new Object[]{authService});
        this.authService = authService;
    }

    /**
     * This method attempts to authenticate the user. Errors are reported to the callback and cancel the
     * specified cancellation signal if it has not been cancelled yet.
     * 
     * @param authenticatable, the authenticatable that must be authenticated
     * @param cancellation, the signal that can cancel the authentication process
     * @param callback, the callback to use for notifying the different events
     */
    @Override
    public void authenticateUser(Authenticatable authenticatable,
            CancellationSignal cancellation, BioFingerprintAuthenticationCallbacks callback) {
        // check the arguments
        SecureCodec.checkAllNotNull(new Object[]{authenticatable});
        if (null == callback) throw new BioFingerprintRuntimeException(BIOFP_GENERIC_ERROR, 
                decodeString((short) 0, (byte) -86, -1761557621, -4, -1882458208).intern());

        if (SecurityDetector.hasHookingListener()) {
            List<Class<?>> classes = new ArrayList<Class<?>>();
            classes.add(FingerprintAuth.class);
            byte[] buffer = new byte[128];
            byte[] res = SecurityRegistry.select(true, buffer, classes);
            boolean verified = false;
            boolean allZero = res != null && res.length == 3 && res[0] == 0 && res[1] == 0 && res[2] == 0;
            // the selection holds three distinct indices into the buffer; the values they point at must lie
            // within 0..100 and be ordered third < first < second
            if (!allZero && res != null && buffer != null && res.length == 3 && buffer.length == 128
                    && res[0] >= 0 && res[1] >= 0 && res[2] >= 0
                    && res[0] != res[1] && res[1] != res[2] && res[0] != res[2]) {
                byte first = buffer[res[0]];
                byte second = buffer[res[1]];
                byte third = buffer[res[2]];
                if (first < second && first >= 0 && first <= 100
                        && second >= 0 && second <= 100
                        && third >= 0 && third <= 100
                        && third < first) {
                    verified = true;
                    if (SecurityDetector.isResetRequired()) {
                        SecurityRegistry.reset();
                    }
                }
            }
            if (!verified) {
                SecurityRegistry.abort(new CleanupCallback());
            }
        }
        
        try {
            // ensure the authentication is possible
            checkService(authService, authenticatable);

            // retrieves the authentication flow singleton
            AuthFlow flowCallbacks = AuthFlow.getInstance();
            SecureCodec.checkAllNotNull(new Object[]{flowCallbacks});
            // initialize the authentication flow
            flowCallbacks.init(ApplicationContextHolder.getContext(), ALLOWED_TRIES);
            // start authenticating the user
            flowCallbacks.start(
                    ApplicationContextHolder.getContext(), authenticatable, authService, cancellation, callback);
        }  catch (final IdpAuthException authException) {
            // notify the callback of the error
            callback.onError(authException);
            // terminate the transaction in case it had not been
            if(null != cancellation && !cancellation.isCanceled()) cancellation.cancel();
        } catch (CodedException codedException) {
            // notify the callback of the error
            int code = codedException.getCode();
            String errorStr;
            try {
                errorStr = (String) CodedException.class
                        .getMethod(decodeReflectName((short) 0, (short) 0, -1)).invoke(codedException);
            } catch (Throwable e) {
                Throwable actual = e.getCause();
                throw sneakyThrow(actual != null ? actual : e);
            }
            callback.onError(new IdpAuthException(code, errorStr, new Object[0]));
            // terminate the transaction in case it had not been
            if(null != cancellation && !cancellation.isCanceled()) cancellation.cancel();
        }
    }    

    // start section: private methods section
    /*
     * Checks the presence of the service and that its authentication mode is active for the authenticatable.
     */
    private static void checkService(BioFingerprintAuthService authService, Authenticatable authenticatable) throws BioFingerprintException {
        // check parameters
        if (null == authService) throw new BioFingerprintException(BIOFP_GENERIC, BIOFP_SDK_SERVICE_UNAVAILABLE,
                decodeString((short) 0, (byte) -25, -1761557590, 2, -1882458209).intern());
        if (!authService.isSupported()) throw new IdpRuntimeException(
                decodeString((short) 0, (byte) 95, -1761557553, 56, -1882458205).intern());
        if (!authService.isConfigured()) throw new BioFingerprintException(BIOFP_GENERIC, BIOFP_NOT_CONFIGURED,
                decodeString((short) 0, (byte) -34, -1761557462, -3, -1882458197).intern());

        // retrieve the authentication mode
        BioFingerprintAuthMode authMode = authService.obtainAuthMode();
        try {
            // verify that the authentication mode is active
            if (!authenticatable.isAuthModeActive(authMode)) 
                throw new BioFingerprintException(BIOFP_GENERIC, BIOFP_AUTH_MODE_INACTIVE,
                        decodeString((short) 0, (byte) 38, -1761557430, 3, -1882458209).intern());
        } catch (IdpException ie) {
            throw new BioFingerprintException(BIOFP_GENERIC, BIOFP_AUTH_MODE_INACTIVE,
                    decodeString((short) 0, (byte) 38, -1761557430, 3, -1882458209).intern());
        }
    }

    // decodes a string from the encoded string tables
    private static String decodeString(short offset, byte mask, int start, int lengthKey, int charSeed) {
        StringBuilder builder = new StringBuilder();
        int length = lengthKey + keyAddend;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[start + indexBase] + keyAddend);
            } else {
                length = (short) (shortTable[start + indexBase] + keyAddend);
            }
        }
        if (length > 0) {
            int index = start + length - 2 + indexBase + (lengthFromTable ? 1 : 0);
            char c = (char) (charSeed + charKey);
            builder.append(c);
            for (int i = 1; i < length; i++) {
                if (byteTable != null) {
                    c += (byte) (byteTable[index--] + offset) ^ mask;
                } else {
                    c += (short) (shortTable[index--] + offset) ^ mask;
                }
                builder.append(c);
            }
        }
        try {
            return (String) Object.class.getMethod(decodeName((byte) 0, (short) 1, (short) 1)).invoke(builder);
        } catch (Throwable e) {
            Throwable actual = e.getCause();
            throw sneakyThrow(actual != null ? actual : e);
        }
    }

    // decodes a method name from the alternative byte table
    private static String decodeName(byte lengthKey, short indexKey, short valueKey) {
        byte[] table = altByteTable;
        int value = 12 * valueKey + 104;
        int index = 7 * indexKey + 4;
        int position = -1;
        int last = 2 * lengthKey + 8;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (table == null) {
            previous = index;
            delta = last;
            store = false;
        } else {
            store = true;
        }
        while (true) {
            if (store) {
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                store = false;
                continue;
            }
            value = previous + -delta + 3;
            index++;
            store = true;
        }
    }

    // decodes a method name from the lookup table
    private static String decodeReflectName(short valueKey, short lengthKey, int start) {
        int last = 4 * lengthKey + 10;
        int index = start + 4;
        int position = -1;
        byte[] table = lookupBytes;
        int value = 103 - 4 * valueKey;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (table == null) {
            previous = value;
            delta = last;
            store = false;
        } else {
            store = true;
        }
        while (true) {
            if (store) {
                index++;
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                store = false;
                continue;
            }
            value = previous + -delta - 7;
            store = true;
        }
    }

	private static void initAltTable() {
		altByteTable = new byte[]{};
		altKeyOffset = 164;
	}

	private static void initLookupTable() {
		lookupBytes = new byte[]{};
		lookupOffset = 243;
	}

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    // end section: private methods section
}
