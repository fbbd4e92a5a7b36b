/*
 * Encrypts and decrypts byte arrays with Triple-DES through a Bouncy Castle padded buffered
 * cipher. It uses CBC mode by default, or the bare engine when direct is set. The constructor
 * fixes the mode and key once. encrypt and decrypt then re-initialise the one shared engine for
 * their direction and hand the bytes to processData, which runs the whole input in one pass and
 * trims the output. Both public calls are synchronized because they share that engine, and a null
 * or empty input skips the engine and yields an empty array.
 */
package util.cipher3;

import util.collections.RootCheckMarker;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import util.check.SecureCodec;
import org.bouncycastle.crypto.engines.DESedeEngine;
import util.net.proto.CipherException;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class BufferedCipher {
    private PaddedBufferedBlockCipher engine;
    private KeyParameter keyParams;

    private BufferedCipher() {}

    /**
     * Passing direct as false selects CBC mode.
     */
    public BufferedCipher(byte[] keyEntryption) {
        this(keyEntryption, false);
    }

    public BufferedCipher(byte[] keyEntryption, boolean direct) {
        // With direct set, the DESede engine is padded with no chaining mode, so each 8-byte block
        // is enciphered on its own.
        if (direct)
            this.engine = new PaddedBufferedBlockCipher(new DESedeEngine());
        else
            this.engine = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
        this.keyParams = new KeyParameter(keyEntryption);
    }

    @RootCheckMarker
    private byte[] processData(byte[] data) throws CipherException {
        byte[] outText = null;
        try {
            // getOutputSize is an upper bound. When decrypting, doFinal strips the padding, so a
            // 16-byte ciphertext whose last 3 bytes are padding ends with offset 13 and needs the
            // trim below.
            outText = new byte[engine.getOutputSize(data.length)];
            int offset = engine.processBytes(data, 0, data.length, outText, 0);
            // doFinal flushes the held-back last block and adds or removes padding, so its count
            // makes offset the total output length.
            offset += engine.doFinal(outText, offset);
            // Trim the buffer to the bytes actually produced.
            if (offset < outText.length) {
                byte[] tmp = new byte[offset];
                SecureCodec.copyBytes(outText, 0, tmp, 0, offset);
                outText = tmp;
            }
        } catch (InvalidCipherTextException e) {
            // On a padding or length failure, the partly filled buffer goes to
            // SecureCodec.xorBytes before the error is reported.
            SecureCodec.xorBytes(outText);
            String error;
            try {
                // Reflectively calls a no-argument method on the caught exception, named by
                // decodeString, and uses its String result as the CipherException message.
                error = (String) InvalidCipherTextException.class
                        .getMethod(decodeString((short) 0, (short) 0, (byte) 0), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                // Reflection wraps an exception thrown by the called method as its cause. That
                // cause is rethrown when present; otherwise the reflection failure itself is
                // rethrown, unchecked in both cases.
                Throwable cause = t.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(t);
            }
            throw new CipherException(error, e);
        }
        byte[] returnValue = outText;
        return returnValue;
    }

    @RootCheckMarker
    public synchronized byte[] encrypt(byte[] data) throws CipherException {
        byte[] ex = null;
        if (data != null && data.length != 0) {
            // init resets any buffered state left from an earlier call.
            this.engine.init(true, this.keyParams);
            ex = this.processData(data);
        } else
            ex = new byte[0];
        byte[] data1 = ex;
        return data1;
    }

    @RootCheckMarker
    public synchronized byte[] decrypt(byte[] data) throws CipherException {
        byte[] ex = null;
        if (data != null && data.length != 0) {
            engine.init(false, this.keyParams);
            ex = processData(data);
        } else
            ex = new byte[0];
        return ex;
    }

    // Decodes a string constant from the encoded table.
    private static String decodeString(final short stepVal, final short indexVal, final byte offset) {
        // Each byte after the first is the previous byte minus a table byte minus 7, with the
        // table read forward from offsetPtr. The emit flag alternates between writing a byte and
        // fetching the next entry.
        byte[] inputStr = dataBytes;
        int size = 10 - 4 * stepVal;
        int offsetPtr = 4 - 4 * indexVal;
        int next = 3 * offset + 103;
        byte[] result = new byte[size];
        int index = 0;
        int currVal = 0;
        int xorVal = 0;
        boolean emit;
        if (inputStr == null) {
            currVal = size;
            xorVal = offsetPtr;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[index++] = (byte) next;
                if (index == size)
                    return new String(result, 0);
                currVal = next;
                xorVal = inputStr[offsetPtr];
                emit = false;
                continue;
            }
            offsetPtr++;
            next = currVal - xorVal - 7;
            emit = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure lets a checked Throwable escape undeclared. The RuntimeException return type
        // only lets callers write throw before the call.
        throw (T) thrown;
    }

    private static byte[] dataBytes;
    private static int tableLength;

    static {
        dataBytes = new byte[] {};
        tableLength = 22;
    }
}
