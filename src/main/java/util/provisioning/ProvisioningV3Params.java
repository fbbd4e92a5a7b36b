/*
 * Builds a protocol V3 provisioning response and checks, for each type, the data length and
 * encrypted block size it allows. Exception text comes from decodeText, which runs CharPermuter
 * over the input and then unmasks the remaining chars, using the first four as a repeating key.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import util.cipher2.CharPermuter;

public class ProvisioningV3Params extends ProvisioningResponse {
    static private long decodeKey;
    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;

    static {
        decodeKey = -1519488595139494950L;
    }

    public ProvisioningV3Params(final byte aType, final int length, final int nChallenge, final int nKeyId,
                         final byte[] abKeyHash,
                         final byte[] abEncryptedData) {
        super(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(),
                aType,
                length,
                nChallenge,
                nKeyId,
                abKeyHash,
                abEncryptedData);

        // Type 1 needs exactly 16 bytes of data and a length of 16; type 2 accepts only the length
        // and data size pairs (20, 32), (32, 32) and (64, 64); every other type passes without a
        // check.
        switch (aType)
        {
            case 1:
                if (abEncryptedData.length != 16) {
                    throw new IllegalArgumentException(decodeText("")
                            .intern());
                }

                if (length != 16) {
                    throw new IllegalArgumentException(decodeText("")
                            .intern());
                }
                break;

            case 2:
                if ((          (length == 20 &&  abEncryptedData.length == 32)
                        ||  (length == 32 &&    abEncryptedData.length == 32)
                        ||  (length == 64 && abEncryptedData.length == 64)
                ) == false)
                {
                    throw new IllegalArgumentException(decodeText("")
                            .intern());
                }
                break;

            default:

                break;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeText(String aString) {
        Object value = aString;
        int zero = 2 % 2;
        switch (value != null ? 24 : 40) {
            case 40:
                break;
            default:
                {
                    // From the starting primaryCounter of 1 the step is 8, so the first call takes
                    // the even path; afterwards primaryCounter is 55 and, if the loop ran,
                    // secondaryCounter is 14, so a second call sees a step of 62.
                    int step = primaryCounter + 7;
                    secondaryCounter = step % 128;
                    if (step % 2 != 0) {
                        value = ((String) value).toCharArray();
                        try {
                            int failure = 47 / 0;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    value = ((String) value).toCharArray();
                    break;
                }
        }
        char[] charArray = (char[]) value;
        char[] plainArray = CharPermuter.permute(decodeKey, charArray);
        int i = 4;
        int next = secondaryCounter + 47;
        primaryCounter = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                {
                    int oddFiller = 2 % 2;
                    break;
                }
            default:
                {
                    int evenFiller = 5 >> 5;
                    break;
                }
        }
        // Indexes 0 to 3 are never written, so each later char is XORed with the same four-char
        // key at i % 4 and with (i - 4) * decodeKey narrowed to char; for i = 5 the key char is
        // plainArray[1] and the multiplier is 1.
        for (; i < plainArray.length; i++)
        {
            int loopStep = primaryCounter + 87;
            secondaryCounter = loopStep % 128;
            if (loopStep % 2 != 0) {}
            plainArray[i] = (char) (int) (plainArray[i] ^ plainArray[i % 4] ^ (i - 4) * decodeKey);
        }

        // The four key chars are dropped, so the result is four chars shorter than the permuted
        // array.
        return new String(plainArray, 4, plainArray.length - 4);
    }
}
