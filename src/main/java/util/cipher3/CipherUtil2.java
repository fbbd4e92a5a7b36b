/*
 * Static crypto helpers built on Bouncy Castle. Unwrap and decrypt check the block length, decode
 * a key, pass the work to BufferedCipher and wipe the decoded key in a finally block. Further
 * helpers wrap CbcCipher for CBC work, build digests and HMACs on one digest selector, encrypt
 * with RSA and generate triple-DES keys from a caller-supplied byte source. Algorithm names, error
 * messages and a reflected method name are stored encoded and rebuilt at run time by two private
 * decode overloads. Those overloads read static tables, so the static initializer has to fill them
 * before any helper runs.
 */
package util.cipher3;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import util.lib.core.state.StateBlock;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import util.net.proto.CipherException;
import util.net.proto.CodedException;
import util.net.proto.CodedRuntimeException;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.macs.HMac;
import util.cipher2.ModularMath;
import util.crypto5.CbcCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import util.app.core.hex.HexSink;
import util.check.SecureCodec;
import util.idp.store.impl.CipherKey;

/**
 * All members are static; the class holds no per-call state beyond the lookup tables filled once
 * at class load.
 */
@SuppressWarnings("unused")
public class CipherUtil2
{

    public static byte[] unwrap(byte cipherText[], byte wrapKey[]) throws CryptoException
    {
        byte key[];
        byte result[];

        // Only whole 8-byte blocks are accepted: 16 bytes passes, 20 leaves 4 over and is
        // rejected, and an empty array passes since 0 % 8 is 0.
        if(cipherText.length % 8 > 0)
        {
            throw new IllegalArgumentException(decode((byte) 61, 34,
                    "")
                    .intern());
        }

        // Set to null first so the finally block can still refer to it when CipherUtil.decode
        // throws before assigning.
        key = null;
        try
        {
            key = CipherUtil.decode(wrapKey);
            result = encrypt(key, cipherText);
        }
        finally
        {
            // wipe the decoded key material
            SecureCodec.wipe(key);
        }
        return result;
    }

    public static byte[] decrypt(byte cipherText[], byte clear[]) throws CryptoException
    {
        byte key[];
        byte result[];

        // Same 8-byte block rule as unwrap, checked before any key material is decoded.
        if(cipherText.length % 8 > 0)
        {
            throw new IllegalArgumentException(decode((byte) 61, 34,
                    "")
                    .intern());
        }
        key = null;
        try
        {
            key = CipherUtil.decode(clear);
            result = clear(key, cipherText);
        }
        finally
        {
            // wipe the decoded key material
            SecureCodec.wipe(key);
        }
        return result;
    }

    public static byte[] transform(byte input[], byte key[], byte ivIn[])
    {
        // The key is paired with a name rebuilt by the pair decoder, and CbcCipher is built with
        // mode 3 rather than the 5 used by the IV helpers below.
        CipherKey cipherKey = new CipherKey(key, decode((byte) 57, 3, "").intern());
        return (new CbcCipher(3)).encrypt(cipherKey, input, ivIn);
    }

    public static byte[] encryptWithIv(byte input[], byte metaKey[], byte ivIn[])
        throws CryptoException
    {
        return (new CbcCipher(5)).encryptWithKey(input, metaKey, ivIn);
    }

    public static byte[] decryptWithIv(byte input[], byte metaKey[], byte ivIn[])
        throws CryptoException
    {
        return (new CbcCipher(5)).decryptWithKey(input, metaKey, ivIn);
    }

    public static byte[] clear(byte input[], byte key[])
        throws CryptoException
    {
        return (new BufferedCipher(input)).decrypt(key);
    }

    public static byte[] encrypt(byte input[], byte key[])
        throws CryptoException
    {
        return (new BufferedCipher(input)).encrypt(key);
    }

    public static byte[] digest(String algorithm, byte input[], int offset, int len)
    {
        // An unknown algorithm name makes createEngine throw IllegalArgumentException before any
        // input is read.
        Digest engine = createEngine(algorithm);
        engine.update(input, offset, len);
        // The output buffer is sized from the chosen engine, so the hash length follows the
        // algorithm.
        byte hash[] = new byte[engine.getDigestSize()];
        engine.doFinal(hash, 0);
        return hash;
    }

    public static byte[] rsaEncrypt(byte exponent[], byte modulus[], byte input[])
        throws CryptoException, CodedException
    {
        try
        {
            RSAKeyParameters params;
            // The signum 1 reads each array as an unsigned big-endian magnitude, so a leading byte
            // of 0x80 or above still gives a positive modulus or exponent; false marks the
            // parameters as a public key.
            params = new RSAKeyParameters(false, new BigInteger(1, modulus), new BigInteger(1, exponent));
            AsymmetricBlockCipher engine = new PKCS1Encoding(new RSAEngine());
            // Replacing nextBytes routes the padding randomness that PKCS1Encoding asks for to
            // SecureCodec.fillRandom.
            SecureRandom secureRandom = new SecureRandom() {
                @Override
                public synchronized void nextBytes(byte bytes[])
                {
                    SecureCodec.fillRandom(bytes);
                }
            };
            byte raw[];
            try
            {
                engine.init(true, new ParametersWithRandom(params, secureRandom));
                raw = engine.processBlock(input, 0, input.length);
            }
            catch(InvalidCipherTextException e)
            {
                String message;
                try
                {
                    // The exception message is fetched reflectively under a method name rebuilt by
                    // the byte-table decoder. If the call fails, the cause carried by the
                    // reflection error is thrown instead of the wrapper.
                    message = (String) InvalidCipherTextException.class.getMethod(decode((byte) 0, 0, 0), (Class[]) null).invoke(e, (Object[]) null);
                }
                catch(Throwable t)
                {
                    Throwable cause = t.getCause();
                    if(cause != null)
                        throw cause;
                    throw t;
                }
                // The padding failure becomes a checked CryptoException carrying the message and
                // the original exception.
                throw new CryptoException(message, e);
            }
            catch(CodedRuntimeException e)
            {
                // The numeric code is kept so the checked CodedException thrown below carries the
                // same code as the runtime one.
                int code = e.getCode();
                String message;
                try
                {
                    message = (String) CodedRuntimeException.class.getMethod(decode((byte) 0, 0, 0), (Class[]) null).invoke(e, (Object[]) null);
                }
                catch(Throwable t)
                {
                    Throwable cause = t.getCause();
                    if(cause != null)
                        throw cause;
                    throw t;
                }
                throw new CodedException(code, message);
            }
            return raw;
        }
        catch(Throwable thrown)
        {
            // Every throwable, including the CryptoException and CodedException raised above, goes
            // through rethrow, which throws it unchanged without wrapping.
            throw rethrow(thrown);
        }
    }

    public static byte[] rsaEncrypt(byte key[], byte input[])
    {
        byte byte0[];
        try
        {
            // The key bytes are parsed as an encoded public key. OAEPEncoding with no digest
            // argument uses SHA-1 in Bouncy Castle.
            CipherParameters pair = PublicKeyFactory.createKey(key);
            AsymmetricBlockCipher engine = new OAEPEncoding(new RSAEngine());
            engine.init(true, pair);
            byte0 = engine.processBlock(input, 0, input.length);
        }
        catch(Exception e)
        {
            // Parse, init and block errors are all wrapped in the unchecked CipherException with a
            // decoded message.
            throw new CipherException(decode((byte) 2, 16,
                    "").intern(), e);
        }
        return byte0;
    }

    public static byte[] generateKey(HexSink generator)
    {
        DESedeKeyGenerator gen = new DESedeKeyGenerator();
        // Every random byte the key generator asks for is taken from generator.feed, so the key
        // depends only on what the HexSink writes.
        SecureRandom secureRandom = new SecureRandom() {
            @Override
            public void nextBytes(byte bytes[])
            {
                generator.feed(bytes);
            }
        };
        // A strength of 168 makes DESedeKeyGenerator produce a 24-byte three-key triple-DES key.
        gen.init(new KeyGenerationParameters(secureRandom, 168));
        byte abyte0[] = gen.generateKey();
        return abyte0;
    }

    private static Digest createEngine(String algorithm)
    {
        Digest engine;

        // Names are compared with equals against three decoded constants in turn; any other name
        // reaches the exception branch.
        if(algorithm.equals(decode((byte) 60, 5, "").intern()))
        {
            engine = new StateBlock();
        } else
        if(algorithm.equals(decode((byte) 84, 7, "").intern()))
        {
            engine = new SHA256Digest();
        } else
        if(algorithm.equals(decode((byte) 75, 7, "").intern()))
        {
            engine = new SHA1Digest();
        } else
        {
            throw new IllegalArgumentException(decode((byte) 77, 22,
                    "")
                    .intern());
        }
        return engine;
    }

    public static byte[] encrypt(String algorithm, byte key[], byte input[])
    {
        // The selected digest is shared by HMac as its inner hash, so the MAC length equals that
        // digest's size.
        Digest digest = createEngine(algorithm);
        HMac engine = new HMac(digest);
        engine.init(new KeyParameter(key));
        engine.update(input, 0, input.length);
        byte output[] = new byte[digest.getDigestSize()];
        engine.doFinal(output, 0);
        return output;
    }

    // Decodes an encoded string constant pairwise through the character table.
    private static String decode(byte aByte, int id, String text)
    {
        char chars[] = null;
        if(text != null)
            chars = text.toCharArray();
        int size = id;
        char result[] = new char[size];
        if(size % 2 != 0)
        {
            size--;
            result[size] = (char)(chars[size] - aByte);
        }
        if(size > 1)
        {
            for(int i = 0; i < size; i += 2)
            {
                char c0 = chars[i];
                char c1 = chars[i + 1];
                if(c0 == c1)
                {
                    result[i] = (char)(c0 - aByte);
                    result[i + 1] = (char)(c1 - aByte);
                } else
                {
                    int q0 = ModularMath.divide(c0, key);
                    int r0 = ModularMath.remainder(c0, key);
                    int q1 = ModularMath.divide(c1, key);
                    int r1 = ModularMath.remainder(c1, key);
                    if(r0 == r1)
                    {
                        // When the second coordinates match, the first coordinates are stepped
                        // back with wrap-around under key.
                        q0 = ModularMath.wrapDecrement(q0, key);
                        q1 = ModularMath.wrapDecrement(q1, key);
                        int index0 = ModularMath.multiplyAdd(q0, r0, key);
                        int index1 = ModularMath.multiplyAdd(q1, r1, key);
                        result[i] = charTable[index0];
                        result[i + 1] = charTable[index1];
                    } else
                    if(q0 == q1)
                    {
                        // When the first coordinates match, the second coordinates are stepped
                        // back with wrap-around instead.
                        r0 = ModularMath.wrapDecrement(r0, key);
                        r1 = ModularMath.wrapDecrement(r1, key);
                        int index0 = ModularMath.multiplyAdd(q0, r0, key);
                        int index1 = ModularMath.multiplyAdd(q1, r1, key);
                        result[i] = charTable[index0];
                        result[i + 1] = charTable[index1];
                    } else
                    {
                        // When neither coordinate matches, the pair swaps their second coordinates
                        // before indexing charTable.
                        int index0 = ModularMath.multiplyAdd(q0, r1, key);
                        int index1 = ModularMath.multiplyAdd(q1, r0, key);
                        result[i] = charTable[index0];
                        result[i + 1] = charTable[index1];
                    }
                }
            }

        }
        return new String(result);
    }

    // Decodes a method name for reflective lookup from the byte table.
    private static String decode(byte offset, int seed, int lengthFactor)
    {
        int value = 2 * seed;
        value += 103;
        byte abyte0[] = keyBytes;
        int index = 0;
        int position = 4 - 2 * offset;
        int length = 10 - 4 * lengthFactor;
        byte abyte1[] = new byte[length];
        length--;
        int base = 0;
        int step = 0;
        boolean emit;
        // With no table, the first byte is built from value plus length minus 7 rather than
        // emitted directly.
        if(abyte0 == null)
        {
            base = value;
            step = length;
            emit = false;
        } else
        {
            emit = true;
        }
        while(true)
        {
            if(emit)
            {
                abyte1[index] = (byte)value;
                if(index++ == length)
                    return new String(abyte1, 0);
                base = value;
                step = abyte0[position];
                emit = false;
                continue;
            }
            position++;
            value = base + step - 7;
            emit = true;
        }
    }

    private static void genByteArray()
    {
        // keyBytes is the step table read by the byte-table decoder.
        keyBytes = new byte[]{};
        xor = 190;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * charTable is the lookup table for pair decoding, indexed by ModularMath.multiplyAdd results.
     */
    private static char charTable[];
    /**
     * key is the modulus that splits characters into coordinates in the pair decoder.
     */
    private static char key;
    private static byte keyBytes[];
    private static int xor;

    static
    {
        // The tables are filled here because every decode call, including those used by the public
        // helpers, reads them.
        genByteArray();
        charTable = new char[]{};
        key = '\006';
    }
}
