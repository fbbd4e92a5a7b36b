package util.bytes;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import util.internal.core.ciphers.DefaultPadding;
import util.internal.core.ciphers.PaddedCipher;
import util.internal.core.common.CommonUtils;
import util.internal.core.engines.BlockEngine;
import util.internal.core.errors.CipherException;
import util.internal.core.math.BigIntegerUtils;
import util.internal.core.modes.ChainedBlockCipher;
import util.internal.core.params.KeyParam;
import util.internal.core.params.KeyParamWithIv;

public class CipherHelper {

    public static byte[] decryptAes(byte[] encryptedData, byte[] iv, byte[] key)
            throws GeneralSecurityException, CipherException {
        CommonUtils.checkArguments(new Object[]{encryptedData, iv, key});

        byte[] decryptedData;
        //Setup decryption routine.
        PaddedCipher cipher = new PaddedCipher(new ChainedBlockCipher(new BlockEngine()), new DefaultPadding());
        KeyParamWithIv cipherParameters = new KeyParamWithIv(new KeyParam(key), iv);
        cipher.init(false, cipherParameters);
        decryptedData = new byte[cipher.getOutputSize(encryptedData.length)];

        //Decrypt the data and remove padding
        int numBytesDecrypted = cipher.processBytes(encryptedData, 0, encryptedData.length, decryptedData, 0);
        numBytesDecrypted += cipher.doFinal(decryptedData, numBytesDecrypted);
        decryptedData = CommonUtils.copyRange(decryptedData, 0, numBytesDecrypted);
        return decryptedData;
    }

    public static BigInteger toBigInteger(SecureByteArray serverPublicKey) throws NoSuchAlgorithmException {
        CommonUtils.checkArguments(new Object[]{serverPublicKey});
        return BigIntegerUtils.fromBytes(serverPublicKey.toByteArray());
    }
}
