package util.dsformatting;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.cipher2.BlockMixer;

/**
 * Base class implementing the Primitive interface.
 */
public abstract class BasePrimitive implements Primitive {

    private int tag;
    private String name;

    private static long decodeLongMask = 6875652446704548921L;
    private static int decodeIntMask = 0;
    private static char decodeCharMask = '\0';

    public BasePrimitive(int tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return name + decodeString(2022015836, "", '\0', "", "").intern() + tag;
    }

    @Override
    public final String toString() {
        return this.getDescription();
    }

    /**
     * Returns the encoded value.
     *
     * @param value Value to encode
     * @return Returns the encoded value.
     */
    public abstract byte[] encodeValue(SecureString value);

    /**
     * Returns a TLV encoded byte array from the specified contents by
     * encapsulating it in an outer TLV envelope.
     *
     * @param contents Contents to encapsulate
     * @return TLV encoded version of {@code contents}
     */
    protected byte[] encodeTlv(byte[] contents) {
        int length = contents.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Write the tag
        if (tag > 0xff) {
            bos.write((byte) (tag >> 8));
        }
        bos.write((byte) (tag & 0xff));

        // Write the length
        // - length can be written in a single length byte
        if (length <= 127) {
            bos.write((byte) length);
        } else {
            // -  length requires multiple length bytes
            int numLengthBytes = (int) Math.ceil(Math.log(length + 1) / (Math.log(2.0) * 8.0));
            bos.write((byte) (0x80 | numLengthBytes));

            for (int i=numLengthBytes-1; i>=0; --i)
                bos.write((byte) (length >> (8*i)));
        }

        // Write the contents
        try {
            bos.write(contents);
        } catch (IOException e) {
            throw new IdpRuntimeException(e, decodeString(0, "", '\0', "", "").intern());
        }

        // Return the TLV encoded version of the contents
        return bos.toByteArray();
    }

    // Decodes an encoded string constant using two rolling key states.
    private static String decodeString(int offset, String keyState, char keyStateMask, String data, String counterState) {
        char[] counterChars = counterState != null ? counterState.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyChars = keyState != null ? keyState.toCharArray() : null;

        char[] key = keyChars.clone();
        char[] counter = counterChars.clone();
        key[0] ^= keyStateMask;
        counter[2] += (char) offset;

        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            BlockMixer.mix(key, counter, i);
            result[i] = (char) (dataChars[i] ^ key[(i + 3) % 4] ^ decodeLongMask ^ decodeIntMask ^ decodeCharMask);
        }
        return new String(result);
    }
}
