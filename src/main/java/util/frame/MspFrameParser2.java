/*
 * Parses a byte array into an MspFrame and then decodes that frame's payload into a CAP or OATH
 * data object. parse wraps the raw bytes in an MspFrameParser, and parseMspData takes that frame's
 * payload, requires it to start with 0xd1 and passes it to parseData. parseData reads a length
 * header, a type byte, an 8-byte counter, a flags byte, an algorithm byte and a key string, then
 * readFields collects TLV fields up to the end the header gives. Malformed input raises
 * MspException with code -1, and an unknown or unsupported algorithm raises code -2.
 */
package util.frame;

import com.welrotec.idp.mobile.msp.MspBaseAlgorithm;
import com.welrotec.idp.mobile.msp.MspData;
import com.welrotec.idp.mobile.msp.MspField;
import com.welrotec.idp.mobile.msp.MspFrame;
import com.welrotec.idp.mobile.msp.MspParser;
import com.welrotec.idp.mobile.msp.exception.MspException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.bytes.DerReader;
import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.io.CountingInputStream;
import util.io.PeekInputStream;

public class MspFrameParser2 implements MspParser {

    private static final String TAG = MspFrameParser2.class.getSimpleName();
    /**
     * Every decryptString call reads this value; initSeed assigns it in the static block, so it is
     * set before any method of the class runs.
     */
    private static long xorKey;

    static {
        initSeed();
    }

    @Override
    public MspFrame parse(byte[] msp) throws MspException {
        SecureCodec.checkAllNotNull(msp);
        // The frame returned here is an MspFrameParser, which parseMspData relies on when it casts
        // the frame back to read its payload.
        MspFrame ret = new MspFrameParser(msp);

        return ret;
    }

    @Override
    public MspData parseMspData(MspFrame frame) throws MspException {
        SecureCodec.checkAllNotNull(frame);
        // Because of this cast, only frames created by parse are accepted; any other MspFrame
        // implementation raises ClassCastException instead of MspException.
        byte[] data = ((MspFrameParser) frame).getPayload();
        if (data == null || data.length == 0) {
            throw new MspException(-1, decryptString("").intern());
        }

        byte toCheck = data[0];
        // The first byte is the outer tag; parseData does not check it again and just skips it.
        if (toCheck == (byte) 0xd1) {
            MspData ret = parseData(data);

            return ret;
        } else {
            throw new MspException(-1, decryptString("").intern());
        }
    }

    protected MspData parseData(byte[] rawData) throws MspException {
        SecureCodec.checkAllNotNull(rawData);
        try {
            CountingInputStream cis = new CountingInputStream(new ByteArrayInputStream(rawData));
            PeekInputStream pis = new PeekInputStream(cis);

            /* skip the tag byte and remember the stream position before the length field */
            pis.read();
            long streamPos = cis.getCount();
            int lengthCompleteBuffer = DerReader.readLength(pis, rawData.length);
            // The counts taken before and after readLength give how many bytes the length field
            // itself occupied.
            int streamPosDiff = (int) (cis.getCount() - streamPos);

            /* if lengths not correct then throw exception immediately */
            if (lengthCompleteBuffer < 0 || rawData.length < (long) lengthCompleteBuffer + 1 + streamPosDiff) {
                throw new MspException(-1, decryptString("").intern());
            }

            /* data type, counter, flags and algorithm byte */
            int byte1 = pis.read();
            int dataType = byte1 & 0xff;
            long showCounter = DerReader.bytesToLong(pis.readBytes(8));
            byte flags = pis.readByte();

            byte byte3 = pis.readByte();
            int algorithmByte = byte3 & 0xff;
            // The high nibble picks the base family and the low nibble the variant, so an
            // algorithm byte of 0x21 gives OATH variant 1.
            int epochSec = (algorithmByte >> 4) & 0x0F;
            int epochMs = algorithmByte & 0x0F;
            MspBaseAlgorithm baseAlg = null;

            switch (epochSec) {
                case 1:
                    baseAlg = MspBaseAlgorithm.BASE_CAP;
                    break;
                case 2:
                    baseAlg = MspBaseAlgorithm.BASE_OATH;
                    break;
                case 3:
                    baseAlg = MspBaseAlgorithm.BASE_GPF;
                    break;
                default:
                    throw new MspException(-2, decryptString("").intern());
            }

            // For every mapped variant the result equals the algorithm byte itself, for example
            // 0x21 gives 33. Unmapped variants give -1, which isSupportedCode later rejects.
            int algorithmCode = getAlgorithmCode(baseAlg, epochMs);

            /* parse the key string */
            int byte4 = pis.read();
            // Only a tag value of 12 is accepted for the key string; any other value is malformed
            // input.
            if (byte4 != 12) {
                throw new MspException(-1, decryptString("").intern());
            }
            int strLen = DerReader.readLength(pis, rawData.length);
            // The length is checked against the bytes left after the count so far, so a negative
            // or oversized length fails before readBytes is called.
            if (strLen < 0 || strLen > rawData.length - cis.getCount()) {
                throw new MspException(-1, decryptString("").intern());
            }
            String sKey = new String(pis.readBytes(strLen), decryptString("").intern());

            /* calculate stream end position */
            int fieldsEnd = lengthCompleteBuffer + 1 + streamPosDiff;

            // GPF always fails here, as do CAP variant 4 (code 20) and OATH variants above 2. This
            // check runs after the key string is read, so a bad key string is reported as -1 even
            // when the algorithm is unsupported.
            if (!isSupportedCode(baseAlg, algorithmCode)) {
                throw new MspException(-2, decryptString("").intern());
            }

            // fieldsEnd (lengthCompleteBuffer + 1 + streamPosDiff, 34 in the example above) is the
            // absolute offset in rawData where the outer element ends, because the count starts at
            // the first byte.
            List<MspField> fields = readFields(algorithmCode, cis, pis, fieldsEnd);

            MspData msp;
            if (baseAlg == MspBaseAlgorithm.BASE_CAP) {
                msp = new CapFrame(baseAlg, epochMs, flags, sKey, showCounter, fields, dataType, algorithmByte);
            } else if (baseAlg == MspBaseAlgorithm.BASE_OATH) {
                msp = new OathFrame(baseAlg, epochMs, flags, sKey, showCounter, fields, dataType, algorithmByte);
            } else {
                throw new MspException(-2,
                        decryptString("").intern());
            }

            return msp;
        } catch (IOException e) {
            throw new MspException(-1,
                    decryptString("").intern());
        }
    }

    private List<MspField> readFields(int algorithmCode, CountingInputStream cis, PeekInputStream pis, long fieldsEnd) throws IOException, MspException {
        SecureCodec.checkAllNotNull(cis, pis);
        List<MspField> data = new ArrayList<>();

        // The bound is only checked before each field. A field whose value runs past fieldsEnd is
        // still read whole, and the loop ends once the count reaches or passes fieldsEnd.
        while (cis.getCount() < fieldsEnd) {
            int type = DerReader.readTag(pis, Integer.MAX_VALUE);
            // The length is always taken as one unsigned byte, so each value holds 0 to 255 bytes.
            int length = pis.readByte() & 0xff;
            byte[] valueBytes = pis.readBytes(length);
            TlvField field = new TlvField(type, createReader(valueBytes));

            boolean incomplete = (field.isComplete() == MspField.FieldCompleteness.INCOMPLETE);

            /* tags 227 and 40759 must be complete */
            if (incomplete && (type == 227 || type == 40759)) {
                throw new MspException(-1, decryptString("").intern());
            }

            data.add(field);
        }

        return data;
    }

    /**
     * Maps a base family and variant nibble to a code: CAP 0 to 4 gives 16 to 20, OATH 0 to 10
     * gives 32 to 42, and GPF 0 to 1 gives 48 to 49. Anything else gives -1.
     */
    private static int getAlgorithmCode(MspBaseAlgorithm baseAlgorithm, int algorithm) {
        SecureCodec.checkAllNotNull(baseAlgorithm);
        if (baseAlgorithm == MspBaseAlgorithm.BASE_CAP) {
            switch (algorithm) {
                case 0:
                    return 16;
                case 1:
                    return 17;
                case 2:
                    return 18;
                case 3:
                    return 19;
                case 4:
                    return 20;
                default:
                    return -1;
            }
        } else if (baseAlgorithm == MspBaseAlgorithm.BASE_OATH) {
            switch (algorithm) {
                case 0:
                    return 32;
                case 1:
                    return 33;
                case 2:
                    return 34;
                case 3:
                    return 35;
                case 4:
                    return 36;
                case 5:
                    return 37;
                case 6:
                    return 38;
                case 7:
                    return 39;
                case 8:
                    return 40;
                case 9:
                    return 41;
                case 10:
                    return 42;
                default:
                    return -1;
            }
        } else if (baseAlgorithm == MspBaseAlgorithm.BASE_GPF) {
            switch (algorithm) {
                case 0:
                    return 48;
                case 1:
                    return 49;
                default:
                    return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Only CAP codes 16 to 19 and OATH codes 32 to 34 pass. The code -1 never passes, so an
     * unmapped variant ends here with code -2.
     */
    private static boolean isSupportedCode(MspBaseAlgorithm baseAlgorithm, int code) {
        SecureCodec.checkAllNotNull(baseAlgorithm);
        if (baseAlgorithm == MspBaseAlgorithm.BASE_CAP) {
            switch (code) {
                case 16:
                case 17:
                case 18:
                case 19:
                    return true;
                default:
                    return false;
            }
        } else if (baseAlgorithm == MspBaseAlgorithm.BASE_OATH) {
            switch (code) {
                case 32:
                case 33:
                case 34:
                    return true;
                default:
                    return false;
            }
        } else {
            /* GPF and any other base algorithm are not supported */
            return false;
        }
    }

    private static EncodedSecureString createReader(byte[] data) {
        SecureCodec.checkAllNotNull(data);
        EncodedSecureString esr = new EncodedSecureString(data, false);

        return esr;
    }

    /**
     * Returns the first field with the given tag, or null if none matches. The cast requires every
     * element to be a TlvField, which is what readFields produces.
     */
    protected static MspField findField(List<MspField> list, int type) {
        SecureCodec.checkAllNotNull(list);
        for (Iterator<MspField> it = list.iterator(); it.hasNext();) {
            MspField f = it.next();
            if (((TlvField) f).getType() == type) {
                MspField ret = f;

                return ret;
            }
        }

        return null;
    }

    /**
     * Returns every field with the given tag in its original order, or an empty list when none
     * matches. The input list is not changed.
     */
    protected static List<MspField> filterFields(List<MspField> fields, int type) {
        SecureCodec.checkAllNotNull(fields);
        List<MspField> result = new ArrayList<>();

        for (Iterator<MspField> it = fields.iterator(); it.hasNext();) {
            MspField field = it.next();
            if (((TlvField) field).getType() == type) {
                result.add(field);
            }
        }

        return result;
    }

    /* decodes an obfuscated string constant; the first char is the per-string seed */
    private static String decryptString(String in) {
        char[] encrypted = in != null ? in.toCharArray() : (char[]) null;
        char seed = encrypted[0];
        char[] decrypted = new char[encrypted.length - 1];

        // Each char at index k of 1 or more is XORed with k times the first char and with xorKey
        // narrowed to a char. The result is one char shorter than the input.
        int k = 1;
        while (k < encrypted.length) {
            decrypted[k - 1] = (char) (encrypted[k] ^ k * seed ^ xorKey);
            k++;
        }

        return new String(decrypted);
    }

    private static void initSeed() {
        xorKey = 9201340176831856187L;
    }

}
