/*
 * Provides two static helpers with no shared state: AES-CBC decryption that strips padding, built
 * on BouncyCastle, and conversion of key bytes to a non-negative BigInteger.
 */
package util.bytes;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.BigIntegers;

import util.check.SecureCodec;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.engines.AESEngine;

public class CipherHelper {

    public static byte[] decryptAes(byte[] encryptedData, byte[] iv, byte[] key)
            throws GeneralSecurityException, InvalidCipherTextException {
        SecureCodec.checkAllNotNull(new Object[]{encryptedData, iv, key});

        byte[] decryptedData;
        //Setup decryption routine.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        ParametersWithIV cipherParameters = new ParametersWithIV(new KeyParameter(key), iv);
        cipher.init(false, cipherParameters);
        // getOutputSize returns an upper bound that still counts padding bytes, so the buffer may
        // be longer than the plaintext.
        decryptedData = new byte[cipher.getOutputSize(encryptedData.length)];

        //Decrypt the data and remove padding
        int numBytesDecrypted = cipher.processBytes(encryptedData, 0, encryptedData.length, decryptedData, 0);
        // doFinal checks and removes the padding of the last block and throws
        // InvalidCipherTextException if the padding is malformed.
        numBytesDecrypted += cipher.doFinal(decryptedData, numBytesDecrypted);
        // Trimming to the counted bytes drops the unused tail of the oversized buffer.
        decryptedData = SecureCodec.copyRange(decryptedData, 0, numBytesDecrypted);
        return decryptedData;
    }

    public static BigInteger toBigInteger(SecureByteArray serverPublicKey) throws NoSuchAlgorithmException {
        SecureCodec.checkAllNotNull(new Object[]{serverPublicKey});
        // The bytes are read as unsigned big-endian, so {0xFF} gives 255 rather than -1.
        return BigIntegers.fromUnsignedByteArray(serverPublicKey.toByteArray());
    }
}
