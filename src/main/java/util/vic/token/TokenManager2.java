/*
 * Lists, loads and provisions tokens held in the token store, and guards each load and each
 * provisioning run with a device or environment check, a lock check and a root policy gate.
 * getTokenNames filters stored names by type and flag byte. The getToken overloads validate their
 * input and call loadToken, which returns null for an unknown key and otherwise builds an
 * EmvProcess from a card context and session. createToken checks the protocol version and hands a
 * SecureWriter to provisionToken, which runs the session and reads the new token back through
 * getToken. Unless the root policy is IGNORE, loadToken and provisionToken read index bytes from
 * the security registry and call applyRootPolicy unless those indices are all zero or the bytes
 * they select pass range and order tests. CodedException failures become IdpStorageException with
 * a message fetched by reflection, and the static counters state and stateNext are rewritten
 * throughout, with their parity picking between branches.
 */
package util.vic.token;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;
import com.welrotec.idp.mobile.otp.vic.VicToken;
import com.welrotec.idp.mobile.otp.vic.VicTokenManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import util.secure.channel.SecureWriter;
import util.check.SecureCodec;
import util.cipher2.ModularMath;
import util.net.proto.ActivationManager;
import util.net.proto.ByteCodec;
import util.net.proto.CodedException;
import util.net.proto.Credentials;
import util.app.core.emv.EmvProcess;
import util.error.DeviceLockedException;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.fingerprint.FingerprintCipher;
import util.fingerprint.TokenFactory;
import util.provisioning.CallbackFactory;
import util.provisioning.ProvisioningConfig;
import util.session.flow.SessionRequest;
import util.otp.config.BaseTokenManager;
import util.otp.config.TokenRootPolicyConfig;

/**
 * Helpers such as tokenStore, getTokenType, getTokenFlags, isKnownToken, isExpired, isLocked,
 * registerToken, releaseToken, verifyDevice, verifyEnvironment and applyRootPolicy are not
 * declared in this class and come from the BaseTokenManager hierarchy. This class adds the public
 * VicTokenManager entry points, the two private workers loadToken and provisionToken, and the
 * static string and name decoders they call for messages, setting keys and reflective method
 * names.
 */
public class TokenManager2 extends BaseTokenManager implements VicTokenManager {
    /**
     * Lookup table for decodeString. Each pair of distinct input chars is replaced by two entries
     * of this array, at indices that ModularMath.multiplyAdd builds from a row value and a column
     * value, so every index it produces must lie inside the array.
     */
    private static char[] charTable;
    /**
     * Width that decodeString passes to ModularMath both when it splits each char into a row and a
     * column and when it rebuilds a table index from them. It is set to '\b' in the static block,
     * which is the char with numeric value 8.
     */
    private static char charKey;
    /**
     * state and stateNext are static, so every instance and every thread share the same two
     * counters. Methods throughout the class compute a new value from one of them, store it modulo
     * 128 in the other, and branch on whether that value is odd or even.
     */
    private static int state;
    private static int stateNext;
    /**
     * Delta table read by decodeProbeName: each entry, taken as a signed byte, is subtracted from
     * the previous output byte to form the next one.
     */
    private static byte[] probeNameBytes;
    private static int probeNameSeed;
    /**
     * Delta table read by decodeGetterName: each entry, taken as a signed byte, is added to the
     * previous output byte to form the next one.
     */
    private static byte[] getterNameBytes;
    /**
     * Read by every conversion of a CodedException. Its value minus 4, cast to byte, becomes all
     * three arguments of decodeGetterName, so the name looked up depends on this field and on
     * getterNameBytes.
     */
    private static int getterNameSeed;

    static {
        // The two init calls come first in the static block, so both name tables and their seeds
        // are set before any instance exists and before any method can decode a name. The counters
        // then start at state 0 and stateNext 1.
        initGetterNameBytes();
        initProbeNameBytes();
        state = 0;
        stateNext = 1;
        charTable = new char[]{};
        charKey = '\b';
    }

    // Collects the names of stored tokens of type 1 that carry the expected flags.
    @Override
    public Set<String> getTokenNames() throws IdpStorageException {
        // The whole body runs inside a try that hands any Throwable to sneakyThrow, which lets
        // checked exceptions raised by the helpers leave this method even though its signature
        // declares only IdpStorageException.
        try {
            int i = 2 % 2;
            // The set returned by tokenStore.getAll is cleared on both ways out of this method:
            // once the scan has finished, and, on the error path, before the saved failure is
            // thrown.
            Set storedNames = tokenStore.getAll();
            // Matching names go into a new HashSet, so a name met twice appears once. This set,
            // not the stored one, is what the caller receives.
            Set result = new HashSet<>();
            Throwable failure;
            // Two labelled blocks route failures. Leaving codedFailure, or breaking out of the
            // scan loop, with codedException set leads to the conversion into IdpStorageException;
            // leaving failed with failure set skips straight to the cleanup and rethrow at the
            // end.
            failed: {
                CodedException codedException;
                codedFailure: {
                    Iterator iterator;
                    try {
                        try {
                            if (false) {
                                throw (CodedException) null;
                            }
                            iterator = storedNames.iterator();
                        } catch (CodedException caught) {
                            codedException = caught;
                            break codedFailure;
                        }
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int i1 = stateNext;
                    int i2 = -83;
                    int i3 = -i2;
                    int i4 = i1 ^ ~i3;
                    int i5 = i1 & i3;
                    int i6 = i1 | -i2;
                    int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
                    state = i7 % 128;
                    if (i7 % 2 != 0) {}
                    int i8 = 2 % 2;
                    // Each pass of the scan loop handles one stored name. hasNext is mapped to 1
                    // or 0 so that the switch below either filters the next element or, once the
                    // iterator is exhausted, takes the default branch that returns the collected
                    // names.
                    scan: while (true) {
                        int i9;
                        try {
                            try {
                                if (false) {
                                    throw (CodedException) null;
                                }
                                i9 = iterator.hasNext() ? 1 : 0;
                            } catch (CodedException caught) {
                                codedException = caught;
                                break;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            break failed;
                        }
                        switch (i9) {
                            case 1:
                                {
                                    int i10 = state;
                                    int i11 = i10 & 0x31;
                                    int i12 = -(i10 | 0x31);
                                    int i13 = ((i11 | -i12) << 1) - (i11 ^ -i12);
                                    stateNext = i13 % 128;
                                    if (i13 % 2 == 0) {}
                                    String name;
                                    byte tokenFlags;
                                    int i14;
                                    try {
                                        try {
                                            // A name counts only when getTokenType reports 1; any
                                            // other type maps to case 8, which leaves the filter
                                            // switch without adding it. An exception from next,
                                            // getTokenType or getTokenFlags aborts the whole scan
                                            // instead of skipping that one name.
                                            name = (String) iterator.next();
                                            byte tokenType = getTokenType(name);
                                            tokenFlags = getTokenFlags(name);
                                            i14 = tokenType == 1 ? 10 : 8;
                                        } catch (CodedException caught) {
                                            codedException = caught;
                                            break;
                                        }
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break failed;
                                    }
                                    filter: switch (i14) {
                                        case 8:
                                            break;
                                        default:
                                            {
                                                int i15 = stateNext;
                                                int i16 = -27;
                                                int i17 = -i16;
                                                int i18 = i15 ^ ~i17;
                                                int i19 = (i15 ^ -i16) + ((i15 & i17) << 1);
                                                // The value stored here equals stateNext + 27,
                                                // because (a ^ b) + ((a & b) << 1) is a + b, and its
                                                // parity picks which flag byte is accepted. For
                                                // example, stateNext 1 gives 28, which is even, so
                                                // case 56 demands flags of -128; stateNext 2 gives
                                                // 29, which is odd, so the default case demands 127.
                                                state = i19 % 128;
                                                switch (i19 % 2 != 0 ? 46 : 56) {
                                                    case 56:
                                                        {
                                                            int i20;
                                                            try {
                                                                try {
                                                                    if (false) {
                                                                        throw (CodedException) null;
                                                                    }
                                                                    // In this case a type-1 name is kept only if its
                                                                    // flag byte equals -128; any other value maps to 35,
                                                                    // which breaks out of filter so the add below is
                                                                    // skipped.
                                                                    i20 = tokenFlags == -128 ? 26 : 35;
                                                                } catch (CodedException caught) {
                                                                    codedException = caught;
                                                                    break scan;
                                                                }
                                                            } catch (Throwable caught) {
                                                                failure = caught;
                                                                break failed;
                                                            }
                                                            switch (i20) {
                                                                case 35:
                                                                    break filter;
                                                                default:
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        {
                                                            int i20;
                                                            try {
                                                                try {
                                                                    if (false) {
                                                                        throw (CodedException) null;
                                                                    }
                                                                    // In this case a type-1 name is kept only if its
                                                                    // flag byte equals 127; any other value maps to 61,
                                                                    // which breaks out of filter before the add.
                                                                    i20 = tokenFlags == 127 ? 47 : 61;
                                                                } catch (CodedException caught) {
                                                                    codedException = caught;
                                                                    break scan;
                                                                }
                                                            } catch (Throwable caught) {
                                                                failure = caught;
                                                                break failed;
                                                            }
                                                            switch (i20) {
                                                                case 61:
                                                                    break filter;
                                                                default:
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                }
                                                try {
                                                    try {
                                                        if (false) {
                                                            throw (CodedException) null;
                                                        }
                                                        // Reached only for a name whose type is 1 and whose
                                                        // flag byte matched the value chosen by the parity
                                                        // test above.
                                                        result.add(name);
                                                    } catch (CodedException caught) {
                                                        codedException = caught;
                                                        break scan;
                                                    }
                                                } catch (Throwable caught) {
                                                    failure = caught;
                                                    break failed;
                                                }
                                                int i20 = stateNext;
                                                int i21 = -27;
                                                int i22 = i20 ^ -i21;
                                                int i23 = -i21;
                                                int i24 = i20 ^ ~i23;
                                                int i25 = (i20 & i23) << 1;
                                                int i26 = (i22 ^ i25) + ((i22 & i25) << 1);
                                                state = i26 % 128;
                                                if (i26 % 2 != 0) {}
                                                int i27 = 2 % 2;
                                                break;
                                            }
                                    }
                                    int i15 = stateNext;
                                    int i16 = -123;
                                    int i17 = -i16;
                                    int i18 = (i15 ^ i17 | i15 & i17) << 1;
                                    int i19 = -i16;
                                    int i20 = i15 & ~i19 | i19 & ~i15;
                                    int i21 = ((i18 | -i20) << 1) - (i18 ^ -i20);
                                    state = i21 % 128;
                                    // Both parity cases continue the scan, so the counter update
                                    // here changes only the shared state fields and never which
                                    // names are returned.
                                    switch (i21 % 2 != 0 ? 26 : 90) {
                                        case 26:
                                            {
                                                int i22 = 3 * 5;
                                                continue;
                                            }
                                        default:
                                            {
                                                int i22 = 2 % 2;
                                                continue;
                                            }
                                    }
                                }
                            default:
                                {
                                    // The iterator is exhausted: the stored set is emptied before
                                    // the filtered names are handed back.
                                    storedNames.clear();
                                    int i10 = 0;
                                    int i11 = 0;
                                    int i12 = stateNext - ~-(0x39 & ~-1 | ~0 & ~57) - 1 - ~-1 - 1;
                                    state = i12 % 128;
                                    if (i12 % 2 != 0) {}
                                    int i13 = 2 % 2;
                                    int i14 = state;
                                    int i15 = -55;
                                    int i16 = -i15;
                                    int i17 = i14 ^ ~i16;
                                    int i18 = (i14 & i16) - ~-(-(i14 | -i15)) - 1;
                                    stateNext = i18 % 128;
                                    HashSet names;
                                    // Both parity cases return the same filtered set. Case 0 first
                                    // makes a reflective call, and if that call throws, the
                                    // exception propagates instead of a result and the stored set
                                    // has already been cleared.
                                    switch (i18 % 2 == 0 ? 0 : 1) {
                                        case 0:
                                            try {
                                                try {
                                                    names = (HashSet) result;
                                                    Class type = Object.class;
                                                    byte lo = (byte) 0;
                                                    byte hi = (byte) (lo - 1);
                                                    ((Integer) type.getMethod(decodeProbeName(lo, hi, (byte) (hi + 1)), null)
                                                            .invoke(null, null)).intValue();
                                                    break;
                                                } catch (Throwable caught) {
                                                    // Method.invoke wraps an exception raised by the
                                                    // called method in an InvocationTargetException, so
                                                    // the cause, when there is one, is thrown in its
                                                    // place; an exception without a cause is thrown as
                                                    // caught.
                                                    Throwable cause = caught.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw caught;
                                                }
                                            } catch (Throwable caught) {
                                                throw caught;
                                            }
                                        default:
                                            names = (HashSet) result;
                                            break;
                                    }
                                    return names;
                                }
                        }
                        break;
                    }
                }
                try {
                    // Every path that reaches this block comes from a catch of CodedException that
                    // stored the exception in codedException, so it is set here.
                    int code = codedException.getCode();
                    String message;
                    try {
                        Class type = CodedException.class;
                        // All three arguments of decodeGetterName are derived from getterNameSeed
                        // minus 4; with the seed of 4 set at class load, each of them is 0.
                        byte lo = (byte) (getterNameSeed - 4);
                        byte hi = (byte) lo;
                        // getMethod with a null parameter list finds a public method with no
                        // parameters, and invoke with null arguments calls it on codedException;
                        // its String result becomes the message of the new exception.
                        message = (String) type.getMethod(decodeGetterName(lo, hi, (byte) hi), null)
                                .invoke(codedException, null);
                    } catch (Throwable caught) {
                        Throwable cause = caught.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw caught;
                    }
                    // The storage exception carries the fixed code 1010, the CodedException code
                    // and message, and the original as its cause. Because it is thrown inside this
                    // try, the catch below captures it into failure, so the stored set is still
                    // cleared before it leaves the method.
                    throw new IdpStorageException(1010, code, codedException, message);
                } catch (Throwable caught) {
                    failure = caught;
                }
            }
            // Runs on every failure path, after either the converted IdpStorageException or some
            // other throwable has been captured into failure.
            storedNames.clear();
            int i1 = 0;
            int i2 = 0;
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow never returns; its RuntimeException return type only lets this throw
            // statement compile, and the original throwable is what the caller sees.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Loads a stored token by name with no custom data. Argument validation, loadToken, the
     * conversion of CodedException and a Credentials reset run in that order.
     */
    @Override
    public <T extends VicToken> T getToken(String name) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        try {
            int i = 2 % 2;
            int i1 = state;
            int i2 = (i1 & 0x33) + (i1 | 0x33);
            stateNext = i2 % 128;
            if (i2 % 2 == 0) {}
            // Rejects a null name through SecureCodec before any storage work; the exception type
            // on failure is decided by SecureCodec.
            SecureCodec.checkAllNotNull(new Object[]{name});
            VicToken token;
            try {
                // Passes null custom data; loadToken forwards it unchanged to registerToken and to
                // both TokenFactory calls.
                token = loadToken(name, null);
            } catch (CodedException codedException) {
                // A CodedException from loadToken is converted the same way as in getTokenNames:
                // code 1010, the original code, the original as cause, and a message read by
                // reflection.
                int code = codedException.getCode();
                String message;
                try {
                    Class type = CodedException.class;
                    byte lo = (byte) (getterNameSeed - 4);
                    byte hi = (byte) lo;
                    message = (String) type.getMethod(decodeGetterName(lo, hi, (byte) hi), null)
                            .invoke(codedException, null);
                } catch (Throwable caught) {
                    Throwable cause = caught.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw caught;
                }
                throw new IdpStorageException(1010, code, codedException, message);
            } finally {
                // The finally block calls Credentials.reset after every outcome: a returned token,
                // a converted storage exception, or any other throwable from loadToken.
                Credentials.reset();
            }
            int i3 = state;
            int i4 = i3 ^ ~101;
            int i5 = i3 & 0x65;
            int i6 = -(i3 | 0x65);
            int i7 = ((i5 | -i6) << 1) - (i5 ^ -i6);
            stateNext = i7 % 128;
            if (i7 % 2 == 0) {}
            // The cast to T is unchecked: because of erasure a mismatch fails only where the
            // caller assigns the result. loadToken returns null for an unknown name, and that null
            // is passed through unchanged.
            return (T) token;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Loads a stored token by name with fingerprint custom data, which must be non-null and is
     * forwarded to loadToken. Credentials.reset runs on each way out, as in the one-argument
     * overload.
     */
    @Override
    public <T extends VicToken> T getToken(String name, byte[] fingerPrintCustomData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        try {
            int i = 2 % 2;
            int i1 = state;
            int i2 = ((i1 ^ 0x65 | i1 & 0x65) << 1) - ~-(i1 ^ 0x65) - 1;
            stateNext = i2 % 128;
            CodedException codedException;
            Throwable failure;
            // Both parity cases make the same null check and the same load; they differ only in
            // building the argument array explicitly or letting varargs build it for
            // checkAllNotNull.
            switch (i2 % 2 == 0 ? 98 : 20) {
                case 98:
                    {
                        Object[] values = new Object[2];
                        values[0] = name;
                        values[1] = fingerPrintCustomData;
                        // Both the name and the custom data must be non-null here, unlike the
                        // one-argument overload, which passes null data itself.
                        SecureCodec.checkAllNotNull(values);
                        VicToken token;
                        try {
                            try {
                                token = loadToken(name, fingerPrintCustomData);
                            } catch (CodedException caught) {
                                codedException = caught;
                                // The plain break leaves the parity switch with codedException
                                // set, leading to the conversion after it.
                                break;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            // Any other throwable from loadToken is rethrown only after
                            // Credentials.reset, matching the finally block of the one-argument
                            // overload.
                            Credentials.reset();
                            throw failure;
                        }
                        Credentials.reset();
                        return (T) token;
                    }
                default:
                    {
                        SecureCodec.checkAllNotNull(name, fingerPrintCustomData);
                        VicToken token;
                        try {
                            try {
                                token = loadToken(name, fingerPrintCustomData);
                            } catch (CodedException caught) {
                                codedException = caught;
                                break;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            Credentials.reset();
                            throw failure;
                        }
                        Credentials.reset();
                        return (T) token;
                    }
            }
            try {
                int code = codedException.getCode();
                String message;
                try {
                    Class type = CodedException.class;
                    byte lo = (byte) (getterNameSeed - 4);
                    byte hi = (byte) lo;
                    message = (String) type.getMethod(decodeGetterName(lo, hi, (byte) hi), null)
                            .invoke(codedException, null);
                } catch (Throwable caught) {
                    Throwable cause = caught.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw caught;
                }
                // The code 1010 storage exception is thrown inside a try whose catch captures it
                // into failure, so the reset below still runs before it reaches the caller.
                throw new IdpStorageException(1010, code, codedException, message);
            } catch (Throwable caught) {
                failure = caught;
            }
            Credentials.reset();
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public <T extends VicToken> T createToken(String name, ProvisioningConfiguration configuration)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        int i = 2 % 2;
        int i1 = state;
        int i2 = ~(0x63 & ~0) & (0x63 | 0xffffffff);
        int i3 = (i1 ^ -i2) + ((i1 & -i2) << 1);
        int i4 = ((i3 | -1) << 1) - (i3 ^ -1);
        stateNext = i4 % 128;
        if (i4 % 2 == 0) {}
        // Delegates to the three-argument overload with DeviceFingerprintTokenPolicy.DEFAULT, so
        // all validation, version checks and provisioning happen there. Both parity cases below
        // return the same token.
        VicToken token = createToken(name, configuration, DeviceFingerprintTokenPolicy.DEFAULT);
        int i5 = stateNext - ~-~113 - 1 - ~-1 - 1;
        state = i5 % 128;
        switch (i5 % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int i6 = 31 / 0;
                    return (T) token;
                } catch (Throwable caught) {
                    throw caught;
                }
            default:
                return (T) token;
        }
    }

    /**
     * Loads one token by key. The checks run in a fixed order: the device check and the lock
     * state, then the root policy gate, then the token lookup. A locked state or anything thrown
     * by applyRootPolicy stops the load before the token store is consulted. It returns null when
     * isKnownToken rejects the key, and otherwise an EmvProcess built from a new card context and
     * session; both getToken overloads, and through them provisionToken, rely on it.
     */
    private <T extends VicToken> T loadToken(String keyId, byte[] fingerPrintCustomData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException, CodedException {
        try {
            int i = 2 % 2;
            int i1 = state;
            int i2 = -(-25);
            int i3 = -(i2 & ~-1 | ~0 & ~i2);
            int i4 = ((i1 | i3) << 1) - (i1 ^ i3);
            int i5 = ((i4 | -1) << 1) - (i4 ^ -1);
            stateNext = i5 % 128;
            unlocked: {
                if (i5 % 2 == 0) {
                    // verifyDevice runs before the lock test in both parity cases, so a failure it
                    // raises surfaces before any DeviceLockedException.
                    verifyDevice();
                    boolean locked = ActivationManager.getState().isLocked();
                    try {
                        try {
                            Class type = Object.class;
                            byte lo = (byte) 0;
                            byte hi = (byte) (lo - 1);
                            ((Integer) type.getMethod(decodeProbeName(lo, hi, (byte) (hi + 1)), null)
                                    .invoke(null, null)).intValue();
                        } catch (Throwable caught) {
                            Throwable cause = caught.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw caught;
                        }
                        // Only an unlocked state leaves the unlocked block; a locked one falls
                        // through to the DeviceLockedException after it.
                        if (!locked) {
                            break unlocked;
                        }
                    } catch (Throwable caught) {
                        throw caught;
                    }
                } else {
                    verifyDevice();
                    if (!ActivationManager.getState().isLocked()) {
                        break unlocked;
                    }
                }
                // The message is produced by decodeString, and intern returns the canonical String
                // instance for that text.
                throw new DeviceLockedException(decodeString((byte) 30, 17, "").intern());
            }
            // Reads the setting stored under a decoded key and casts it to TokenRootPolicyConfig;
            // a value of any other type fails with ClassCastException before the policy is known.
            OtpConfiguration.TokenRootPolicy policy = ((TokenRootPolicyConfig) ActivationManager.getSettings()
                    .get(decodeString((byte) 116, 10, "").intern())).getRootPolicy();
            rootChecked: {
                // IGNORE bypasses the whole registry check, and applyRootPolicy is not called on
                // this path.
                if (policy == OtpConfiguration.TokenRootPolicy.IGNORE) {
                    int i6 = state;
                    int i7 = -65;
                    int i8 = ((i6 | -i7) << 1) - (i6 ^ -i7);
                    stateNext = i8 % 128;
                    switch (i8 % 2 == 0 ? 0 : 1) {
                        case 1:
                            {
                                int i9 = 2 % 2;
                                break;
                            }
                        default:
                            {
                                int i9 = 3 >>> 4;
                                break;
                            }
                    }
                } else {
                    // A 128-byte buffer is handed to readBytes to be filled; the returned indices
                    // pick positions in it. Since indices are bytes, the non-negative checks below
                    // keep every index within 0 to 127, which always fits this buffer.
                    byte[] scrambled = new byte[128];
                    // readBytes may return null. Both the zero-index test and the range checks
                    // treat null as a failure, so null indices end in applyRootPolicy.
                    byte[] indices = ByteCodec.SecurityRegistry.readBytes(scrambled,
                            decodeString((byte) 122, 6, "").intern(), false);
                    // Three zero indices skip the root policy check.
                    indexCheck: switch (indices != null ? 1 : 0) {
                        case 1:
                            {
                                int i6 = stateNext;
                                int i7 = (i6 & 1) - ~(i6 ^ 1 | i6 & 1) - 1;
                                state = i7 % 128;
                                if (i7 % 2 != 0) {}
                                // The zero-index skip needs exactly three entries; with any other
                                // length control moves on to the range checks.
                                switch (indices.length == 3 ? 19 : 33) {
                                    case 33:
                                        break;
                                    default:
                                        {
                                            int i8 = stateNext - ~-(-21);
                                            int i9 = -1;
                                            int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
                                            state = i10 % 128;
                                            if (i10 % 2 != 0) {}
                                            // A non-zero first index ends the zero test. The
                                            // second index is then tested in either parity case
                                            // with the same outcome, and only a third zero as well
                                            // reaches break rootChecked.
                                            switch (indices[0] == 0 ? 76 : 52) {
                                                case 76:
                                                    {
                                                        int i11 = state;
                                                        int i12 = ((i11 ^ 0x29 | i11 & 0x29) << 1)
                                                                - (i11 & ~41 | 0x29 & ~i11);
                                                        stateNext = i12 % 128;
                                                        switch (i12 % 2 == 0 ? 17 : 15) {
                                                            case 15:
                                                                switch (indices[1] == 0 ? 0 : 1) {
                                                                    case 0:
                                                                        break;
                                                                    default:
                                                                        break indexCheck;
                                                                }
                                                                break;
                                                            default:
                                                                switch (indices[1] == 0 ? 0 : 1) {
                                                                    case 1:
                                                                        break indexCheck;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        if (indices[2] == 0) {
                                                            int i13 = stateNext;
                                                            int i14 = i13 & 0x31;
                                                            int i15 = -(i13 ^ 0x31 | i13 & 0x31);
                                                            int i16 = (i14 & -i15) + (i14 | -i15);
                                                            state = i16 % 128;
                                                            if (i16 % 2 != 0) {}
                                                            int i17 = 2 % 2;
                                                            break rootChecked;
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // The range checks for the value test require that the indices exist, have the
                    // expected count, are non-negative and are pairwise distinct. Any failure
                    // leaves this switch and reaches the applyRootPolicy call after it.
                    rangeCheck: switch (indices != null ? 0 : 1) {
                        case 0:
                            {
                                int i6 = stateNext;
                                int i7 = i6 ^ ~117;
                                int i8 = (i6 & ~117 | 0x75 & ~i6) + ((i6 & 0x75) << 1);
                                state = i8 % 128;
                                switch (i8 % 2 != 0 ? 31 : 11) {
                                    case 31:
                                        {
                                            int i9;
                                            try {
                                                int i10 = 69 / 0;
                                                i9 = scrambled != null ? 0 : 1;
                                            } catch (Throwable caught) {
                                                throw caught;
                                            }
                                            switch (i9) {
                                                case 1:
                                                    break rangeCheck;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    default:
                                        switch (scrambled != null ? 43 : 73) {
                                            case 43:
                                                break;
                                            default:
                                                break rangeCheck;
                                        }
                                        break;
                                }
                                int i9 = state;
                                int i10 = -(-7);
                                int i11 = i9 - (i10 & ~-1 | ~0 & ~i10) - 1;
                                stateNext = i11 % 128;
                                // The value tested here is state + 7, since subtracting ~7 and
                                // then 1 adds 7. An even sum requires four indices and an odd one
                                // three. For example, state 0 gives 7, which is odd, so three are
                                // required; state 1 gives 8, which demands four.
                                switch (i11 % 2 == 0 ? 28 : 48) {
                                    case 28:
                                        switch (indices.length == 4 ? 0 : 1) {
                                            case 1:
                                                break rangeCheck;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        switch (indices.length == 3 ? 0 : 1) {
                                            case 0:
                                                break;
                                            default:
                                                break rangeCheck;
                                        }
                                        break;
                                }
                                // The buffer was created in this method with 128 bytes, so this
                                // test passes and the per-index checks follow.
                                switch (scrambled.length == 128 ? 1 : 0) {
                                    case 0:
                                        break;
                                    default:
                                        {
                                            int i12 = state;
                                            int i13 = -75;
                                            int i14 = -i13;
                                            int i15 = i12 ^ ~i14;
                                            int i16 = i12 & i14;
                                            int i17 = i12 | -i13;
                                            int i18 = (i16 & i17) + (i16 | i17);
                                            stateNext = i18 % 128;
                                            if (i18 % 2 == 0) {}
                                            // Each index must be non-negative. Being bytes they
                                            // are at most 127, so an index that passes always
                                            // falls inside the 128-byte buffer; a negative one
                                            // goes straight to applyRootPolicy.
                                            switch (indices[0] >= 0 ? 0 : 1) {
                                                case 0:
                                                    {
                                                        int i19 = state;
                                                        int i20 = i19 ^ ~17;
                                                        int i21 = (i19 & ~17 | 0x11 & ~i19) + ((i19 & 0x11) << 1);
                                                        stateNext = i21 % 128;
                                                        if (i21 % 2 == 0) {}
                                                        switch (indices[1] >= 0 ? 0 : 1) {
                                                            case 1:
                                                                break rangeCheck;
                                                            default:
                                                                {
                                                                    int i22 = state;
                                                                    int i23 = -107;
                                                                    int i24 = -i23;
                                                                    int i25 = (i22 ^ i24 | i22 & i24) << 1;
                                                                    int i26 = -i23;
                                                                    int i27 = i22 & ~i26 | i26 & ~i22;
                                                                    int i28 = (i25 ^ -i27) + ((i25 & -i27) << 1);
                                                                    stateNext = i28 % 128;
                                                                    if (i28 % 2 == 0) {}
                                                                    // The third index gets the same non-negative test;
                                                                    // only after all three pass do the distinctness
                                                                    // tests run.
                                                                    switch (indices[2] >= 0 ? 1 : 0) {
                                                                        case 1:
                                                                            {
                                                                                int i29 = stateNext;
                                                                                int i30 = -115;
                                                                                int i31 = (i29 & -i30) + (i29 | -i30);
                                                                                state = i31 % 128;
                                                                                switch (i31 % 2 != 0 ? 1 : 0) {
                                                                                    case 1:
                                                                                        switch (indices[0] != indices[0] ? 98 : 47) {
                                                                                            case 47:
                                                                                                break rangeCheck;
                                                                                            default:
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        // In this parity case the first two indices must
                                                                                        // differ; equal values break out of rangeCheck.
                                                                                        switch (indices[0] != indices[1] ? 0 : 74) {
                                                                                            case 74:
                                                                                                break rangeCheck;
                                                                                            default:
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                // The second and third indices must differ; equal
                                                                                // values take the default case, which leaves
                                                                                // rangeCheck.
                                                                                switch (indices[1] != indices[2] ? 0 : 1) {
                                                                                    case 0:
                                                                                        {
                                                                                            int i32 = state;
                                                                                            int i33 = -51;
                                                                                            int i34 = -i33;
                                                                                            int i35 = (i32 ^ i34 | i32 & i34) << 1;
                                                                                            int i36 = -(i32 ^ -i33);
                                                                                            int i37 = (i35 & i36) + (i35 | i36);
                                                                                            stateNext = i37 % 128;
                                                                                            if (i37 % 2 == 0) {}
                                                                                            // The first and third indices must differ as well,
                                                                                            // so the three bytes read below come from three
                                                                                            // distinct buffer positions.
                                                                                            switch (indices[0] == indices[2] ? 0 : 1) {
                                                                                                case 0:
                                                                                                break rangeCheck;
                                                                                                default:
                                                                                                {
                                                                                                // Reads the three bytes the indices point at; every
                                                                                                // later comparison uses these values, not the
                                                                                                // indices. For example, with indices 2, 5 and 9
                                                                                                // holding 10, 20 and 15, the range tests pass and 15
                                                                                                // is not below 10, so the gate ends without
                                                                                                // applyRootPolicy; with 10, 20 and 5 the third is
                                                                                                // below the first and the policy is applied.
                                                                                                byte first = scrambled[indices[0]];
                                                                                                byte second = scrambled[indices[1]];
                                                                                                byte third = scrambled[indices[2]];
                                                                                                // The value test needs first strictly below second;
                                                                                                // otherwise the switch ends and applyRootPolicy runs
                                                                                                // right after it.
                                                                                                valueCheck: switch (first < second ? 80 : 18) {
                                                                                                case 80:
                                                                                                {
                                                                                                int i38 = stateNext;
                                                                                                int i39 = -65;
                                                                                                int i40 = -i39;
                                                                                                int i41 = i38 ^ ~i40;
                                                                                                int i42 = i38 & i40;
                                                                                                int i43 = -i39;
                                                                                                int i44 = -(i38 ^ i43 | i38 & i43);
                                                                                                int i45 = (i42 ^ -i44) + ((i42 & -i44) << 1);
                                                                                                state = i45 % 128;
                                                                                                if (i45 % 2 != 0) {}
                                                                                                // A negative first value fails the test and falls
                                                                                                // out to applyRootPolicy.
                                                                                                switch (first >= 0 ? 0 : 1) {
                                                                                                case 1:
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i46 = stateNext + 125;
                                                                                                state = i46 % 128;
                                                                                                // The sum here is stateNext + 125. An odd sum caps
                                                                                                // first at 114 and an even one at 100. For example,
                                                                                                // stateNext 4 gives 129, which is odd, so first may
                                                                                                // reach 114; stateNext 3 gives 128, so 100 is the
                                                                                                // cap.
                                                                                                switch (i46 % 2 != 0 ? 38 : 32) {
                                                                                                case 38:
                                                                                                switch (first <= 114 ? 1 : 0) {
                                                                                                case 0:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (first <= 100 ? 76 : 99) {
                                                                                                case 99:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                int i47 = state
                                                                                                        - ~-(~(0x4b & ~0) & (0x4b | 0xffffffff))
                                                                                                        - 1 - 1;
                                                                                                stateNext = i47 % 128;
                                                                                                switch (i47 % 2 == 0 ? 1 : 0) {
                                                                                                case 1:
                                                                                                {
                                                                                                int i48;
                                                                                                try {
                                                                                                try {
                                                                                                Class type = Object.class;
                                                                                                byte lo = (byte) 0;
                                                                                                byte hi = (byte) (lo - 1);
                                                                                                ((Integer) type.getMethod(decodeProbeName(lo, hi,
                                                                                                        (byte) (hi + 1)), null)
                                                                                                        .invoke(null, null)).intValue();
                                                                                                // In this parity case the reflective call runs
                                                                                                // before second is tested for being non-negative; an
                                                                                                // exception from that call ends the load.
                                                                                                i48 = second >= 0 ? 26 : 17;
                                                                                                } catch (Throwable caught) {
                                                                                                Throwable cause = caught.getCause();
                                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                                }
                                                                                                throw caught;
                                                                                                }
                                                                                                } catch (Throwable caught) {
                                                                                                throw caught;
                                                                                                }
                                                                                                switch (i48) {
                                                                                                case 17:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                // In the other parity case second must likewise be
                                                                                                // non-negative, or the value test fails.
                                                                                                switch (second >= 0 ? 1 : 0) {
                                                                                                case 1:
                                                                                                break;
                                                                                                default:
                                                                                                break valueCheck;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                // second is capped at 100 in every case; a larger
                                                                                                // value breaks out of valueCheck and the policy is
                                                                                                // applied.
                                                                                                switch (second <= 100 ? 84 : 61) {
                                                                                                case 61:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                {
                                                                                                int i48 = state;
                                                                                                int i49 = -67;
                                                                                                int i50 = -i49;
                                                                                                int i51 = -i49;
                                                                                                int i52 = i48 ^ ~i51;
                                                                                                int i53 = (~(i48 & i50) & (i48 | i50))
                                                                                                        + ((i48 & i51) << 1);
                                                                                                stateNext = i53 % 128;
                                                                                                switch (i53 % 2 == 0 ? 0 : 1) {
                                                                                                case 1:
                                                                                                // third must be non-negative in this parity case,
                                                                                                // and in the other one as well, after the reflective
                                                                                                // call.
                                                                                                switch (third >= 0 ? 85 : 53) {
                                                                                                case 53:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i54;
                                                                                                try {
                                                                                                try {
                                                                                                Class type = Object.class;
                                                                                                byte lo = (byte) 0;
                                                                                                byte hi = (byte) (lo - 1);
                                                                                                ((Integer) type.getMethod(decodeProbeName(lo, hi,
                                                                                                        (byte) (hi + 1)), null)
                                                                                                        .invoke(null, null)).intValue();
                                                                                                i54 = third >= 0 ? 25 : 13;
                                                                                                } catch (Throwable caught) {
                                                                                                Throwable cause = caught.getCause();
                                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                                }
                                                                                                throw caught;
                                                                                                }
                                                                                                } catch (Throwable caught) {
                                                                                                throw caught;
                                                                                                }
                                                                                                switch (i54) {
                                                                                                case 13:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                int i54 = state;
                                                                                                int i55 = (i54 ^ 0x31 | i54 & 0x31) << 1;
                                                                                                int i56 = -(~(i54 & 0x31) & (i54 | 0x31));
                                                                                                int i57 = ((i55 | i56) << 1) - (i55 ^ i56);
                                                                                                stateNext = i57 % 128;
                                                                                                // The sum here is state + 49, because twice (a | b)
                                                                                                // minus (a ^ b) equals a + b. An even sum caps third
                                                                                                // at 62 and an odd one at 100; for example, state 1
                                                                                                // gives 50, so third may be at most 62.
                                                                                                switch (i57 % 2 == 0 ? 93 : 47) {
                                                                                                case 93:
                                                                                                switch (third <= 62 ? 64 : 5) {
                                                                                                case 64:
                                                                                                break;
                                                                                                default:
                                                                                                break valueCheck;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (third <= 100 ? 95 : 4) {
                                                                                                case 4:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                // With all three values in range and first below
                                                                                                // second, a third value below first calls
                                                                                                // applyRootPolicy once and then leaves rootChecked;
                                                                                                // a third value at or above first leaves rootChecked
                                                                                                // without calling it.
                                                                                                switch (third < first ? 0 : 1) {
                                                                                                case 0:
                                                                                                {
                                                                                                int i58 = stateNext;
                                                                                                int i59 = -~63;
                                                                                                int i60 = ((i58 | i59) << 1) - (i58 ^ i59);
                                                                                                int i61 = (i60 & -1) + (i60 | -1);
                                                                                                state = i61 % 128;
                                                                                                if (i61 % 2 != 0) {}
                                                                                                applyRootPolicy(policy, keyId);
                                                                                                int i62 = stateNext;
                                                                                                int i63 = (i62 | 0x17) << 1;
                                                                                                int i64 = -(i62 & ~23 | 0x17 & ~i62);
                                                                                                int i65 = (i63 & i64) + (i63 | i64);
                                                                                                state = i65 % 128;
                                                                                                if (i65 % 2 != 0) {}
                                                                                                int i66 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                // Both sub-cases of this branch end without
                                                                                                // applyRootPolicy: a third value at or above second
                                                                                                // breaks at once, and one between first and second
                                                                                                // passes the switch below, which only updates
                                                                                                // counters.
                                                                                                if (third >= second) {
                                                                                                int i58 = stateNext;
                                                                                                int i59 = i58 ^ ~71;
                                                                                                int i60 = (i58 ^ 0x47)
                                                                                                        - ~-(-((i58 & 0x47) << 1)) - 1;
                                                                                                state = i60 % 128;
                                                                                                if (i60 % 2 != 0) {}
                                                                                                int i61 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                switch (third >= first ? 88 : 95) {
                                                                                                case 95:
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i58 = state;
                                                                                                int i59 = i58 ^ ~53;
                                                                                                int i60 = i58 & 0x35;
                                                                                                int i61 = i58 | 0x35;
                                                                                                int i62 = (i60 & i61) + (i60 | i61);
                                                                                                stateNext = i62 % 128;
                                                                                                if (i62 % 2 == 0) {}
                                                                                                if (third < second) {
                                                                                                int i63 = state;
                                                                                                int i64 = (i63 ^ 0x35) + ((i63 & 0x35) << 1);
                                                                                                stateNext = i64 % 128;
                                                                                                if (i64 % 2 == 0) {}
                                                                                                int i65 = 2 % 2;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                // Every path that passes all the value tests arrives
                                                                                                // here; of these, only the one with third below
                                                                                                // first has called applyRootPolicy on the way.
                                                                                                break rootChecked;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                // Reached when any value test fails, including first
                                                                                                // not below second or a value outside its cap. The
                                                                                                // policy is applied once, and the registry check is
                                                                                                // then finished.
                                                                                                applyRootPolicy(policy, keyId);
                                                                                                int i38 = state;
                                                                                                int i39 = i38 ^ ~33;
                                                                                                int i40 = (i38 & 0x21)
                                                                                                        + (i38 ^ 0x21 | i38 & 0x21);
                                                                                                stateNext = i40 % 128;
                                                                                                switch (i40 % 2 == 0 ? 0 : 1) {
                                                                                                case 1:
                                                                                                {
                                                                                                int i41 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                {
                                                                                                int i41 = 3 * 2;
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                break rootChecked;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    default:
                                                                                        break rangeCheck;
                                                                                }
                                                                            }
                                                                        default:
                                                                            break rangeCheck;
                                                                    }
                                                                }
                                                        }
                                                    }
                                                default:
                                                    break rangeCheck;
                                            }
                                        }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // Reached when the indices are null, have the wrong count, or hold a negative
                    // or repeated entry; the policy is applied as for a failed value test.
                    applyRootPolicy(policy, keyId);
                    int i6 = state;
                    int i7 = -67;
                    int i8 = i6 & -i7;
                    int i9 = -i7;
                    int i10 = -(i6 ^ i9 | i6 & i9);
                    int i11 = (i8 ^ -i10) + ((i8 & -i10) << 1);
                    stateNext = i11 % 128;
                    if (i11 % 2 == 0) {}
                    int i12 = 2 % 2;
                }
            }
            EmvProcess token = null;
            // An unknown key skips every storage and card step and leaves token null, so the
            // method returns null rather than throwing.
            switch (isKnownToken(keyId) ? 0 : 1) {
                case 0:
                    {
                        int i6 = state;
                        int i7 = -49;
                        int i8 = -i7;
                        int i9 = i6 & ~i8 | i8 & ~i6;
                        int i10 = -i7;
                        int i11 = i6 ^ ~i10;
                        int i12 = -((i6 & i10) << 1);
                        int i13 = (i9 & -i12) + (i9 | -i12);
                        stateNext = i13 % 128;
                        prepared: {
                            register: {
                                switch (i13 % 2 == 0 ? 63 : 81) {
                                    case 81:
                                        // In both parity cases an expired key leaves the register
                                        // block, which leads to registerToken; an unexpired key
                                        // goes on to the lock test.
                                        switch (isExpired(keyId) ? 37 : 72) {
                                            case 37:
                                                break register;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        {
                                            boolean expired = isExpired(keyId);
                                            int i14;
                                            try {
                                                int length = ((Object[]) null).length;
                                                i14 = expired ? 43 : 89;
                                            } catch (Throwable caught) {
                                                throw caught;
                                            }
                                            switch (i14) {
                                                case 43:
                                                    break register;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                }
                                // An unexpired but locked key is released through releaseToken.
                                // Either way the block then skips registration through break
                                // prepared, so a single call never both registers and releases a
                                // key.
                                switch (isLocked(keyId) ? 1 : 0) {
                                    case 1:
                                        {
                                            int i14 = state;
                                            int i15 = (i14 | 0x25) << 1;
                                            int i16 = ~(i14 & 0x25) & (i14 | 0x25);
                                            int i17 = (i15 & -i16) + (i15 | -i16);
                                            stateNext = i17 % 128;
                                            switch (i17 % 2 == 0 ? 0 : 1) {
                                                case 1:
                                                    releaseToken(keyId);
                                                    break;
                                                default:
                                                    releaseToken(keyId);
                                                    try {
                                                        int length = ((Object[]) null).length;
                                                        break;
                                                    } catch (Throwable caught) {
                                                        throw caught;
                                                    }
                                            }
                                            int i18 = 2 % 2;
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break prepared;
                            }
                            int i14 = stateNext;
                            int i15 = -1;
                            int i16 = (i14 ^ -i15) + ((i14 & -i15) << 1);
                            state = i16 % 128;
                            switch (i16 % 2 != 0 ? 4 : 95) {
                                case 4:
                                    // registerToken receives the custom data unchanged, which is
                                    // null when the call comes from the one-argument getToken.
                                    registerToken(keyId, fingerPrintCustomData);
                                    try {
                                        int i17 = 94 / 0;
                                        break;
                                    } catch (Throwable caught) {
                                        throw caught;
                                    }
                                default:
                                    registerToken(keyId, fingerPrintCustomData);
                                    break;
                            }
                            int i17 = 2 % 2;
                        }
                        // The context and the session are both built from the key and the custom
                        // data; only the context is validated before the token object is created.
                        CardContext cardContext = TokenFactory.createCardContext(keyId, fingerPrintCustomData);
                        CardSession cardSession = TokenFactory.createCardSession(keyId, fingerPrintCustomData);
                        // A context status other than 1 aborts with IdpRuntimeException, whose
                        // message joins decoded text, the key and the status.
                        if (cardContext.getStatus() != 1) {
                            throw new IdpRuntimeException(decodeString((byte) 44, 35, "").intern() + keyId
                                    + decodeString((byte) 4, 6, "").intern() + cardContext.getStatus());
                        }
                        byte value = cardContext.getValue();
                        int i14 = value ^ ~(~0x7f & ~0) & (0xffffff80 | 0xffffffff);
                        // value is a byte widened with sign extension, so masking it with ~0x7f
                        // leaves -128 exactly when the byte is negative, that is when its top bit
                        // is set. For example, 0x85 is -123, and -123 & ~0x7f is -128, so it
                        // passes; 0x05 gives 0 and throws. The message reports the status, not
                        // this value.
                        if ((value & ~0x7f) != -128) {
                            throw new IdpRuntimeException(decodeString((byte) 93, 62, "").intern() + keyId
                                    + decodeString((byte) 4, 6, "").intern() + cardContext.getStatus());
                        }
                        // The token keeps the key together with the context and session that were
                        // just checked.
                        token = new EmvProcess(keyId, cardContext, cardSession);
                        int i15 = stateNext;
                        int i16 = -121;
                        int i17 = -i16;
                        int i18 = i15 ^ ~i17;
                        int i19 = i15 & i17;
                        int i20 = -i16;
                        int i21 = i15 ^ i20 | i15 & i20;
                        int i22 = (i19 & i21) + (i19 | i21);
                        state = i22 % 128;
                        switch (i22 % 2 != 0 ? 1 : 0) {
                            case 0:
                                {
                                    int i23 = 2 % 2;
                                    break;
                                }
                            default:
                                {
                                    int i23 = 5 / 4;
                                    break;
                                }
                        }
                        break;
                    }
                default:
                    break;
            }
            // result is null for an unknown key and the new EmvProcess otherwise; the cast to T in
            // either return is unchecked.
            EmvProcess result = token;
            int i6 = state;
            int i7 = -41;
            int i8 = -i7;
            int i9 = i6 ^ ~i8;
            int i10 = -i7;
            int i11 = (i6 & i8) - ~(i6 ^ i10 | i6 & i10) - 1;
            stateNext = i11 % 128;
            switch (i11 % 2 == 0 ? 0 : 1) {
                case 0:
                    try {
                        try {
                            Class type = Object.class;
                            byte lo = (byte) 0;
                            byte hi = (byte) (lo - 1);
                            ((Integer) type.getMethod(decodeProbeName(lo, hi, (byte) (hi + 1)), null)
                                    .invoke(null, null)).intValue();
                            return (T) result;
                        } catch (Throwable caught) {
                            Throwable cause = caught.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw caught;
                        }
                    } catch (Throwable caught) {
                        throw caught;
                    }
                default:
                    return (T) result;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Validates the arguments and the protocol version, builds a SecureWriter from the
     * configuration's callback and a FingerprintCipher for the policy, and hands it to
     * provisionToken. A CodedException from that chain becomes an IdpStorageException with code
     * 1010.
     */
    @Override
    public <T extends VicToken> T createToken(String name, ProvisioningConfiguration configuration,
            DeviceFingerprintTokenPolicy fps) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException, IdpNetworkException {
        try {
            int i = 2 % 2;
            int i1 = state;
            int i2 = -39;
            int i3 = (i1 & -i2) + (i1 | -i2);
            stateNext = i3 % 128;
            if (i3 % 2 == 0) {}
            // All three arguments must be non-null before the configuration is cast or the policy
            // is used.
            SecureCodec.checkAllNotNull(name, configuration, fps);
            // The configuration must be a ProvisioningConfig, or the cast throws
            // ClassCastException. Its getFlags value serves as the protocol version for the check,
            // the cipher and provisionToken.
            int protocolVersion = ((ProvisioningConfig) configuration).getFlags();
            // Only the V1 and V2 versions pass: V1 leaves the switch at once, V2 leaves it through
            // break versionCheck, and any other value reaches the IdpRuntimeException below.
            versionCheck: switch (protocolVersion != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion() ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        int i5 = stateNext;
                        int i6 = -55;
                        int i7 = ((i5 | -i6) << 1) - (i5 ^ -i6);
                        state = i7 % 128;
                        switch (i7 % 2 != 0 ? 0 : 1) {
                            case 1:
                                if (protocolVersion != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion()) {
                                    break;
                                }
                                break versionCheck;
                            default:
                                {
                                    int supportedVersion = MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion();
                                    try {
                                        int i8 = 11 / 0;
                                        if (protocolVersion != supportedVersion) {
                                            break;
                                        }
                                        break versionCheck;
                                    } catch (Throwable caught) {
                                        throw caught;
                                    }
                                }
                        }
                        // Thrown for a version that is neither V1 nor V2, before any callback or
                        // cipher is created.
                        throw new IdpRuntimeException(decodeString((byte) 17, 41, "").intern());
                    }
            }
            VicToken token;
            try {
                // A callback is created for this token name; the SecureWriter, which
                // provisionToken receives as its SessionRequest, combines it with the cipher made
                // for the policy and version.
                CallbackFactory callbackFactory = ((ProvisioningConfig) configuration).createCallback(name);
                FingerprintCipher fingerprintCipher = new FingerprintCipher(fps, protocolVersion);
                // The custom data comes from the policy's fingerprint source; provisionToken later
                // uses it to choose which getToken overload loads the new token.
                token = provisionToken(name, new SecureWriter(callbackFactory, fingerprintCipher), protocolVersion,
                        fps.getDeviceFingerprintSource().getCustomData());
            } catch (CodedException codedException) {
                int code = codedException.getCode();
                String message;
                try {
                    Class type = CodedException.class;
                    byte lo = (byte) (getterNameSeed - 4);
                    byte hi = (byte) lo;
                    message = (String) type.getMethod(decodeGetterName(lo, hi, (byte) hi), null)
                            .invoke(codedException, null);
                } catch (Throwable caught) {
                    Throwable cause = caught.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw caught;
                }
                throw new IdpStorageException(1010, code, codedException, message);
            }
            int i5 = state;
            int i6 = -59;
            int i7 = -i6;
            int i8 = -i6;
            int i9 = i5 ^ ~i8;
            int i10 = (i5 & ~i7 | i7 & ~i5) - ~((i5 & i8) << 1) - 1;
            stateNext = i10 % 128;
            if (i10 % 2 == 0) {}
            // Returns whatever provisionToken read back through getToken, with an unchecked cast.
            return (T) token;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Runs the same lock and root policy gate as loadToken, with its own environment check and
     * different caps. It then refuses a name that getTokenNames already lists, drives
     * session.process, and finally loads the new token through getToken, which runs the gate
     * again.
     */
    private <T extends VicToken> T provisionToken(String name, SessionRequest session, int version, byte[] customData)
            throws IdpStorageException, IdpNetworkException, PasswordManagerException, DeviceFingerprintException {
        try {
            int i1 = 2 % 2;
            int i2 = stateNext;
            int i3 = ~71;
            int i4 = (i2 & -i3) + (i2 | -i3) - ~-1 - 1;
            state = i4 % 128;
            unlocked: {
                switch (i4 % 2 != 0 ? 2 : 14) {
                    case 14:
                        // verifyEnvironment, not the verifyDevice used by loadToken, runs here
                        // before the lock test.
                        verifyEnvironment();
                        if (ActivationManager.getState().isLocked()) {
                            break;
                        }
                        break unlocked;
                    default:
                        {
                            verifyEnvironment();
                            boolean locked = ActivationManager.getState().isLocked();
                            try {
                                int i5 = 54 / 0;
                                if (locked) {
                                    break;
                                }
                                break unlocked;
                            } catch (Throwable caught) {
                                throw caught;
                            }
                        }
                }
                // A locked state stops provisioning with the same decoded message that loadToken
                // uses.
                throw new DeviceLockedException(decodeString((byte) 30, 17, "").intern());
            }
            // A version at or above the V5 protocol version is rejected with
            // IllegalArgumentException, after the lock check and before the root policy is read.
            if (version >= MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion()) {
                throw new IllegalArgumentException(decodeString((byte) 83, 371, "").intern());
            }
            // The policy is read from the same decoded setting key as in loadToken, with the same
            // ClassCastException for a value of another type.
            OtpConfiguration.TokenRootPolicy policy = ((TokenRootPolicyConfig) ActivationManager.getSettings()
                    .get(decodeString((byte) 116, 10, "").intern())).getRootPolicy();
            rootChecked: {
                // IGNORE skips the registry check, so applyRootPolicy is not called before
                // provisioning.
                if (policy == OtpConfiguration.TokenRootPolicy.IGNORE) {
                    int i5 = state;
                    int i6 = ~(i5 & 0x41) & (i5 | 0x41);
                    int i7 = i5 ^ ~65;
                    int i8 = -((i5 & 0x41) << 1);
                    int i9 = ((i6 | -i8) << 1) - (i6 ^ -i8);
                    stateNext = i9 % 128;
                    switch (i9 % 2 == 0 ? 0 : 1) {
                        case 1:
                            {
                                int i10 = 2 % 2;
                                break;
                            }
                        default:
                            {
                                int i10 = 2 >>> 3;
                                break;
                            }
                    }
                } else {
                    byte[] scrambled = new byte[128];
                    // The same 128-byte buffer and registry read as in loadToken; null indices
                    // fail every skip condition and lead to applyRootPolicy.
                    byte[] indices = ByteCodec.SecurityRegistry.readBytes(scrambled,
                            decodeString((byte) 122, 6, "").intern(), false);
                    // Three zero indices skip the root policy check.
                    indexCheck: switch (indices != null ? 59 : 66) {
                        case 59:
                            {
                                int i5 = state - ~-(~(0x6f & ~0) & (0x6f | 0xffffffff)) - 1;
                                int i6 = -1;
                                int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
                                stateNext = i7 % 128;
                                // The value tested here is state + 111; an even sum needs five
                                // indices for the zero test and an odd one three. For example,
                                // state 1 gives 112, which is even, so five entries are required.
                                switch (i7 % 2 == 0 ? 1 : 0) {
                                    case 1:
                                        switch (indices.length == 5 ? 0 : 1) {
                                            case 1:
                                                break indexCheck;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        switch (indices.length == 3 ? 63 : 81) {
                                            case 81:
                                                break indexCheck;
                                            default:
                                                break;
                                        }
                                        break;
                                }
                                // Control leaves rootChecked without applying the policy only when
                                // the first three indices are all zero; any non-zero one moves on
                                // to the range checks.
                                switch (indices[0] == 0 ? 10 : 88) {
                                    case 88:
                                        break;
                                    default:
                                        {
                                            int i8 = stateNext;
                                            int i9 = 0x37 & ~-1 | ~0 & ~55;
                                            int i10 = (i8 & -i9) + (i8 | -i9) - 1;
                                            state = i10 % 128;
                                            if (i10 % 2 != 0) {}
                                            switch (indices[1] == 0 ? 4 : 47) {
                                                case 4:
                                                    {
                                                        int i11 = stateNext;
                                                        int i12 = i11 ^ ~121;
                                                        int i13 = (~(i11 & 0x79) & (i11 | 0x79)) + ((i11 & 0x79) << 1);
                                                        state = i13 % 128;
                                                        if (i13 % 2 != 0) {}
                                                        if (indices[2] == 0) {
                                                            int i14 = stateNext;
                                                            int i15 = -117;
                                                            int i16 = (i14 ^ -i15) + ((i14 & -i15) << 1);
                                                            state = i16 % 128;
                                                            switch (i16 % 2 != 0 ? 1 : 10) {
                                                                case 10:
                                                                    {
                                                                        int i17 = 2 % 2;
                                                                        break;
                                                                    }
                                                                default:
                                                                    {
                                                                        int i17 = 4 / 2;
                                                                        break;
                                                                    }
                                                            }
                                                            break rootChecked;
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // The range checks mirror loadToken: a null result goes straight to
                    // applyRootPolicy, and each failed test below breaks out of rangeCheck to the
                    // same call.
                    rangeCheck: switch (indices != null ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            {
                                int i5 = stateNext;
                                int i6 = -91;
                                int i7 = -i6;
                                int i8 = ((i5 ^ i7 | i5 & i7) << 1) - ~-(i5 ^ -i6) - 1;
                                state = i8 % 128;
                                if (i8 % 2 != 0) {}
                                switch (scrambled != null ? 0 : 1) {
                                    case 1:
                                        break;
                                    default:
                                        {
                                            int i9 = stateNext;
                                            int i10 = ((i9 | 0x6b) << 1) - (~(i9 & 0x6b) & (i9 | 0x6b));
                                            state = i10 % 128;
                                            if (i10 % 2 != 0) {}
                                            // The value test here always needs exactly three
                                            // indices, whereas loadToken may demand four depending
                                            // on parity.
                                            switch (indices.length == 3 ? 73 : 32) {
                                                case 32:
                                                    break rangeCheck;
                                                default:
                                                    {
                                                        int i11 = stateNext;
                                                        int i12 = i11 ^ ~93;
                                                        int i13 = i11 & 0x5d;
                                                        int i14 = -(i11 ^ 0x5d | i11 & 0x5d);
                                                        int i15 = (i13 & -i14) + (i13 | -i14);
                                                        state = i15 % 128;
                                                        switch (i15 % 2 != 0 ? 84 : 11) {
                                                            case 11:
                                                                switch (scrambled.length == 128 ? 0 : 1) {
                                                                    case 0:
                                                                        break;
                                                                    default:
                                                                        break rangeCheck;
                                                                }
                                                                break;
                                                            default:
                                                                switch (scrambled.length == 5629 ? 0 : 1) {
                                                                    case 0:
                                                                        break;
                                                                    default:
                                                                        break rangeCheck;
                                                                }
                                                                break;
                                                        }
                                                        int i16 = stateNext;
                                                        int i17 = (i16 ^ 0x73) + ((i16 & 0x73) << 1);
                                                        state = i17 % 128;
                                                        if (i17 % 2 != 0) {}
                                                        // Each of the three indices must be non-negative,
                                                        // which as in loadToken keeps the byte reads within
                                                        // the 128-byte buffer.
                                                        switch (indices[0] >= 0 ? 0 : 1) {
                                                            case 1:
                                                                break rangeCheck;
                                                            default:
                                                                {
                                                                    int i18 = state + 15;
                                                                    stateNext = i18 % 128;
                                                                    if (i18 % 2 == 0) {}
                                                                    switch (indices[1] >= 0 ? 0 : 1) {
                                                                        case 1:
                                                                            break rangeCheck;
                                                                        default:
                                                                            {
                                                                                int i19 = state
                                                                                        - (~(0x5f & ~0) & (0x5f | 0xffffffff));
                                                                                int i20 = ((i19 | -1) << 1) - (i19 ^ -1);
                                                                                stateNext = i20 % 128;
                                                                                if (i20 % 2 == 0) {}
                                                                                switch (indices[2] >= 0 ? 91 : 25) {
                                                                                    case 91:
                                                                                        {
                                                                                            int i21 = state;
                                                                                            int i22 = -(5 & ~-1 | ~0 & ~5);
                                                                                            int i23 = ((i21 | i22) << 1) - (i21 ^ i22);
                                                                                            int i24 = ((i23 | -1) << 1) - (i23 ^ -1);
                                                                                            stateNext = i24 % 128;
                                                                                            if (i24 % 2 == 0) {}
                                                                                            // The first two indices must differ; equal ones
                                                                                            // break out of rangeCheck to applyRootPolicy.
                                                                                            switch (indices[0] != indices[1] ? 1 : 0) {
                                                                                                case 0:
                                                                                                break rangeCheck;
                                                                                                default:
                                                                                                {
                                                                                                int i25 = stateNext;
                                                                                                int i26 = i25 & 0xd;
                                                                                                int i27 = i25 | 0xd;
                                                                                                int i28 = (i26 & i27) + (i26 | i27);
                                                                                                state = i28 % 128;
                                                                                                if (i28 % 2 != 0) {}
                                                                                                // The second and third indices must differ; equal
                                                                                                // ones take the default case, which leaves
                                                                                                // rangeCheck.
                                                                                                switch (indices[1] != indices[2] ? 1 : 0) {
                                                                                                case 1:
                                                                                                {
                                                                                                int i29 = stateNext;
                                                                                                int i30 = i29 ^ ~91;
                                                                                                int i31 = (i29 & 0x5b)
                                                                                                        - ~-(-(i29 ^ 0x5b | i29 & 0x5b)) - 1;
                                                                                                state = i31 % 128;
                                                                                                switch (i31 % 2 != 0 ? 63 : 42) {
                                                                                                case 42:
                                                                                                // Both parity cases require the first and third
                                                                                                // indices to differ, so the three bytes are read
                                                                                                // from distinct positions.
                                                                                                switch (indices[0] == indices[2] ? 58 : 95) {
                                                                                                case 58:
                                                                                                break rangeCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (indices[0] == indices[2] ? 52 : 29) {
                                                                                                case 29:
                                                                                                break;
                                                                                                default:
                                                                                                break rangeCheck;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                byte first = scrambled[indices[0]];
                                                                                                byte second = scrambled[indices[1]];
                                                                                                byte third = scrambled[indices[2]];
                                                                                                // As in loadToken, first must be strictly below
                                                                                                // second; otherwise the switch ends and
                                                                                                // applyRootPolicy runs after it.
                                                                                                valueCheck: switch (first < second ? 44 : 21) {
                                                                                                case 21:
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i32 = state;
                                                                                                int i33 = i32 & ~15 | 0xf & ~i32;
                                                                                                int i34 = (i32 & 0xf) << 1;
                                                                                                int i35 = (i33 ^ i34) + ((i33 & i34) << 1);
                                                                                                stateNext = i35 % 128;
                                                                                                if (i35 % 2 == 0) {}
                                                                                                switch (first >= 0 ? 21 : 10) {
                                                                                                case 10:
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i36 = stateNext;
                                                                                                int i37 = -105;
                                                                                                int i38 = -i37;
                                                                                                int i39 = i36 ^ ~i38;
                                                                                                int i40 = i36 & i38;
                                                                                                int i41 = i36 | -i37;
                                                                                                int i42 = ((i40 | i41) << 1) - (i40 ^ i41);
                                                                                                state = i42 % 128;
                                                                                                // The sum here is stateNext + 105. An odd sum caps
                                                                                                // first at 16 and an even one at 100. For example,
                                                                                                // stateNext 0 gives 105, which is odd, so first must
                                                                                                // be at most 16.
                                                                                                switch (i42 % 2 != 0 ? 0 : 1) {
                                                                                                case 0:
                                                                                                switch (first <= 16 ? 78 : 6) {
                                                                                                case 6:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (first <= 100 ? 30 : 93) {
                                                                                                case 93:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                int i43 = state;
                                                                                                int i44 = -(-11);
                                                                                                int i45 = i43 - (i44 & ~-1 | ~0 & ~i44);
                                                                                                int i46 = (i45 & -1) + (i45 | -1);
                                                                                                stateNext = i46 % 128;
                                                                                                switch (i46 % 2 == 0 ? 22 : 62) {
                                                                                                case 62:
                                                                                                // In this parity case second must be non-negative,
                                                                                                // or the value test fails.
                                                                                                switch (second >= 0 ? 19 : 75) {
                                                                                                case 75:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i47;
                                                                                                try {
                                                                                                int i48 = 39 / 0;
                                                                                                i47 = second >= 0 ? 1 : 0;
                                                                                                } catch (Throwable caught) {
                                                                                                throw caught;
                                                                                                }
                                                                                                switch (i47) {
                                                                                                case 0:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                int i47 = stateNext;
                                                                                                int i48 = -85;
                                                                                                int i49 = -i48;
                                                                                                int i50 = i47 & ~i49 | i49 & ~i47;
                                                                                                int i51 = (i47 & -i48) << 1;
                                                                                                int i52 = (i50 ^ i51) + ((i50 & i51) << 1);
                                                                                                state = i52 % 128;
                                                                                                // The sum here is stateNext + 85. An odd sum caps
                                                                                                // second at 107 and an even one at 100. For example,
                                                                                                // stateNext 0 gives 85, so second may reach 107.
                                                                                                switch (i52 % 2 != 0 ? 0 : 1) {
                                                                                                case 0:
                                                                                                switch (second <= 107 ? 1 : 0) {
                                                                                                case 0:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (second <= 100 ? 97 : 55) {
                                                                                                case 55:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                // A negative third value fails the value test and
                                                                                                // reaches applyRootPolicy.
                                                                                                switch (third >= 0 ? 1 : 0) {
                                                                                                case 1:
                                                                                                {
                                                                                                int i53 = state;
                                                                                                int i54 = -27;
                                                                                                int i55 = -i54;
                                                                                                int i56 = ~(i53 & i55) & (i53 | i55);
                                                                                                int i57 = -i54;
                                                                                                int i58 = i53 ^ ~i57;
                                                                                                int i59 = -((i53 & i57) << 1);
                                                                                                int i60 = (i56 & -i59) + (i56 | -i59);
                                                                                                stateNext = i60 % 128;
                                                                                                // The sum here is state + 27. An even sum caps third
                                                                                                // at 79 and an odd one at 100. For example, state 1
                                                                                                // gives 28, so third may be at most 79.
                                                                                                switch (i60 % 2 == 0 ? 6 : 52) {
                                                                                                case 52:
                                                                                                switch (third <= 100 ? 7 : 95) {
                                                                                                case 95:
                                                                                                break valueCheck;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                switch (third <= 79 ? 14 : 80) {
                                                                                                case 14:
                                                                                                break;
                                                                                                default:
                                                                                                break valueCheck;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                // As in loadToken, a third value below first applies
                                                                                                // the policy before leaving rootChecked, and one at
                                                                                                // or above first leaves without applying it.
                                                                                                switch (third < first ? 5 : 74) {
                                                                                                case 74:
                                                                                                if (third >= second) {
                                                                                                int i61 = stateNext;
                                                                                                int i62 = ~-(-39);
                                                                                                int i63 = (i61 & -i62) + (i61 | -i62) - 1;
                                                                                                state = i63 % 128;
                                                                                                if (i63 % 2 != 0) {}
                                                                                                int i64 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                switch (third >= first ? 1 : 0) {
                                                                                                case 0:
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i61 = stateNext + 49;
                                                                                                state = i61 % 128;
                                                                                                if (i61 % 2 != 0) {}
                                                                                                if (third < second) {
                                                                                                int i62 = stateNext;
                                                                                                int i63 = i62 ^ ~13;
                                                                                                int i64 = i62 & 0xd;
                                                                                                int i65 = i62 ^ 0xd | i62 & 0xd;
                                                                                                int i66 = ((i64 | i65) << 1) - (i64 ^ i65);
                                                                                                state = i66 % 128;
                                                                                                if (i66 % 2 != 0) {}
                                                                                                int i67 = 2 % 2;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                break;
                                                                                                default:
                                                                                                {
                                                                                                int i61 = stateNext;
                                                                                                int i62 = i61 ^ 0x33;
                                                                                                int i63 = i61 ^ ~51;
                                                                                                int i64 = (i61 & 0x33) << 1;
                                                                                                int i65 = ((i62 | i64) << 1) - (i62 ^ i64);
                                                                                                state = i65 % 128;
                                                                                                switch (i65 % 2 != 0 ? 36 : 38) {
                                                                                                case 36:
                                                                                                // applyRootPolicy is called with the token name,
                                                                                                // here for the case where third lies below first.
                                                                                                applyRootPolicy(policy, name);
                                                                                                try {
                                                                                                int length = ((Object[]) null).length;
                                                                                                break;
                                                                                                } catch (Throwable caught) {
                                                                                                throw caught;
                                                                                                }
                                                                                                default:
                                                                                                applyRootPolicy(policy, name);
                                                                                                break;
                                                                                                }
                                                                                                int i66 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                // Every path that passes all value tests leaves the
                                                                                                // gate here.
                                                                                                break rootChecked;
                                                                                                }
                                                                                                default:
                                                                                                break valueCheck;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                // Reached when a value test fails; the policy is
                                                                                                // applied once and the gate ends.
                                                                                                applyRootPolicy(policy, name);
                                                                                                int i32 = stateNext - ~89 - 1;
                                                                                                state = i32 % 128;
                                                                                                switch (i32 % 2 != 0 ? 0 : 1) {
                                                                                                case 1:
                                                                                                {
                                                                                                int i33 = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                {
                                                                                                int i33 = 2 % 5;
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                break rootChecked;
                                                                                                }
                                                                                                default:
                                                                                                break rangeCheck;
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    default:
                                                                                        break rangeCheck;
                                                                                }
                                                                            }
                                                                    }
                                                                }
                                                        }
                                                    }
                                            }
                                        }
                                }
                                break;
                            }
                    }
                    // Reached when the indices are null, the count is wrong, or an index is
                    // negative or repeated.
                    applyRootPolicy(policy, name);
                    int i5 = state;
                    int i6 = i5 ^ ~125;
                    int i7 = i5 & 0x7d;
                    int i8 = -(i5 ^ 0x7d | i5 & 0x7d);
                    int i9 = ((i7 | -i8) << 1) - (i7 ^ -i8);
                    stateNext = i9 % 128;
                    if (i9 % 2 == 0) {}
                    int i10 = 2 % 2;
                }
            }
            // Provisioning stops with IdpStorageException when getTokenNames already lists the
            // name. Because getTokenNames lists only type-1 names with the matching flag, a stored
            // name of another type does not stop it here.
            if (getTokenNames().contains(name)) {
                throw new IdpStorageException(decodeString((byte) 52, 28, "").intern() + name);
            }
            {
                try {
                    // session.process runs provisioning for this name and version. A
                    // CodedException becomes an IdpStorageException built from just its code and
                    // message, without the 1010 code or the cause used elsewhere.
                    session.process(name, version);
                } catch (CodedException codedException) {
                    int code = codedException.getCode();
                    String message;
                    try {
                        Class type = CodedException.class;
                        byte lo = (byte) (getterNameSeed - 4);
                        byte hi = (byte) lo;
                        message = (String) type.getMethod(decodeGetterName(lo, hi, (byte) hi), null)
                                .invoke(codedException, null);
                    } catch (Throwable caught) {
                        Throwable cause = caught.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw caught;
                    }
                    throw new IdpStorageException(code, message);
                }
                int i5 = stateNext - ~85 - 1;
                state = i5 % 128;
                if (i5 % 2 != 0) {}
                int i6 = 2 % 2;
            }
            // Null custom data loads the token through getToken(name), and any other data through
            // getToken(name, customData); either call repeats loadToken's lock and root policy
            // gate and resets Credentials afterwards.
            switch (customData == null ? 63 : 80) {
                case 80:
                    {
                        // The token is whatever loadToken returns, including null if isKnownToken
                        // does not report the new name.
                        VicToken token = getToken(name, customData);
                        int i5 = state + 77;
                        stateNext = i5 % 128;
                        switch (i5 % 2 == 0 ? 48 : 80) {
                            case 48:
                                try {
                                    int i6 = 33 / 0;
                                    return (T) token;
                                } catch (Throwable caught) {
                                    throw caught;
                                }
                            default:
                                return (T) token;
                        }
                    }
                default:
                    {
                        int i5 = stateNext + 19;
                        state = i5 % 128;
                        VicToken token;
                        switch (i5 % 2 != 0 ? 32 : 11) {
                            case 11:
                                token = getToken(name);
                                break;
                            default:
                                token = getToken(name);
                                try {
                                    int length = ((Object[]) null).length;
                                    break;
                                } catch (Throwable caught) {
                                    throw caught;
                                }
                        }
                        int i6 = state;
                        int i7 = -61;
                        int i8 = -i7;
                        int i9 = i6 ^ ~i8;
                        int i10 = -i7;
                        int i11 = (i6 & i8) + (i6 ^ i10 | i6 & i10);
                        stateNext = i11 % 128;
                        if (i11 % 2 == 0) {}
                        return (T) token;
                    }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a scrambled string with a table-based digraph cipher.
    private static String decodeString(byte offset, int length, String encoded) {
        // encoded is held as an Object so that the same variable can later hold its char array.
        try {
            Object source = encoded;
            int i1 = 2 % 2;
            int i2 = stateNext + 77;
            state = i2 % 128;
            converted: {
                switch (i2 % 2 != 0 ? 53 : 8) {
                    case 53:
                        try {
                            int i3 = 29 / 0;
                            if (source != null) {
                                break;
                            }
                            break converted;
                        } catch (Throwable caught) {
                            throw caught;
                        }
                    default:
                        // A null encoded string skips the conversion and leaves source null. The
                        // decode below then fails with NullPointerException, unless length is 0,
                        // in which case an empty string is returned.
                        switch (source != null ? 1 : 0) {
                            case 0:
                                break converted;
                            default:
                                break;
                        }
                        break;
                }
                int i3 = stateNext + 47;
                state = i3 % 128;
                if (i3 % 2 != 0) {
                    source = ((String) source).toCharArray();
                    try {
                        try {
                            Class type = Object.class;
                            byte lo = (byte) 0;
                            byte hi = (byte) (lo - 1);
                            ((Integer) type.getMethod(decodeProbeName(lo, hi, (byte) (hi + 1)), null)
                                    .invoke(null, null)).intValue();
                        } catch (Throwable caught) {
                            Throwable cause = caught.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw caught;
                        }
                    } catch (Throwable caught) {
                        throw caught;
                    }
                } else {
                    // The string is turned into a char array; both parity cases end with source
                    // holding that array.
                    source = ((String) source).toCharArray();
                }
                int i4 = 2 % 2;
            }
            char[] chars = (char[]) source;
            // The arguments and the static charTable and charKey are copied into locals; the
            // copies refer to the same arrays, and the loop below uses only these locals.
            byte shiftCopy = offset;
            int lengthCopy = length;
            char[] charsCopy = chars;
            char[] table = charTable;
            int count = lengthCopy;
            char width = charKey;
            byte shift = shiftCopy;
            char[] input = charsCopy;
            // The output length is the requested length, not the input length, so input must hold
            // at least length chars or the reads throw ArrayIndexOutOfBoundsException; a negative
            // length throws NegativeArraySizeException.
            char[] output = new char[count];
            // With an odd count the last char is decoded on its own by subtracting shift and is
            // left out of the pairing. For length 5, index 4 is handled here, leaving the pairs
            // 0-1 and 2-3.
            if (count % 2 != 0) {
                count--;
                output[count] = (char) (input[count] - shift);
            }
            // A count of 0 skips the pair loop, and so does a count of 1 reduced to 0 above.
            switch (count > 1 ? 91 : 30) {
                case 30:
                    break;
                default:
                    {
                        int position = 0;
                        while (position < count) {
                            int i6 = stateNext + 55;
                            state = i6 % 128;
                            pairDone: {
                                char left;
                                char right;
                                if (i6 % 2 != 0) {
                                    left = input[position];
                                    right = input[position >>> 0];
                                    if (left == right) {
                                        output[position] = (char) (left - shift);
                                        output[position + 1] = (char) (right - shift);
                                        break pairDone;
                                    }
                                } else {
                                    left = input[position];
                                    right = input[position + 1];
                                    // Two equal chars are each reduced by shift instead of going
                                    // through the table; for example, with shift 4 the pair 70, 70
                                    // becomes 66, 66.
                                    if (left == right) {
                                        output[position] = (char) (left - shift);
                                        output[position + 1] = (char) (right - shift);
                                        break pairDone;
                                    }
                                }
                                // ModularMath splits each char, using charKey as the width, into a
                                // row value and a column value; comparing these chooses which
                                // table rule below builds the output pair.
                                int leftRow = ModularMath.divide(left, width);
                                int leftColumn = ModularMath.remainder(left, width);
                                int rightRow = ModularMath.divide(right, width);
                                int rightColumn = ModularMath.remainder(right, width);
                                // When both chars share a column, both rows go through
                                // wrapDecrement, and multiplyAdd turns each new row and the column
                                // back into a charTable index.
                                if (leftColumn == rightColumn) {
                                    int i11 = state + 49;
                                    stateNext = i11 % 128;
                                    if (i11 % 2 == 0) {}
                                    int nextLeftRow = ModularMath.wrapDecrement(leftRow, width);
                                    int nextRightRow = ModularMath.wrapDecrement(rightRow, width);
                                    int leftIndex = ModularMath.multiplyAdd(nextLeftRow, leftColumn, width);
                                    int rightIndex = ModularMath.multiplyAdd(nextRightRow, rightColumn, width);
                                    output[position] = table[leftIndex];
                                    output[position + 1] = table[rightIndex];
                                } else if (leftRow == rightRow) {
                                    int nextLeftColumn = ModularMath.wrapDecrement(leftColumn, width);
                                    int nextRightColumn = ModularMath.wrapDecrement(rightColumn, width);
                                    int leftIndex = ModularMath.multiplyAdd(leftRow, nextLeftColumn, width);
                                    int rightIndex = ModularMath.multiplyAdd(rightRow, nextRightColumn, width);
                                    output[position] = table[leftIndex];
                                    output[position + 1] = table[rightIndex];
                                } else {
                                    // Otherwise each char keeps its own row and takes the other
                                    // char's column, so the pair swaps the corners of the
                                    // rectangle the two chars span in the table.
                                    int leftIndex = ModularMath.multiplyAdd(leftRow, rightColumn, width);
                                    int rightIndex = ModularMath.multiplyAdd(rightRow, leftColumn, width);
                                    output[position] = table[leftIndex];
                                    output[position + 1] = table[rightIndex];
                                    int i13 = 2 % 2;
                                }
                            }
                            // Advances by one pair; with an even count the loop ends exactly at
                            // count, so every position below count is written once.
                            position += 2;
                            int i7 = state + 3;
                            stateNext = i7 % 128;
                            if (i7 % 2 == 0) {}
                            int i8 = 2 % 2;
                        }
                        break;
                    }
            }
            // The result always has exactly length chars, whatever the length of the encoded
            // input.
            return new String(output);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a method name used for a reflective probe.
    private static String decodeProbeName(byte start, int index, short size) {
        // position starts at -1 because it is incremented before each write, so the first byte
        // lands at index 0.
        int position = -1;
        // index is raised by 4 here and by one more before each write, so the first table entry
        // read is at the caller's index plus 5.
        index += 4;
        // The first byte is 104 minus twice start; each later byte is the previous one minus a
        // table entry plus 3. For example, a previous byte of 60 and an entry of 4 give 59.
        int value = 104 - 2 * start;
        // The name has 8 - 2 * size bytes: size 0 gives 8 and size 2 gives 4. Size 4 leaves no
        // room, so the first write fails; larger sizes throw NegativeArraySizeException.
        int last = 8 - 2 * size;
        byte[] table = probeNameBytes;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int phase;
        // With no table, the loop starts in the update phase using last and index, so the first
        // byte becomes last - index + 3; if more than one byte is needed, the table read then
        // throws NullPointerException.
        if (table == null) {
            previous = last;
            delta = index;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                position++;
                index++;
                out[position] = (byte) value;
                if (position == last) {
                    // String(byte[], int) with a high byte of 0 maps each byte to the char with
                    // the same low eight bits, so a negative byte such as -1 becomes char 255.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                phase = 0;
                continue;
            }
            // The update phase only computes the next value; the write phase that follows stores
            // it and reads the next delta, alternating until the last position is written.
            value = previous + -delta + 3;
            phase = 1;
        }
    }

    private static void initProbeNameBytes() {
        // Sets the delta table for decodeProbeName and its seed; it runs from the static block
        // before any decoding happens.
        probeNameBytes = new byte[]{};
        probeNameSeed = 58;
    }

    // Decodes the name of the message getter looked up on CodedException.
    private static String decodeGetterName(short base, byte length, int offset) {
        // The table position starts at 4 - 3 * offset; for example, offset 1 starts at entry 1,
        // and offset 2 would start at -2, which fails as soon as the table is read.
        int index = 4 - 3 * offset;
        int position = 0;
        // The name has 10 - 2 * length bytes: length 0 gives 10 and length 3 gives 4. Length 5
        // leaves no room, so the first write fails; larger values throw
        // NegativeArraySizeException.
        int last = 10 - 2 * length;
        byte[] table = getterNameBytes;
        // The first byte is 103 minus three times base; each next one is the previous plus a table
        // entry minus 7. For example, a previous byte of 80 and an entry of 9 give 82.
        int value = 103 - 3 * base;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int phase;
        // With no table, the first byte becomes 103 - 3 * base + 4 - 3 * offset - 7, and reading a
        // second delta throws NullPointerException.
        if (table == null) {
            previous = value;
            delta = index;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                previous = value;
                // Unlike decodeProbeName, the entry is read before index moves on, so the first
                // entry used sits at 4 - 3 * offset itself.
                delta = table[index];
                position++;
                phase = 0;
                continue;
            }
            index++;
            value = previous + delta - 7;
            phase = 1;
        }
    }

    private static void initGetterNameBytes() {
        // Sets the delta table for decodeGetterName and the seed from which every CodedException
        // conversion derives its decodeGetterName arguments.
        getterNameBytes = new byte[]{};
        getterNameSeed = 4;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased, so the throwable is thrown unchanged whatever
        // its type. At each call site the compiler infers T as an unchecked exception, so checked
        // throwables need no declaration there.
        throw (T) thrown;
    }
}
