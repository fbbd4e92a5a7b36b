/*
 * Encrypts a provisioning payload for protocol V3 and holds the IV and ciphertext along with
 * header fields: version byte, terminator, slot and data length. The constructor copies the PIN
 * input and the payload into plain byte arrays and draws a 16-byte IV. It runs BlockCipher over
 * the copies, with the PIN bytes as the second argument, and then passes the copies to
 * SecureCodec.xorBytes in a finally block. Version, terminator and slot are checked only after
 * encryption. Package-private getters expose the results, and clear() passes the IV and ciphertext
 * arrays to xorBytes.
 */
package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.nativeapi.bridge.Command;
import util.check.SecureCodec;
import util.crypto.wrap.BlockCipher;
import util.net.proto.CodedException;
import util.crypto4.RandomSource;

public final class EncryptedPayload {
    private final byte version;
    private final int terminator;
    private final int protocolVersion;
    private final int slot;
    private final int dataLength;
    /**
     * Both start as empty arrays and are replaced in the constructor; clear() acts on whichever
     * arrays are current.
     */
    private byte[] iv = new byte[0];
    private byte[] ciphertext = new byte[0];
    /**
     * Subtracted from every char that unscramble builds; it is a mutable static shared by all
     * instances.
     */
    private static int charShift = 113;

    public EncryptedPayload(byte version, int terminator, int slot, int protocolVersion, PinAuthInput pinAuthInput, SecureByteArray payload, boolean cleanPayload) throws CodedException {
        SecureCodec.checkAllNotNull(new Object[]{pinAuthInput});
        SecureCodec.checkAllNotNull(new Object[]{payload});
        SecureCodec.checkAllNotNull(new Object[]{protocolVersion});
        // Any protocol other than V3 is rejected here, before any bytes are copied or wiped.
        if (protocolVersion != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion()) {
            throw new IllegalArgumentException(unscramble(7, 213, 13, "", true).intern());
        }
        RandomSource random = new RandomSource();
        // The PIN input is cast to Command, and its data's toString() is encoded with the platform
        // default charset.
        byte[] pinBytes = ((Command) pinAuthInput).getData().toString().getBytes();
        byte[] payloadBytes = payload.toByteArray();
        try {
            this.iv = new RandomSource().randomBytes(16);
            // The IV and a separate RandomSource are both handed to the cipher, together with the
            // payload length.
            BlockCipher cipher = new BlockCipher(this.iv, random, protocolVersion, payload.length());
            this.ciphertext = cipher.transform(payloadBytes, pinBytes);
        } finally {
            // Runs even if the cipher throws, so the PIN and payload copies reach xorBytes on
            // every path; the caller's objects are wiped only when cleanPayload is true.
            SecureCodec.xorBytes(pinBytes);
            SecureCodec.xorBytes(payloadBytes);
            if (cleanPayload) {
                payload.wipe();
                pinAuthInput.wipe();
            }
        }
        // These checks come after encryption, so with cleanPayload true the caller's payload and
        // PIN input are already wiped when one of them throws.
        if (version != 2) {
            throw new IllegalArgumentException(unscramble(15, 210, 23, "", true).intern());
        }
        if (terminator != 255) {
            throw new IllegalArgumentException(unscramble(7, 213, 13, "", true).intern());
        }
        // The slot must fit in one unsigned byte: 0 and 255 pass, while -1 and 256 throw.
        if (slot >= 0 && slot <= 255) {
            this.version = version;
            this.terminator = terminator;
            this.slot = slot;
            this.protocolVersion = protocolVersion;
            this.dataLength = payload.length();
            return;
        } else {
            throw new IllegalArgumentException(unscramble(7, 213, 13, "", true).intern());
        }
    }

    byte getVersion() {
        return this.version;
    }

    int getTerminator() {
        return this.terminator;
    }

    int getSlot() {
        return this.slot;
    }

    int getDataLength() {
        return this.dataLength;
    }

    byte[] getCiphertext() {
        return this.ciphertext;
    }

    byte[] getIv() {
        return this.iv;
    }

    /**
     * The getters return these same arrays, so any caller still holding them sees the change.
     */
    public void clear() {
        SecureCodec.xorBytes(this.iv);
        SecureCodec.xorBytes(this.ciphertext);
    }

    // Decodes a hidden string: shifts each char, rotates left by the given amount, optionally reverses.
    private static String unscramble(int rotation, int offset, int length, String text, boolean reverse) {
        char[] source = text != null ? text.toCharArray() : null;
        char[] result = new char[length];
        // Each char is offset plus the source char minus charShift; for example, offset 213 with
        // source 'A' (65) gives 213 + 65 - 113 = 165.
        for (int i = 0; i < length; i++) {
            result[i] = (char) (offset + source[i]);
            result[i] -= charShift;
        }
        // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab". The copy keeps the
        // old order while both arraycopy calls write into result.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        // Reversal happens after rotation, so "cdeab" would become "baedc".
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
