/*
 * Derives a key from a password and salt as HMAC-SHA256 of the salt, keyed with the password,
 * using Bouncy Castle. The result is a 32-byte array. A null or empty password or salt is rejected
 * with an IllegalArgumentException, whose message decode builds from the table.
 */
package util.crypto3;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class Crypt {

    public static byte[] transform(byte[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeyException {
        if (password == null || password.length == 0) {
            throw new IllegalArgumentException(decode('\0', 0, 11).intern());
        }
        if (salt == null || salt.length == 0) {
            // The two messages take consecutive slices of the table: entries 0 to 10 for the
            // password, then 11 to 22 for the salt.
            throw new IllegalArgumentException(decode('\0', 11, 12).intern());
        }

        Digest hashFunc = new SHA256Digest();

        // Keyed hash of the salt, with the password as key
        HMac cipher = new HMac(hashFunc);

        KeyParameter params = new KeyParameter(password, 0, password.length);
        cipher.init(params);

        cipher.update(salt, 0, salt.length);

        // HMac's output length equals its digest's size, so this buffer holds exactly the 32-byte
        // MAC.
        byte[] pwBytes = new byte[hashFunc.getDigestSize()];
        cipher.doFinal(pwBytes, 0);

        return pwBytes;
    }

    private static String decode(char mask, int offset, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table entry XORed with i times key and with mask, computed as a
            // long. The cast keeps only its low 16 bits.
            result[i] = (char) (table[offset + i] ^ i * key ^ mask);
        }
        return new String(result);
    }

    private static char[] table = new char[]{};
    private static long key = 2027472941459654371L;
}//class Crypt
