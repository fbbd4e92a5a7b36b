package util.crypto5;

import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import util.net.proto.CipherException;
import util.check.SecureCodec;
import util.cipher2.BlockMixer;
import util.idp.store.impl.CipherKey;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.engines.DESedeEngine;
import util.crypto4.CipherBase;

/**
 * Encrypts and decrypts byte arrays with a buffered block cipher.
 *
 */
public class BlockCipher extends CipherBase {
    /** The internal mode. */
    private int mode = 0;

    /** The block size. */
    private int blockSize;



    /**
     * Ctor.
     *
     * @param   bs          The cipher block size.
     *
     * @throws      CipherException
     *                  Indicates an invalid block size.
     */
    public BlockCipher(int bs) {
        switch (bs) {
            case 4:
                this.blockSize = bs;
                this.mode = 8;

                break;

            default:
                throw new CipherException(decodeString(1154245035, "", '\0',
                        "", "\u0000\u0000\u0000\u0000").intern());
        }
    }

    /**
     * @see util.crypto4.CipherBase#blockSize()
     */
    @Override
    public int blockSize() {
        return this.mode;
    }

    /**
     * @see util.crypto4.CipherBase#encrypt(util.idp.store.impl.CipherKey, byte[], byte[])
     */
    @Override
    public byte[] encrypt(CipherKey key, byte[] input,
        byte[] iv) {
        if (key == null) {
            throw new IllegalArgumentException(
                decodeString(0, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
        }

        if (input == null) {
            throw new IllegalArgumentException(
                decodeString(0, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
        }

        if (!key.isValid()) {
            throw new IllegalArgumentException(
                decodeString(2125725343, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
        }

        if (key.getAlgorithm().equals(decodeString(0, "", '\u9143',
                "", "\u0000\u0000\u0000\u0000").intern())) {
            DefaultBufferedBlockCipher bufferedCipher = new DefaultBufferedBlockCipher(new DESedeEngine());

            if (iv != null) {
                bufferedCipher.init(true,
                    new ParametersWithIV(
                        new KeyParameter(key.getKeyBytes()), iv));
            } else {
                bufferedCipher.init(true,
                    new KeyParameter(key.getKeyBytes()));
            }

            byte[] outputArray = new byte[bufferedCipher.getOutputSize(input.length)];

            int inputLength = bufferedCipher.processBytes(input, 0,
                    input.length, outputArray, 0);

            try {
                bufferedCipher.doFinal(outputArray, inputLength);
            } catch (Exception e) {
                SecureCodec.xorBytes(outputArray);

                throw new CipherException(decodeString(0, "", '\u1cbd',
                        "", "\u0000\u0000\u0000\u0000").intern(), e);
            }

            return outputArray;
        }

        throw new IllegalArgumentException(
            decodeString(2125725343, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
    }

    /**
     * @see util.crypto4.CipherBase#decrypt(util.idp.store.impl.CipherKey, byte[], byte[])
     */
    @Override
    public byte[] decrypt(final CipherKey key,
        final byte[] input, byte[] iv) {
        if (key == null) {
            throw new IllegalArgumentException(
                decodeString(0, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
        }

        if (input != null) {
            if (key.isValid()) {
                if (key.getAlgorithm().equals(decodeString(0, "", '\u9143',
                        "", "\u0000\u0000\u0000\u0000").intern())) {
                    DefaultBufferedBlockCipher bufferedCipher = new DefaultBufferedBlockCipher(new DESedeEngine());

                    if (iv != null) {
                        bufferedCipher.init(false,
                            new ParametersWithIV(new KeyParameter(key.getKeyBytes()),
                                iv));
                    } else {
                        bufferedCipher.init(false,
                            new KeyParameter(key.getKeyBytes()));
                    }

                    byte[] outputArray = new byte[bufferedCipher.getOutputSize(input.length)];

                    int decryptedLength = bufferedCipher.processBytes(input, 0,
                            input.length, outputArray, 0);

                    try {
                        bufferedCipher.doFinal(outputArray,
                                decryptedLength);
                    } catch (Exception e) {
                        SecureCodec.xorBytes(outputArray);

                        throw new CipherException(decodeString(0, "", '\u1cbd',
                                "", "\u0000\u0000\u0000\u0000").intern(), e);
                    }

                    return outputArray;
                }
            }

            throw new IllegalArgumentException(
                decodeString(2125725343, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
        }

        throw new IllegalArgumentException(
            decodeString(0, "", '\0', "", "\u0000\u0000\u0000\u0000").intern());
    }

    /**
     * Decodes an obfuscated string.
     * @param i         Value added to the third seed char.
     * @param op1Chars  The initial key chars.
     * @param c         Value XORed into the first key char.
     * @param op2Chars  The encoded chars.
     * @param s         The seed chars.
     *
     * @return  The <code>String</code> object.
     */
    private static String decodeString(int i, String op1Chars,
            char c, String op2Chars, String s) {
        char[] op2CharArray = (s == null) ? null
                                                   : s.toCharArray();
        char[] op1CharArray = (op2Chars == null) ? null
                                                   : op2Chars.toCharArray();
        char[] opCharArray = (op1Chars == null) ? null
                                                   : op1Chars.toCharArray();

        int i0 = i;
        char[] targetCharArray = opCharArray;
        char complement = c;
        char[] op3CharArray = op1CharArray;
        char[] op2charArray = op2CharArray;
        char[] keys = (char[])targetCharArray.clone();
        char[] xor219 = (char[])op2charArray.clone();

        // Prepare keys.
        keys[0] ^= complement;
        xor219[2] += (char)i0;

        char[] resultCharArray = new char[op3CharArray.length];

        for (int j = 0; j < resultCharArray.length; j++) {
            BlockMixer.mix(keys, xor219, j);

            resultCharArray[j] = (char)((op3CharArray[j] ^
                keys[(j + 3) % 4]) ^ seedLong ^ seedInt ^ seedChar);
        }

        return new String(resultCharArray);
    }

    /**
     * The item seed char.
     */
    private static char seedChar = '\u0000';

    /**
     * The item seed long.
     */
    private static long seedLong = 0L;

    /**
     * The item seed int.
     */
    private static int seedInt = 883732785;
}
