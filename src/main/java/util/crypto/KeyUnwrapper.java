package util.crypto;

import java.util.Arrays;

import org.bouncycastle.crypto.CryptoException;

import util.check.SecureBytes;
import util.check.SecureCodec;
import util.cipher.BlobCodec;
import util.cipher3.CipherUtil2;
import util.crypto4.RandomSource;
import util.net.proto.CodedException;
import util.provisioning.SecretKeyBundle;

/**
 * The key exchange of provisioning protocol versions 1 and 2: the request carries the primary key
 * and the user code under the server's RSA key; the response block comes back under the primary
 * key (triple DES).
 */
public final class KeyUnwrapper {

    private KeyUnwrapper() {
    }

    /**
     * Builds the request: the primary key followed by the user code packed into an 8-byte blob,
     * PKCS#1-encrypted under the server's RSA key.
     *
     * @param version  the protocol version, kept in the bundle
     * @param userCode the user code, as ASCII digits
     * @param exponent the public exponent of the server's key, unsigned big-endian
     * @param modulus  the modulus of the server's key, unsigned big-endian
     */
    public static SecretKeyBundle unwrapKey(int version, byte[] userCode, byte[] exponent, byte[] modulus,
            RandomSource random, SecureBytes primaryKey) throws CryptoException, CodedException {
        byte[] blob = null;
        byte[] key = null;
        byte[] content = null;
        try {
            blob = BlobCodec.encodeBlob(userCode, 2, 14, 8, true, random);
            key = primaryKey.toByteArray();
            content = SecureCodec.concat(key, blob);
            return new SecretKeyBundle(version, primaryKey, CipherUtil2.rsaEncrypt(exponent, modulus, content));
        } finally {
            SecureCodec.xorBytes(blob);
            SecureCodec.xorBytes(key);
            SecureCodec.xorBytes(content);
        }
    }

    /**
     * Opens a response block with the primary key. The block holds the protocol version, the tag,
     * then the data.
     *
     * @throws CryptoException if the block does not decrypt or is of another version
     */
    public static KeyBlock unwrapBlock(int version, byte[] data, byte[] key) throws CryptoException {
        byte[] plain = CipherUtil2.clear(key, data);
        try {
            if (plain.length < 2 || (plain[0] & 0xff) != version) {
                throw new CryptoException("response block of another version");
            }
            return new KeyBlock(transformByte(plain[1]) & 0xff, Arrays.copyOfRange(plain, 2, plain.length));
        } finally {
            SecureCodec.xorBytes(plain);
        }
    }

    /**
     * Reads a tag byte of a message header.
     */
    public static byte transformByte(byte value) {
        return value;
    }

    /**
     * An opened response block.
     */
    public static final class KeyBlock {
        private final int tag;
        private final byte[] data;

        KeyBlock(int tag, byte[] data) {
            this.tag = tag;
            this.data = data;
        }

        public int getTag() {
            return tag;
        }

        public byte[] getData() {
            return data;
        }
    }
}
