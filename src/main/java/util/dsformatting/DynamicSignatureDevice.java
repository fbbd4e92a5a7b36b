/*
 * Builds the DS-Parms payload for a dynamic-signature CAP request. getCapParameters picks a
 * template from the challenge through DsFormattingTools and checks the transaction entries against
 * it. buildPayload writes the challenge as a tagged, length-prefixed field, then each entry's
 * encoded value, behind a two-byte domain header. The bytes pass through transformBytes, a chain
 * of four reflective calls on one object, and toSecureStrings turns the first twenty output bytes
 * into five numeric strings. Message texts and reflective names are rebuilt at runtime from static
 * tables by decodeConstant and decodeKey.
 */
package util.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsCapParameters;
import com.welrotec.idp.mobile.otp.dsformatting.DsFormattingDevice;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.InvalidDigitChecksumException;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.dsformatting.util.DsFormattingTools;

import java.security.NoSuchAlgorithmException;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.check.EncodedSecureString;
import util.check.SecureCodec;

/**
 * FORMATTING DEVICE OBJECT
 */
public class DynamicSignatureDevice implements DsFormattingDevice {

    /**
     * Looked up by getTemplate(int). The map is stored by reference, so later changes by the
     * caller are visible here.
     */
    private Map<Integer, Template> templatesById;
    private Map<String, Primitive> primitivesByTag;

    /**
     * Both maps go through SecureCodec.checkAllNotNull before being kept; a template id or tag
     * missing from them later makes the getters return null.
     */
    public DynamicSignatureDevice(Map<Integer, Template> templatesById, Map<String, Primitive> primitivesByTag) {
        SecureCodec.checkAllNotNull(templatesById);
        SecureCodec.checkAllNotNull(primitivesByTag);
        this.templatesById = templatesById;
        this.primitivesByTag = primitivesByTag;
    }

    @Override
    public Template getTemplate(SecureString challenge) throws InvalidDigitChecksumException {
        // Template ids come from the challenge digits; a negative id means the challenge names no
        // template, and the method then returns null rather than looking it up.
        final int templateId = DsFormattingTools.getDynamicSignatureTemplateId(challenge);
        return templateId > -1
            ? getTemplate(templateId)
            : null;
    }

    @Override
    public Template getTemplate(int templateId) {
        return templatesById.get(templateId);
    }

    @Override
    public <T extends Primitive> T getPrimitive(String primitiveTag) {
        // The cast is unchecked because of erasure, so a wrong T shows up as a ClassCastException
        // at the caller's assignment, not here.
        @SuppressWarnings("unchecked")
        T primitive = (T)primitivesByTag.get(primitiveTag);
        return primitive;
    }

    @Override
    public DsCapParameters getCapParameters(Template.DomainType domainType, DsCapParameters.DsCapMode capMode, DsTransactionData transactionData) throws InvalidDigitChecksumException {
        // With a null challenge, buildPayload writes no challenge field, so only the CONNECTED and
        // SWYS domains get past its check.
        return getCapParameters(null, domainType, capMode, transactionData);
    }

    @Override
    public DsCapParameters getCapParameters(SecureString challenge, Template.DomainType domainType, DsCapParameters.DsCapMode capMode, DsTransactionData transactionData) throws InvalidDigitChecksumException {
        if (capMode == null) {
            throw new IllegalArgumentException(decodeConstant(23, '\u380b', 0).intern());
        }

        byte[] payload;

        // MODE2_TDS is the only mode handled; any other mode ends in the default branch's
        // exception.
        switch (capMode) {
        case MODE2_TDS:
            if (null == challenge) {
                payload = buildPayload(null, domainType, transactionData, null);
            } else {
                final Template template = getTemplate(challenge);
                // The payload is built before the order check below, so buildPayload's own
                // exceptions take precedence over the IllegalStateException.
                payload = buildPayload(
                    challenge.toString(),
                    domainType,
                    transactionData,
                    template);
                if (transactionData != null) {
                    // the transaction data must use the challenge's template and follow its primitive order
                    boolean outOfOrder = transactionData.getTemplate().getId()
                        != DsFormattingTools.getDynamicSignatureTemplateId(challenge);
                    // Entry i must carry the same tag as template primitive i. A template with
                    // more primitives than entries passes, so entries may be a prefix of the
                    // template. For example, template tags A,B,C pass with entries A,B but fail
                    // with B,A.
                    for (int i = 0; i < transactionData.getEntries().size(); i++) {
                        int tag = transactionData.getEntries().get(i).getPrimitive().getTag();
                        if (template == null || template.getPrimitives() == null || i >= template.getPrimitives().size() || template.getPrimitives().get(i) == null || tag != template.getPrimitives().get(i).getTag()) {
                            outOfOrder = true;
                            break;
                        }
                    }
                    if (outOfOrder) {
                        throw new IllegalStateException(decodeConstant(77, '\0', 39).intern());
                    }
                }
            }
            break;
        default:
            throw new IllegalArgumentException(decodeConstant(16, '\0', 23).intern());
        }

        final List<SecureString> dsParmsPayload = toSecureStrings(payload);
        // The DsCapParameters holds the mode, the original challenge and the five payload strings;
        // the two middle arguments are passed as null.
        return new DsCapParameters(capMode, challenge, null, null, dsParmsPayload);
    }

    private byte[] buildPayload(String initialPayload, Template.DomainType domain, DsTransactionData transactionData,  Template template) {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // A missing challenge is accepted only for the CONNECTED and SWYS domains; every other
        // domain needs initialPayload.
        if (initialPayload == null && domain != Template.DomainType.CONNECTED && domain != Template.DomainType.SWYS) {
            throw new IllegalArgumentException(decodeConstant(58, '\ud507', 116).intern());
        }

        if (initialPayload != null) {
            byte[] encodedValue = encodeLengthPrefixed(initialPayload);
            baos.write(encodedValue, 0, encodedValue.length);
        }

        // With a non-zero template id, output follows the template's primitive order, not the
        // entry order. Entries whose primitive is not in the template are skipped, and an entry is
        // written once for each template primitive it equals.
        if ((template != null) && template.getId() != 0 && null != transactionData) {
            for (Primitive primitive : template.getPrimitives()) {
                for (DsTransactionData.PrimitiveValue primitiveValue : transactionData.getEntries()) {
                    if (primitiveValue.getPrimitive().equals(primitive)) {
                        SecureString value = primitiveValue.getValue();
                        byte[] encodedValue = ((BasePrimitive)primitive).encodeValue(value);
                        baos.write(encodedValue, 0, encodedValue.length);
                    }
                }
            }
        } else if (null != transactionData) {
            // a 0x5F2A entry must be directly followed by a 0x9F02 entry, and 0x9F02 must follow 0x5F2A
            boolean pairOpen = false;
            // Starting one below 0xDF71 forces the first tag in the range to be 0xDF71. For
            // example, DF71,DF72 passes, while DF72 first, or DF71,DF73, is rejected.
            int previousTag = 0xDF70;
            for (DsTransactionData.PrimitiveValue primitiveValue : transactionData.getEntries()) {
                int tag = primitiveValue.getPrimitive().getTag();
                if (tag == 0x5F2A) {
                    pairOpen = true;
                } else {
                    boolean isPairEnd = tag == 0x9F02;
                    // Any tag other than 0x5F2A must be 0x9F02 exactly when the previous entry was
                    // 0x5F2A. For example, 5F2A,9F02 passes, while 9F02 alone or 5F2A followed by
                    // DF71 is rejected.
                    if (isPairEnd != pairOpen) {
                        throw new IllegalArgumentException(decodeConstant(78, '\u8149', 174).intern());
                    }
                    pairOpen = false;
                }

                // tags in 0xDF71..0xDF7A must come in consecutive order
                if (tag >= 0xDF71 && tag <= 0xDF7A) {
                    if (previousTag != tag - 1) {
                        throw new IllegalArgumentException(decodeConstant(28, '\u8c08', 252).intern());
                    }
                    previousTag = tag;
                }

                if (tag == 0xDF43) {
                    throw new IllegalArgumentException(decodeConstant(52, '\u5ff3', 280).intern());
                }

                SecureString value = primitiveValue.getValue();
                // Every primitive here is assumed to be a BasePrimitive; any other Primitive type
                // fails the cast with ClassCastException.
                byte[] encodedValue = ((BasePrimitive)primitiveValue.getPrimitive()).encodeValue(value);
                baos.write(encodedValue, 0, encodedValue.length);
            }
            // Catches a 0x5F2A as the last entry, which the loop cannot see because no following
            // entry is checked.
            if (pairOpen) {
                throw new IllegalArgumentException(decodeConstant(78, '\u8149', 174).intern());
            }
        }

        final byte[] dataBytes = baos.toByteArray();
        final byte[] result;
        try {
            // The domain header is prepended before the transform, so the header bytes are part of
            // what the reflective object receives.
            result = transformBytes(concatBytes(domainHeader(domain), dataBytes));
        } finally {
            // Runs in finally so dataBytes reaches SecureCodec.xorBytes whether or not the
            // transform throws.
            SecureCodec.xorBytes(dataBytes);
        }
        return result;
    }

    /**
     * Runs the DS-Parms payload through reflectively resolved calls.
     * @return the byte array to be used as "DS-Parms payload".
     */
    private byte[] transformBytes(final byte[] payload) {
        // The four steps must run in order: the first creates the instance and the other three act
        // on it. The last step's byte[] is the method's result.
        try {
            final Object instance;
            try {
                final String argument = decodeConstant(5, '\ubb14', 332).intern();
                try {
                    // A static factory on the reflected class is called with a String argument. An
                    // exception whose cause is NoSuchAlgorithmException is rethrown as that cause
                    // and then wrapped in RuntimeException below.
                    instance = Class.forName(decodeKey((byte) -byteKey[33], (byte) byteKey[46], (byte) byteKey[9]))
                        .getMethod(decodeKey((byte) byteKey[4], (byte) byteKey[12], (byte) -byteKey[14]), String.class)
                        .invoke(null, argument);
                } catch (final Throwable e) {
                    // Unwraps the cause so callers see the underlying exception, not the
                    // reflective InvocationTargetException wrapper. This also unwraps any other
                    // throwable that carries a cause.
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (final NoSuchAlgorithmException nsaEx) {
                throw new RuntimeException(nsaEx);
            }
            try {
                Class.forName(decodeKey((byte) -byteKey[33], (byte) byteKey[46], (byte) byteKey[9]))
                    .getMethod(decodeKey((byte) byteKey[12], (byte) -byteKey[29], (byte) -byteKey[20]))
                    .invoke(instance);
            } catch (final Throwable e) {
                final Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                Class.forName(decodeKey((byte) -byteKey[33], (byte) byteKey[46], (byte) byteKey[9]))
                    .getMethod(decodeKey((byte) -byteKey[10], (byte) -byteKey[14], (byte) byteKey[12]), byte[].class)
                    .invoke(instance, new Object[]{payload});
            } catch (final Throwable e) {
                final Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                return (byte[]) Class.forName(decodeKey((byte) -byteKey[33], (byte) byteKey[46], (byte) byteKey[9]))
                    .getMethod(decodeKey((byte) -byteKey[10], (byte) byteKey[31], (byte) -byteKey[19]))
                    .invoke(instance);
            } catch (final Throwable e) {
                final Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (final Throwable thrown) {
            // Rethrows any throwable, checked ones included, unchanged, without declaring it on
            // this method.
            throw sneakyThrow(thrown);
        }
    }

    private static byte[] domainHeader(Template.DomainType domain) {
        final byte[] bytes;

        // A null domain fails this switch with NullPointerException before any case is chosen.
        switch (domain) {
        case LOGIN:
            bytes = new byte[0]; 
            break;
        case SIGN:
            bytes = new byte[0]; 
            break;
        case SWYS:
            bytes = new byte[0]; 
            break;
        case CONNECTED:
            bytes = new byte[0]; 
            break;
        case BUY:
            bytes = new byte[0] ; 
            break;
        default:
            throw new AssertionError(decodeConstant(14, '\u9694', 362).intern() + domain); //NOSONAR false positive
        }

        final byte tag = (byte)0xE3;
        final byte domainLength = (byte)bytes.length;
        // Every listed case yields an empty array, so the header is always two bytes: 0xE3, 0x00.
        // A longer array would have its length written as one signed byte, so lengths above 127
        // would not fit.
        final byte[] header = new byte[2 + domainLength];

        header[0] = tag;
        header[1] = domainLength;

        System.arraycopy(bytes, 0, header, 2, domainLength);

        return header;
    }

    private byte[] concatBytes(byte[] domainHeader, byte[] dataBytes) {

        final int length1 = domainHeader.length;
        final int length2 = dataBytes.length;

        // The domain header comes first and the data after it, so the data starts at offset
        // domainHeader.length.
        final byte[] result = new byte[length1 + length2];

        System.arraycopy(domainHeader, 0, result, 0, domainHeader.length);

        System.arraycopy(dataBytes, 0, result, domainHeader.length, dataBytes.length);

        return result;
    }

    /**
     * Writes tag 0x9F37 as two bytes, then a one-byte length, then the low byte of each char. For
     * example, "1234" becomes 9F 37 04 31 32 33 34. Strings longer than 127 chars are rejected, so
     * the length stays one positive byte.
     */
    private static byte[] encodeLengthPrefixed(String number) {
        final int tag = 0x9f37;
        final int length = 0x7F;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write((tag >> 8) & 0xff);
        baos.write(tag & 0xff);
        if (number.length() > length) {
            throw new IllegalArgumentException(decodeConstant(25, '\ua119', 337).intern());
        }
        baos.write(number.length());
        char[] digits = number.toCharArray();
        for (char digit : digits) {
            baos.write((byte)digit);
        }

        return baos.toByteArray();
    }

    private static List<SecureString> toSecureStrings(final byte[] bytes) {

        final int prefixNumberBytes = 5;
        final int bytesPerNumber = 4;

        final List<SecureString> result = new ArrayList<>(prefixNumberBytes);

        // Exactly five numbers are read from bytes 0 to 19. Bytes after that are ignored, and a
        // shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < prefixNumberBytes; ++i) {
            long longValue = 0;

            final int offset = i * bytesPerNumber;
            
            // big-endian unsigned value of the next four bytes
            for (int j = 0; j < bytesPerNumber; ++j) {
                final byte byteValue = bytes[offset + j];
                // Masking with 0xFF keeps bytes above 0x7F unsigned. For example, 00 00 01 FF
                // gives 1*256 + 255 = 511.
                longValue += ((long)byteValue & 0xFF) << 8*(bytesPerNumber-j-1);
            }
            
            final EncodedSecureString value = new EncodedSecureString(String.format(Locale.US, decodeConstant(5, '\0', 376).intern(), longValue));
            result.add(value);
        }
        return result;
    }

    /**
     * Decodes a string constant from the char key table.
     */
    private static String decodeConstant(int length, char key, int bias) {
        final char[] chars = new char[length];
        for(int i = 0; i < length; ++i) {
            // Each char is the table entry at bias+i XORed with i*longKey and key. The cast to
            // char keeps only the low 16 bits of that long product.
            chars[i] = (char) (int) (charKey[bias + i] ^ i * longKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Decodes a name from the byte key table.
     */
    private static String decodeKey(int length, short offset, byte seed) {
        // The first output byte is 117 minus seed. Each later byte is the previous one minus the
        // next table entry minus 3, read from index 44-offset onward, and the result has length+5
        // characters.
        int value = 117 - seed;
        length += 5;
        final byte[] key = byteKey;
        int index = 43 - offset;
        int pos = -1;
        final byte[] bytes = new byte[length];
        length--;
        if (key == null) {
            value = index - length - 3;
        }
        while (true) {
            pos++;
            index++;
            bytes[pos] = (byte) value;
            if (pos == length) {
                // The hibyte argument of 0 makes each char equal its byte's unsigned value.
                return new String(bytes, 0);
            }
            value = value - key[index] - 3;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Read by decodeConstant from index bias for length entries.
     */
    private static char[] charKey;

    /**
     * Read by decodeKey for successive byte differences, and negated or cast at call sites to form
     * decodeKey's arguments.
     */
    private static byte[] byteKey;

    private static int intKey;

    /**
     * Multiplied by each char's position in decodeConstant before the XOR.
     */
    private static long longKey;

    static {
         // Static blocks run in source order when the class loads, so both tables are set before
         // any method can decode a constant.
         byteKey = new byte[]{};
         intKey = 251;
    }
    static{
        longKey = -7303706331681588496L;
        charKey = new char[]{};
    }
}
