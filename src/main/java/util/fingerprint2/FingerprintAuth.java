package util.fingerprint2;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthInput;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthInput;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.annotation.Sensitive;
import util.auth.mode.PointerAuthInput;
import util.check.NativeChecks;
import util.check.SecureBytes;
import util.check.SecureCodec;
import util.cipher2.BlockMixer;
import util.cipher3.CipherUtil;
import util.cipher3.CipherUtil2;
import util.crypto4.RandomSource;
import util.crypto.core.digest.Algorithm;
import util.strings.HexCodec;
import util.keystore.KeyType;
import util.net.proto.CodedException;
import org.bouncycastle.crypto.CryptoException;

public final class FingerprintAuth implements BioFingerprintAuthInput, BiometricAuthInput, PointerAuthInput {

    private AuthFlow flow;
    private String alias;
    private Pointer handle;
    private BiometricAuthImpl biometricAuth;
    private static Map<String, byte[]> cache;
    private static long seed;
    private static int offsetA;
    private static char keyChar;
    // Branch counters, updated on every call; their parity selects the branch taken
    private static int stateA;
    private static int stateB;
    private static byte[] decodeTable;
    private static int tableSeed;

    static {
        initDecodeTable();
        stateA = 0;
        stateB = 1;
        resetKeyState();
        cache = new Hashtable<>();
        int mix = stateB + 1;
        stateA = mix % 128;
        if (mix % 2 != 0) {
            int crash = 98 / 0;
        }
    }

    public FingerprintAuth(String alias) {
        SecureCodec.checkAllStringsNotEmpty(alias);
        this.biometricAuth = new BiometricAuthImpl();

        this.alias = alias;
        try {
            PointerByReference value = new PointerByReference();
            NativeChecks.verifyCode(NativeBridge.instance.createHandle(value));
            this.handle = value.getValue();
        } catch (IdpException e) {
            throw new IllegalStateException(reflectMessage(IdpException.class, e));
        }
    }

    public void storeBlob(byte[] blob) {
        int mix = stateA + 47;
        stateB = mix % 128;
        boolean present = cache.containsKey(alias);
        if (mix % 2 == 0) {
            ((FingerprintAuth) null).hashCode();
        }
        if (present) {
            SecureCodec.wipe(cache.get(alias));
            cache.remove(alias);
            int mix2 = stateB + 69;
            stateA = mix2 % 128;
        }
        cache.put(alias, blob);
        int mix3 = stateA + 39;
        stateB = mix3 % 128;
        if (mix3 % 2 == 0) {
            int crash = 51 / 0;
        }
    }

    // True when no non-empty blob is cached for this alias
    private boolean hasBlob() {
        int mix = stateA + 51;
        stateB = mix % 128;
        if (!cache.containsKey(alias)) {
            int mix2 = stateB + 47;
            stateA = mix2 % 128;
            return true;
        }
        int mix2 = stateA + 109;
        stateB = mix2 % 128;
        boolean result = true;
        if (cache.get(alias) != null) {
            int mix3 = stateB + 9;
            stateA = mix3 % 128;
            if (cache.get(alias).length != 0) {
                result = false;
                int mix4 = stateA + 35;
                stateB = mix4 % 128;
            }
        }
        if (result) {
            int mix4 = stateB + 121;
            stateA = mix4 % 128;
        }
        int mix5 = stateB + 77;
        stateA = mix5 % 128;
        return result;
    }

    @Override
    public Pointer getHandle() {
        int mix = stateA + 31;
        stateB = mix % 128;
        Pointer pointer = this.handle;
        if (mix % 2 == 0) {
            ((FingerprintAuth) null).hashCode();
        }
        return pointer;
    }

    @Override
    @Sensitive
    public void wipe() {
        int mix = stateA + 121;
        stateB = mix % 128;
        if (cache.containsKey(alias)) {
            int mix2 = stateA + 93;
            stateB = mix2 % 128;
            SecureCodec.wipe(cache.get(alias));
            cache.remove(alias);
            if (mix2 % 2 == 0) {
                ((FingerprintAuth) null).hashCode();
            }
            int mix3 = stateA + 11;
            stateB = mix3 % 128;
        }
        int mix4 = stateA + 105;
        stateB = mix4 % 128;
        if (mix4 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void enroll(String alias, SecureByteArray pin) throws IdpAuthException, CodedException {
        byte[] toDerive, key, mac, salt, iv, pinBytes, seedData, tokenID, token, random;
        String tokenName;
        RandomSource saltGen;
        key = null;
        random = null;
        salt = null;
        toDerive = null;
        saltGen = new RandomSource();
        mac = null;
        iv = null;
        token = null;
        tokenID = null;
        seedData = null;
        pinBytes = null;
        tokenName = null;
        SecureCodec.checkAllStringsNotEmpty(alias);
        SecureCodec.checkAllNotNull(new Object[]{pin});
        try {
            try {
                this.flow = AuthFlow.getInstance();
                SecureCodec.checkAllNotNull(new Object[]{this.flow});
                if (!this.flow.hasSession(decryptString("\u0000\u0000\u0000\u0000", "", '\u3cc4', 0, "").intern())) {
                    int mix = stateA + 71;
                    stateB = mix % 128;
                    this.flow.clear();
                    if (mix % 2 == 0) {
                        int crash = 58 / 0;
                    }
                }
                salt = saltGen.randomBytes(16);
                tokenName = TokenProtector.generateToken();
                SecureCodec.checkAllStringsNotEmpty(tokenName);
                this.flow.select(tokenName);
                pinBytes = this.flow.fetch(ApplicationContextHolder.getContext(),
                        1, tokenName, null);
                SecureCodec.checkAllNotNull(new Object[]{pinBytes});
                mac = this.flow.wrap(salt, KeyType.INNER);
                SecureCodec.checkAllNotNull(new Object[]{mac});
                this.flow.prepare(ApplicationContextHolder.getContext(), 1);
                iv = this.flow.wrap(mac, KeyType.OUTER);
                SecureCodec.checkAllNotNull(new Object[]{iv});
                random = saltGen.randomBytes(32);
                SecureCodec.checkAllNotNull(new Object[]{random});
                toDerive = saltGen.randomBytes(16);
                SecureCodec.checkAllNotNull(new Object[]{toDerive});
                tokenID = HexCodec.fromHex(decryptString("\u0000\u0000\u0000\u0000", "", '\u5bf7', 0, "").intern());
                seedData = SecureCodec.concat(salt, tokenID);
                SecureCodec.checkAllNotNull(new Object[]{seedData});
                key = CipherUtil.transformData(Algorithm.KEY_DERIVATION, seedData, random, 1, 32);
                token = CipherUtil2.encryptWithIv(pin.toByteArray(), key, toDerive);
                HashMap<String, byte[]> blob = new HashMap<String, byte[]>();
                blob.put(BlobStore.ColumnName.ID.getName(), SecureCodec.toByteArray(1));
                blob.put(BlobStore.ColumnName.WRAPPED_SECRET_KEY.getName(), token);
                blob.put(BlobStore.ColumnName.USER_NAME.getName(), random);
                blob.put(BlobStore.ColumnName.FILESYSTEM_FILENAMES.getName(), toDerive);
                blob.put(BlobStore.ColumnName.WRAPPED_INTERNAL_KEY.getName(), iv);
                blob.put(BlobStore.ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName(), tokenName.getBytes());
                blob.put(BlobStore.ColumnName.INTERNAL_KEY_ALG.getName(), pinBytes);
                StoreProvider.getStore().putEntry(alias, blob);
            } catch (IdpStorageException e) {
                this.flow.remove(tokenName);
                this.wipe();
                int code = e.getCode();
                Throwable cause = reflectCause(IdpStorageException.class, e);
                String message = reflectMessage(IdpStorageException.class, e);
                throw new IdpAuthException(code, cause, message, new Object[]{e});
            } catch (BadPaddingException e) {
                int code = e.hashCode();
                Throwable cause = reflectCause(BadPaddingException.class, e);
                String message = reflectMessage(BadPaddingException.class, e);
                throw new IdpAuthException(code, cause, message, new Object[]{e});
            } catch (IllegalBlockSizeException e) {
                try {
                    new BiometricAuthImpl().clearAll();
                    AuthFlow.getInstance().clear();
                } catch (Exception e2) {
                    Throwable cause = reflectCause(IllegalBlockSizeException.class, e);
                    String message = reflectMessage(IllegalBlockSizeException.class, e);
                    throw new IdpAuthException(6217, cause, message, new Object[]{e});
                }
                Throwable cause = reflectCause(IllegalBlockSizeException.class, e);
                String message = reflectMessage(IllegalBlockSizeException.class, e);
                throw new IdpAuthException(6216, cause, message, new Object[]{e});
            } catch (util.error.DecodeException e) {
                throw new IdpAuthException(e.getCode(), e, e.getMessage(), new Object[]{e});
            } catch (CryptoException e) {
                int code = e.hashCode();
                Throwable cause = reflectCause(CryptoException.class, e);
                String message = reflectMessage(CryptoException.class, e);
                throw new IdpAuthException(code, cause, message, new Object[]{e});
            }
        } finally {
            SecureCodec.wipeAll(new byte[][]{key, random, salt, toDerive, mac, iv, token, tokenID, seedData, pinBytes});
        }
        int mix2 = stateA + 117;
        stateB = mix2 % 128;
        int mix3 = stateB + 73;
        stateA = mix3 % 128;
    }

    public SecureByteArray unlock(String alias) throws IdpAuthException, CodedException {
        byte[] token, mac, toDerive, pinBytes, token2, tokenID, data, seedData, pin2, decrypted;
        SecureBytes pin;
        int mix = stateA + 5;
        stateB = mix % 128;
        token2 = null;
        decrypted = null;
        data = null;
        pin2 = null;
        mac = null;
        toDerive = null;
        pinBytes = null;
        tokenID = null;
        seedData = null;
        token = null;
        SecureCodec.checkAllStringsNotEmpty(alias);
        try {
            BlobStore store = StoreProvider.getStore();
            if (!store.containsEntry(alias)) {
                throw new BioFingerprintException(4000, 6213, decryptString("\u0000\u0000\u0000\u0000", "",
                        '\0', -1456049246, "").intern());
            }
            Map blob = store.loadEntries(alias);
            data = (byte[]) blob.get(BlobStore.ColumnName.USER_NAME.getName());
            mac = (byte[]) blob.get(BlobStore.ColumnName.FILESYSTEM_FILENAMES.getName());
            toDerive = (byte[]) blob.get(BlobStore.ColumnName.WRAPPED_SECRET_KEY.getName());
            pinBytes = (byte[]) blob.get(BlobStore.ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName());
            token = (byte[]) blob.get(BlobStore.ColumnName.INTERNAL_KEY_ALG.getName());
            SecureCodec.checkAllNotNull(new Object[]{data});
            SecureCodec.checkAllNotNull(new Object[]{mac});
            SecureCodec.checkAllNotNull(new Object[]{toDerive});
            SecureCodec.checkAllNotNull(new Object[]{pinBytes});
            SecureCodec.checkAllNotNull(new Object[]{token});
            this.flow = AuthFlow.getInstance();
            SecureCodec.checkAllNotNull(new Object[]{this.flow});
            String tokenName2 = new String(pinBytes);
            SecureCodec.checkAllNotNull(new Object[]{tokenName2});
            this.flow.fetch(ApplicationContextHolder.getContext(), 2, tokenName2, token);
            if (this.hasBlob() == true) {
                throw new BioFingerprintException(4000, 6215, decryptString("\u0000\u0000\u0000\u0000",
                        "", '\u3a1b', -742077932, "").intern());
            }
            pin2 = this.flow.unwrap(cache.get(this.alias), KeyType.INNER);
            SecureCodec.checkAllNotNull(new Object[]{pin2});
            tokenID = HexCodec.fromHex(decryptString("\u0000\u0000\u0000\u0000",
                    "", '\u5bf7', 0, "").intern());
            SecureCodec.checkAllNotNull(new Object[]{tokenID});
            seedData = SecureCodec.concat(pin2, tokenID);
            token2 = CipherUtil.transformData(Algorithm.KEY_DERIVATION, seedData, data, 1, 32);
            decrypted = CipherUtil2.decryptWithIv(toDerive, token2, mac);
            pin = new SecureBytes(decrypted, true);
        } catch (IdpStorageException e) {
            int code = e.getCode();
            Throwable cause = reflectCause(IdpStorageException.class, e);
            String message = reflectMessage(IdpStorageException.class, e);
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        } catch (util.error.DecodeException e) {
            throw new IdpAuthException(e.getCode(), e, e.getMessage(), new Object[]{e});
        } catch (CryptoException e) {
            int code = e.hashCode();
            Throwable cause = reflectCause(CryptoException.class, e);
            String message = reflectMessage(CryptoException.class, e);
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        } catch (BadPaddingException e) {
            int code = e.hashCode();
            Throwable cause = reflectCause(BadPaddingException.class, e);
            String message = reflectMessage(BadPaddingException.class, e);
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        } catch (IllegalBlockSizeException e) {
            try {
                new BiometricAuthImpl().clearAll();
                AuthFlow.getInstance().clear();
            } catch (Exception e2) {
                Throwable cause = reflectCause(IllegalBlockSizeException.class, e);
                String message = reflectMessage(IllegalBlockSizeException.class, e);
                throw new IdpAuthException(6217, cause, message, new Object[]{e});
            }
            Throwable cause = reflectCause(IllegalBlockSizeException.class, e);
            String message = reflectMessage(IllegalBlockSizeException.class, e);
            throw new IdpAuthException(6216, cause, message, new Object[]{e});
        } finally {
            SecureCodec.wipeAll(new byte[][]{tokenID, seedData, pinBytes, data, mac, null, decrypted, token2, pin2, toDerive, token});
        }
        int mix2 = stateA + 69;
        stateB = mix2 % 128;
        int mix3 = stateB + 3;
        stateA = mix3 % 128;
        if (mix3 % 2 != 0) {
            ((FingerprintAuth) null).hashCode();
        }
        return pin;
    }

    // Reads the cause of an exception through an accessor whose name is decoded at runtime
    private static Throwable reflectCause(Class<?> type, Object target) {
        return (Throwable) invokeByName(type, decodeString((byte) 0, (short) 0, (byte) 1), target);
    }

    // Reads the message of an exception through an accessor whose name is decoded at runtime
    private static String reflectMessage(Class<?> type, Object target) {
        byte nameSeed = (byte) (tableSeed & 7);
        byte nameOffset = (byte) (nameSeed - 1);
        return (String) invokeByName(type, decodeString(nameSeed, nameOffset, nameOffset), target);
    }

    // Calls a public no-argument method by name and rethrows the underlying failure unchanged
    private static Object invokeByName(Class<?> type, String methodName, Object target) {
        try {
            return type.getMethod(methodName, (Class<?>[]) null).invoke(target, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString(String counter, String encoded, char mask, int offset, String key)
    {
        char[] left = null;
        if (key != null) {
            left = key.toCharArray();
        }
        char[] right = null;
        if (encoded != null) {
            int mix = stateA + 19;
            stateB = mix % 128;
            right = encoded.toCharArray();
        }
        char[] code = null;
        if (counter != null) {
            int mix = stateA + 113;
            stateB = mix % 128;
            code = counter.toCharArray();
            if (mix % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        char[] a = left.clone();
        char[] b = code.clone();
        a[0] ^= mask;
        b[2] += (char) offset;
        char[] output = new char[right.length];
        int mix = stateA + 99;
        stateB = mix % 128;
        for (int i = 0; i < output.length; i++) {
            BlockMixer.mix(a, b, i);
            output[i] = (char) (int) (right[i] ^ a[(i + 3) % 4] ^ seed ^ offsetA ^ keyChar);
        }
        return new String(output);
    }

    static void resetKeyState()
    {
        keyChar = '\u0fd5';
        seed = 0L;
        offsetA = 0;
    }

    // Rebuilds a byte string by walking decodeTable from a derived start position
    private static String decodeString(byte firstByte, short length, byte offset)
    {
        int value = 3 * length + 103;
        int last = 2 * firstByte + 8;
        byte[] table = FingerprintAuth.decodeTable;
        int pos = 10 - 7 * offset;
        int index = -1;
        byte[] newArray = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null)
        {
            previous = last;
            delta = pos;
            emit = false;
        } else {
            emit = true;
        }
        for (;;)
        {
            if (emit) {
                index++;
                newArray[index] = (byte) value;
                pos++;
                if (index == last) {
                    return new String(newArray, 0);
                }
                previous = value;
                delta = table[pos];
                emit = false;
                continue;
            }
            value = previous - delta - 9;
            emit = true;
        }
    }

    private static void initDecodeTable()
    {
        decodeTable = new byte[] {};
        tableSeed = 73;
    }
}
