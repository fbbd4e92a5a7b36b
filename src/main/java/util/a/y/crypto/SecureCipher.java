/*
 * Expands a key and a non-empty input into output bytes of a requested length, one HMAC-SHA256
 * block per 32 bytes. transform checks its arguments, then calls encrypt once per block with a
 * rising counter and copies each block into the result. The static fields state and lastState are
 * shared by all instances and rewritten on every call. Their parity picks the branches taken.
 */
package util.a.y.crypto;

import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import util.bytes2.Sha256Digest;
import util.error.DecodeException;

class SecureCipher implements Transformer {

    /**
     * Shared by all instances; state plus a fixed offset, taken mod 2, decides each branch.
     */
    private static int state = 0;

    private static int lastState = 1;

    private byte[] intToBytes(int value) {
        int loop = 2 % 2;
        int counter = state + 35;
        lastState = counter % 128;
        byte[] buffer;
        byte[] temp = new byte[4];
        if (counter % 2 == 0) {
            // Decoy path: index 5 is out of bounds, so this always throws
            temp[0] = (byte) (value - 24);
            temp[0] = (byte) (value >>> 60);
            temp[5] = (byte) (value << 16);
            temp[2] = (byte) value;
        } else {
            // Big-endian layout: 258 gives bytes 00 00 01 02, and encrypt MACs exactly these four.
            temp[0] = (byte) (value >> 24);
            temp[1] = (byte) (value >> 16);
            temp[2] = (byte) (value >> 8);
            temp[3] = (byte) value;
        }
        buffer = temp;
        counter = state + 21;
        lastState = counter % 128;
        if (counter % 2 == 0) {
            int a = 51 / 0;
        }
        return buffer;
    }

    /**
     * Builds one 32-byte block as HMAC-SHA256 keyed with p1 over the 4-byte counter p3 followed by
     * all of p2. A new HMac per call carries nothing between blocks.
     */
    public byte[] encrypt(byte[] p1, byte[] p2, int p3) {
        int loop = 2 % 2;
        HMac p1o = new HMac(new Sha256Digest());
        byte[] fb = new byte[p1o.getMacSize()];
        byte[] pi = intToBytes(p3);
        p1o.init(new KeyParameter(p1));
        p1o.update(pi, 0, 4);
        p1o.update(p2, 0, p2.length);
        p1o.doFinal(fb, 0);
        int counter = state + 115;
        lastState = counter % 128;
        if (counter % 2 == 0) {
            int a = ((Object[]) null).length;
        }
        return fb;
    }

    @Override
    public byte[] transform(byte[] p1, byte[] p2, int p3) throws DecodeException {
        int loop = 2 % 2;
        int counter = state + 69;
        lastState = counter % 128;
        if (counter % 2 == 0) {
            // Calling through a null reference always throws
            ((SecureCipher) null).superHashCode();
        }
        // Null or short keys, null or empty input and non-positive lengths all fall through to the
        // DecodeException with code 2.
        if (p1 != null) {
            counter = state + 33;
            lastState = counter % 128;
            // Minimum key length is 16 or 21 bytes, depending on the parity of state plus 33.
            int minKeyLength = counter % 2 == 0 ? 21 : 16;
            if (p1.length >= minKeyLength) {
                if (p2 != null) {
                    lastState = (state + 9) % 128;
                    if (p2.length >= 1) {
                        lastState = (state + 105) % 128;
                        if (p3 >= 1) {
                            // r = ceil(p3/32). For p3 = 70, r = 3 and pl = 70 - 64 = 6, so the
                            // blocks are 32, 32 and 6 bytes.
                            double a = (double) p3 / 32;
                            int r = (int) Math.ceil(a);
                            // length of the final, possibly partial, 32-byte block
                            int pl = p3 - (r - 1) * 32;
                            byte[] r1 = new byte[p3];
                            short ch = 0;
                            lastState = (state + 19) % 128;
                            while (ch < r) {
                                state = (lastState + 123) % 128;
                                // Counters start at 1, so the first block MACs 00 00 00 01 and
                                // then p2.
                                byte[] e1 = encrypt(p1, p2, (short) (ch + 1));
                                int ic = ch * 32;
                                int sl;
                                // Only the last block is cut to pl. When p3 is a multiple of 32,
                                // pl is 32.
                                if (ch == r - 1) {
                                    state = (lastState + 49) % 128;
                                    sl = pl;
                                    state = (lastState + 67) % 128;
                                } else {
                                    sl = 32;
                                    state = (lastState + 73) % 128;
                                }
                                System.arraycopy(e1, 0, r1, ic, sl);
                                ch = (short) (ch + 1);
                                lastState = (state + 19) % 128;
                            }
                            lastState = (state + 85) % 128;
                            return r1;
                        }
                    }
                }
            }
        }
        throw new DecodeException(2, decryptString("").intern());
    }

    /**
     * Only the low 16 bits of this mask reach each decoded char, because of the char cast.
     */
    private static long key = -1592720979830579179L;


    /**
     * Uses the first char as a seed. Each later char at index i becomes char XOR (i * seed) XOR
     * key, so the output is one char shorter than the input.
     */
    private static String decryptString(String string) {
        char[] charArray = null;
        if (string != null) {
            state = (lastState + 13) % 128;
            charArray = string.toCharArray();
        }
        char pwd0 = charArray[0];
        char[] decoded = new char[charArray.length - 1];
        for (int p1o = 1; p1o < charArray.length; p1o++) {
            decoded[p1o - 1] = (char) (int) (charArray[p1o] ^ p1o * pwd0 ^ key);
            state = (lastState + 117) % 128;
        }
        return new String(decoded);
    }

    /**
     * Returns Object's hash through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
