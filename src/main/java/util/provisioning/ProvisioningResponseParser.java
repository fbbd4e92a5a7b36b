/*
 * Turns a three-part provisioning message into a KeyedBlockParams result. createResult reads a
 * version byte from the first part and passes it through KeyUnwrapper.transformByte. It also
 * copies a type section and a key section out of the first part. decryptSecret feeds the key
 * section through an EncryptedStore built from the second and third parts. Each byte buffer taken
 * from the message is passed to SecureCodec.xorBytes in a finally block, and
 * DefaultsInstaller.clearDefaults runs there too, whether or not parsing succeeds.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.check.SecureCodec;
import util.crypto.KeyUnwrapper;
import util.crypto.wrap.EncryptedStore;
import util.fingerprint.AttributeKey;
import util.net.proto.CodedException;
import util.otp.config.DefaultsInstaller;
import util.store.MemoryPageStore;

public class ProvisioningResponseParser implements CallbackFactory {
    private ProvisioningMessage source;

    /**
     * Create a response parser for a provisioning message.
     */
    public ProvisioningResponseParser(final ProvisioningMessage message) {
        if (null == message) {
            throw new IllegalArgumentException(decodeStringLiteral("").intern());
        }
        this.source = message;
    }

    /**
     * Return a new provisioning result.
     */
    @Override
    public ProvisioningResult createResult()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
        KeyedBlockParams blockParams = null;
        final byte[] firstPart = source.getFirstPart().toByteArray();
        byte[] keySec = null;
        byte[] typeSec = null;
        byte[] memorable = null;
        try {
            // Reads byte 3, so a first part shorter than 4 bytes throws
            // ArrayIndexOutOfBoundsException here, before any section is copied.
            final byte protocol = firstPart[3];
            final byte version = KeyUnwrapper.transformByte(protocol);
            final int typeOffset = 1;
            final int typeLength = 3;
            typeSec = SecureCodec.copyRange(firstPart, typeOffset, typeLength);

            final int qsOffset = 4;
            final int qsLength = 20;
            keySec = SecureCodec.copyRange(firstPart, qsOffset, qsLength);
            final byte[] secret = decryptSecret(keySec);
            // A null secret leaves memorable null, so the result is built without one.
            if (null != secret) {
                memorable = secret;
            }

            blockParams = new KeyedBlockParams(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), version,
                    typeSec, memorable);
        } finally {
            // This runs on success and on failure alike. Buffers not reached before an exception
            // are still null at this point and are passed to xorBytes as null.
            SecureCodec.xorBytes(firstPart);
            SecureCodec.xorBytes(keySec);
            SecureCodec.xorBytes(typeSec);
            SecureCodec.xorBytes(memorable);
            DefaultsInstaller.clearDefaults();
        }
        return blockParams;
    }

    private byte[] decryptSecret(final byte[] quiteSecret)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
        byte[] secret = null;

        final byte[] firstPart = source.getSecondPart().toByteArray();
        final byte[] secondPart = source.getThirdPart().toByteArray();

        try {
            final MemoryPageStore directSource = new MemoryPageStore();
            // The key section is written into an in-memory store that serves as both backing
            // stores of the EncryptedStore. It is then read back under the same key, so the
            // returned value is whatever EncryptedStore.get yields for it.
            directSource.put2(AttributeKey.secretKey, quiteSecret);
            final EncryptedStore store = new EncryptedStore(directSource, directSource, firstPart, secondPart);
            secret = store.get(AttributeKey.secretKey);
        } finally {
            SecureCodec.xorBytes(firstPart);
            SecureCodec.xorBytes(secondPart);
        }

        return secret;
    }

    private static long xorKey = -7566823760696465265L;

    /**
     * Decodes an obfuscated string literal; its first char is the per-string key.
     */
    private static String decodeStringLiteral(String obfuscated) {
        final char[] obf = obfuscated.toCharArray();
        final char key = obf[0];
        final char[] dec = new char[obf.length - 1];

        for (int index = 1; index < obf.length; ++index) {
            // The int and long XOR gives a long that is cast to char, so only the low 16 bits of
            // xorKey and of index*key take effect.
            dec[index - 1] = (char) (obf[index] ^ index * key ^ xorKey);
        }

        return new String(dec);
    }

}
