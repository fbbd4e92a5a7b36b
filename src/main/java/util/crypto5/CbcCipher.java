/*
 * Provides AES encryption and decryption along two paths: the CipherBase overrides run AES in CBC
 * mode with a CipherKey, while the byte-key methods run AES in GCM mode with a 128-bit tag and
 * optional associated data. Each call builds its own Bouncy Castle cipher, so no cipher state is
 * kept between calls. Error texts and the expected algorithm name come from decode, which rebuilds
 * strings from static tables filled by the static initializer. Failures surface as
 * CipherException, IllegalArgumentException or CryptoException.
 */
package util.crypto5;

import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import util.check.SecureCodec;
import org.bouncycastle.crypto.engines.AESEngine;
import util.net.proto.CipherException;
import org.bouncycastle.crypto.CryptoException;
import util.idp.store.impl.CipherKey;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;
import util.crypto4.CipherBase;

public class CbcCipher extends CipherBase {

    /**
     * Accepts only modes 3 and 5: mode 3 gives a 16-byte block size and mode 5 a 12-byte one. Any
     * other value throws CipherException before either field is set. Only blockSize() reads the
     * result; the cipher methods ignore the mode.
     */
    public CbcCipher(int mode) {
        switch (mode) {
        case 3:
        case 5:
            this.mode = mode;
            this.blockSize = (mode == 3) ? 16 : 12;
            return;
        }
        throw new CipherException(decode((byte) 0, -30, (short) 0, -1999935643, -1915397571).intern());
    }

    private int mode;
    /**
     * The zero initializer runs before the constructor body, which then overwrites it, so every
     * constructed instance holds 16 or 12.
     */
    private int blockSize = 0;

    @Override
    public int blockSize() {
        return this.blockSize;
    }

    @Override
    public byte[] encrypt(CipherKey key, byte[] plainTextData, byte[] iv) {
        // All three arguments are required; a null fails here, before any key check.
        if (key==null || plainTextData==null || iv==null) {
            throw new IllegalArgumentException(decode((byte) 0, -30, (short) 0, -1999935622, -1915397578).intern());
        }
        
        byte[] ret = null;
        // An invalid key, or one whose algorithm name differs from the decoded name, falls through
        // to the IllegalArgumentException at the end.
        if (key.isValid()) {
            if (key.getAlgorithm().equals(decode((byte) 0, -30, (short) 0, -1999935612, -1915397591).intern())) {
                // The buffered cipher has no padding, so the input length must be a multiple of 16
                // bytes. CBC also needs a 16-byte IV, or init rejects it.
                DefaultBufferedBlockCipher cipher = new DefaultBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
                cipher.init(true, new ParametersWithIV(
                        new KeyParameter(key.getEncoded()), iv));
                // For unpadded input the output size equals the input length; for example, 32
                // bytes in gives a 32-byte buffer.
                ret = new byte[cipher.getOutputSize(plainTextData.length)];
                int retLen = cipher.processBytes(plainTextData, 0, plainTextData.length, ret, 0);
                try {
                    // A trailing partial block makes doFinal throw. The catch clears the partly
                    // filled buffer and wraps the error in CipherException.
                    cipher.doFinal(ret, retLen);
                } catch (Exception e) {
                    SecureCodec.wipe(ret);
                    throw new CipherException(decode((byte) 0, -30, (short) 0, -1999935598, -1915397577).intern(), e);
                }
                return ret;
            }
        }
        throw new IllegalArgumentException(decode((byte) 0, -30, (short) 0, -1999935609, -1915397583).intern());
    }
    
    @Override
    public byte[] decrypt(CipherKey key, byte[] encryptedData, byte[] iv) {
        if (key==null || encryptedData==null || iv==null) {
            throw new IllegalArgumentException(decode((byte) 0, -30, (short) 0, -1999935622, -1915397578).intern());
        }
        
        byte[] ret = null;
        if (key.isValid()) {
            if (key.getAlgorithm().equals(decode((byte) 0, -30, (short) 0, -1999935612, -1915397591).intern())) {
                // Mirrors encrypt with init(false), under the same 16-byte length and IV rules; no
                // padding is stripped.
                DefaultBufferedBlockCipher cipher = new DefaultBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
                cipher.init(false, new ParametersWithIV(
                        new KeyParameter(key.getEncoded()), iv));
                ret = new byte[cipher.getOutputSize(encryptedData.length)];
                int retLen = cipher.processBytes(encryptedData, 0, encryptedData.length, ret, 0);
                try {
                    cipher.doFinal(ret, retLen);
                } catch (Exception e) {
                    SecureCodec.wipe(ret);
                    throw new CipherException(decode((byte) 0, -30, (short) 0, -1999935598, -1915397577).intern(), e);
                }
                return ret;
            }
        }
        throw new IllegalArgumentException(decode((byte) 0, -30, (short) 0, -1999935609, -1915397583).intern());
    }

    public byte[] encryptWithKey(byte[] plainTextData, byte[] key, byte[] nonce) throws CryptoException {
        // A null associated text means the GCM tag covers the ciphertext only.
        byte[] associatedText = null;
        return encryptWithParams(plainTextData, key, nonce, associatedText);
    }
    
    public byte[] encryptWithParams(byte[] plainTextData, byte[] key, byte[] nonce, byte[] associatedText) throws CryptoException {
        // The 128 passed here is the tag length in bits, which gives a 16-byte authentication tag.
        AEADParameters params = new AEADParameters(new KeyParameter(key), 128, nonce, associatedText);
        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(true, params);
        // Encryption appends the tag, so the buffer is the input plus 16 bytes; for example, 20
        // plaintext bytes give 36 output bytes.
        byte[] out = new byte[cipher.getOutputSize(plainTextData.length)];
        int outOff = cipher.processBytes(plainTextData, 0, plainTextData.length, out, 0);
        try {
            cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException e) {
            throw new CryptoException(describe(e), e);
        }
        return out;
    }
    
    public byte[] decryptWithKey(byte[] cipherTextData, byte[] key, byte[] nonce) throws CryptoException {
        byte[] associatedText = null;
        return decryptWithParams(cipherTextData, key, nonce, associatedText);
    }
    
    public byte[] decryptWithParams(byte[] cipherTextData, byte[] key, byte[] nonce, byte[] associatedText) throws CryptoException {
        AEADParameters params = new AEADParameters(new KeyParameter(key), 128, nonce, associatedText);
        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(false, params);
        // Decryption removes the tag, so 36 input bytes give a 20-byte buffer.
        byte[] out = new byte[cipher.getOutputSize(cipherTextData.length)];
        int outOff = cipher.processBytes(cipherTextData, 0, cipherTextData.length, out, 0);
        try {
            // doFinal checks the tag. A mismatched key, nonce, associated text or altered
            // ciphertext throws InvalidCipherTextException, which is rewrapped as CryptoException.
            cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException e) {
            throw new CryptoException(describe(e), e);
        }
        return out;
    }

    // Reads the exception's text through a method looked up by its encoded name.
    private static String describe(InvalidCipherTextException e) {
        try {
            // Null parameter types and arguments select and call a no-argument method. A failure
            // inside the call arrives wrapped, so its cause is unwrapped and rethrown unchecked.
            return (String) InvalidCipherTextException.class.getMethod(decodeMemberName((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                    .invoke(e, (Object[]) null);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            throw sneakyThrow(cause != null ? cause : t);
        }
    }
    
    private static int seedA;
    private static int seedB;
    private static int shiftAmount;
    private static byte[] textBytes;
    private static short[] textShorts;

    private static byte[] methodNameBytes;
    private static int methodNameSeed;

    private static byte[] memberNameBytes;
    private static int memberNameSeed;
    
    static {
        // Runs in order: the member-name tables, the method-name tables, then the text table and
        // its seeds. These all run before any instance method can call decode.
        initTertiaryTables();
        initPrimaryTables();
        textBytes = new byte[]{};
        seedB = 1915397656;
        shiftAmount = 29;
        seedA = 1999935643;
    }
    
    private static void initPrimaryTables() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 253;
    }
    
    private static void initTertiaryTables() {
        memberNameBytes = new byte[]{};
        memberNameSeed = 242;
    }
    
    // Decodes an obfuscated string constant from the tables above.
    private static String decode(byte startA, int startB, short startC, int hash, int methodNameHash) {
        StringBuilder sb = new StringBuilder();
        
        // Every call shown passes startB -30, which with shiftAmount 29 gives -1, so the length is
        // read from the text table.
        int headerSize = startB + shiftAmount;
        boolean sizeFromTable = headerSize == -1;
        
        if (sizeFromTable) {
            if (textBytes != null) {
                headerSize = (byte) (textBytes[hash + seedA] + shiftAmount);
            } else {
                headerSize = (short) (textShorts[hash + seedA] + shiftAmount);
            }
        }
        
        if (headerSize > 0) {
            // Reading starts at i and walks backwards through the table, one entry for each
            // character after the first.
            int i = hash + headerSize - 2 + seedA + (sizeFromTable ? 1 : 0);
            byte xorKey = startA;
            // The first character comes from methodNameHash offset by seedB. Each later one adds a
            // table entry, shifted by startC and XORed with startA, to the running character, so
            // every character depends on all those before it.
            char retChar = (char) (methodNameHash + seedB);
            sb.append(retChar);
            for (int p=i, j=1; j < headerSize; j++) {
                if (textBytes != null) {
                    retChar += (byte) (textBytes[p--] + startC) ^ xorKey;
                } else {
                    retChar += (short) (textShorts[p--] + startC) ^ xorKey;
                }
                sb.append(retChar);
            }
        }
        
        // The result is produced by a method looked up by its encoded name.
        try {
            // The low two bits of methodNameSeed give the value seed, and one less serves as both
            // the index and length seed.
            byte nameSeed = (byte) (methodNameSeed & 3);
            byte nameLength = (byte) (nameSeed - 1);
            // Getting the method from Object with no parameters and invoking it on the builder
            // calls the builder's own override. Reflection failures are unwrapped as in describe.
            return (String) Object.class.getMethod(decodeMethodName(nameSeed, nameLength, nameLength), (Class<?>[]) null)
                    .invoke(sb, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    // Decodes an obfuscated method name from methodNameBytes.
    private static String decodeMethodName(short valueSeed, short indexSeed, byte lengthSeed) {
        int length = 2 * lengthSeed;
        length += 8;
        int index = 11 - 7 * indexSeed;
        int value = 12 * valueSeed;
        value += 104;
        int position = -1;
        byte[] table = methodNameBytes;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the loop starts on the step that computes a value, treating the index
        // seed as the previous value and the value seed as the delta.
        if (table == null) {
            previous = index;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between two steps: store the current byte and read the next delta from the
        // table, then move the index and compute the next byte as previous minus delta plus 3.
        while (true) {
            if (emit) {
                position++;
                out[position] = (byte) value;
                if (position == length) {
                    // This constructor turns each byte into a char whose high byte is the given
                    // zero.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + -delta + 3;
            emit = true;
        }
    }

    // Decodes an obfuscated member name from memberNameBytes.
    private static String decodeMemberName(short indexSeed, int valueSeed, int lengthSeed) {
        int value = 3 * valueSeed;
        value += 103;
        int length = 10 - 4 * lengthSeed;
        int position = 0;
        byte[] table = memberNameBytes;
        int index = 4 - 3 * indexSeed;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // Uses the same alternation as decodeMethodName, but a null table seeds previous with the
        // length.
        if (table == null) {
            previous = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[position++] = (byte) value;
                if (position == length) {
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            // Here each byte is previous minus delta minus 7.
            value = previous + -delta - 7;
            emit = true;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through undeclared. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    
}
