/*
 * Wraps two page stores so that reads come from vault and writes go to backend. Only the record
 * identical to AttributeKey.secretKey is changed: CipherUtil2 decrypts it on reads and unwraps it
 * on writes, using the salt followed by the IV. Every other record passes through untouched. A
 * CryptoException becomes an IdpRuntimeException whose message is fetched from the exception by
 * reflection.
 */
package util.crypto.wrap;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.check.SecureCodec;
import util.cipher3.CipherUtil2;
import util.cipher.BlobCodec;
import org.bouncycastle.crypto.CryptoException;
import util.fingerprint.AttributeKey;
import util.net.proto.CodedException;
import util.store.PageStore;
import util.fingerprint.model.Record;

/*
 * Store that encrypts the value of the key attribute with a key built from salt and IV
 */
public class EncryptedStore implements PageStore {

    private PageStore vault;
    private PageStore backend;
    private byte[] iv;
    private byte[] salt;

    public EncryptedStore(PageStore vault, PageStore backend, byte[] salt, byte[] iv) {
        if (null == vault) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        if (null == backend) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        this.vault = vault;
        this.backend = backend;
        // Cloning keeps later changes to the caller's arrays out of this store; a null salt or IV
        // is kept as null.
        this.salt = (salt == null) ? null : salt.clone();
        this.iv = (iv == null) ? null : iv.clone();
    }

    @Override
    public byte[] get(Record resource) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
        // The check compares references, so only that exact record object takes the decrypting
        // path.
        if (resource != AttributeKey.secretKey) {
            return this.vault.get(resource);
        } else {
            byte[] key = null;
            final byte[] input = this.vault.get(resource);
            // This local shadows the field and holds the salt bytes first, then the IV. It is
            // built fresh on each call because it is handed to xorBytes in the finally block.
            byte[] iv = BlobCodec.concat(this.salt, this.iv);
            try {
                key = CipherUtil2.decrypt(input, iv);
                return key;
            } catch (CryptoException cryptoError) {
                String message;
                try {
                    // Calls a no-argument method of CryptoException by reflection to get the
                    // message text for the wrapping exception.
                    message = (String) CryptoException.class.getMethod(decodeConstant((byte) 0, (byte) 0, (byte) 0), (Class[]) null).invoke(cryptoError, (Object[]) null);
                } catch (Throwable th) {
                    // A failure inside the invoked method arrives wrapped, so its cause is
                    // rethrown when present; otherwise the reflection error itself propagates.
                    Throwable t = th.getCause();
                    if (t != null) {
                        throw sneakyThrow(t);
                    }
                    throw sneakyThrow(th);
                }
                throw new IdpRuntimeException(cryptoError, message);
            } finally {
                SecureCodec.xorBytes(input);
                SecureCodec.xorBytes(iv);
            }
        }
    }

    @Override
    public void put2(Record resource, byte[] value) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
        if (resource == AttributeKey.secretKey) {
            byte[] key = null;
            byte[] iv = BlobCodec.concat(this.salt, this.iv);
            try {
                key = CipherUtil2.unwrap(value, iv);
                // The array stored here is the same one later passed to xorBytes in the finally
                // block.
                this.backend.put2(resource, key);
                return;
            } catch (CryptoException cryptoError) {
                String message;
                try {
                    message = (String) CryptoException.class.getMethod(decodeConstant((byte) 0, (byte) 0, (byte) 0), (Class[]) null).invoke(cryptoError, (Object[]) null);
                } catch (Throwable th) {
                    Throwable t = th.getCause();
                    if (t != null) {
                        throw sneakyThrow(t);
                    }
                    throw sneakyThrow(th);
                }
                throw new IdpRuntimeException(cryptoError, message);
            } finally {
                SecureCodec.xorBytes(iv);
                SecureCodec.xorBytes(key);
            }
        }
        // Records other than the secret key reach this line and are stored in backend unchanged.
        this.backend.put2(resource, value);
    }

    private static String decodeString(String str) {
        int i;
        char[] out;
        char[] rslt = str.toCharArray();
        // The first character acts as a multiplier. Each following character i becomes (i * first)
        // ^ char ^ seed, truncated to 16 bits, so the output is one character shorter than the
        // input.
        char c = rslt[0];
        out = new char[(rslt.length - 1)];
        for (i = 1; i < rslt.length; i++) {
            out[i - 1] = (char) ((int) (((long) ((i * c) ^ rslt[i])) ^ seed));
        }
        return new String(out);
    }

    private static String decodeConstant(int j, short j2, int j3) {
        byte[] indata = stringData;
        // The arguments fix the start index, the output length and the first value; all zeros give
        // index 4 and 10 bytes. Each later byte is the previous byte minus the next table entry
        // minus 7.
        int index = 2 * j + 4;
        int length = 4 * j3 + 10;
        int value = 103 - 2 * j2;
        int pos = -1;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (indata == null) {
            previous = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                pos++;
                bytes[pos] = (byte) value;
                if (pos == length) {
                    return new String(bytes, 0);
                }
                previous = value;
                delta = indata[index];
                emit = false;
                continue;
            }
            value = previous + -delta - 7;
            index++;
            emit = true;
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable propagates as it is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    private static byte[] stringData;

    static {
        initStringData();
    }

    private static void initStringData() {
        stringData = new byte[]{};
    }

    /**
     * Only the low 16 bits matter, since decodeString casts each result to char.
     */
    private static long seed = -3639202405768944470L;
}
