/*
 * Parses text into a DOM Document with a freshly configured JAXP builder on every call, dropping
 * comments and giving external entities empty content. Any Exception raised while parsing,
 * including the DecodeException built from the failure, is caught inside parse, so callers get
 * null instead. Static helpers build strings from the static mask and table arrays, and parse and
 * decode both advance the shared static counters state and seed.
 */
package util.secure.store;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import util.error.DecodeException;

public class XmlDocumentParser implements DocumentParser {

    /**
     * Has no body, so creating a parser does no work despite the declared DecodeException.
     */
    public XmlDocumentParser() throws DecodeException {
    }

    @Override
    public Document parse(String text) throws DecodeException {
        // The outer catch passes any Throwable to rethrow, so an Error or unwrapped cause escapes
        // unchanged without being declared.
        try {
            Document document;
            try {
                try {
                    // A new factory per call means no builder state carries over between parses.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setIgnoringElementContentWhitespace(true);
                    factory.setIgnoringComments(true);
                    DocumentBuilder parser = factory.newDocumentBuilder();
                    // External entities are resolved to empty content
                    parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                    // Supplying a character stream hands the parser decoded characters, so it does
                    // no byte-encoding detection on the text.
                    InputSource source = new InputSource();
                    source.setCharacterStream(new StringReader(text));
                    document = parser.parse(source);
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder()
                            .append(decode(false, "", new int[]{}).intern());
                    String detail;
                    try {
                        // Reflective call on the caught exception; the method name is decoded at runtime
                        detail = (String) Exception.class.getMethod(buildString((byte) 0, 0, 0), (Class<?>[]) null).invoke(e, (Object[]) null);
                    } catch (Throwable invokeError) {
                        // invoke wraps an exception thrown by the called method in its cause; that
                        // cause is thrown so the original escapes, while lookup failures are
                        // thrown as they are.
                        Throwable cause = invokeError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invokeError;
                    }
                    // The message is the decoded prefix followed by the reflected detail; this
                    // exception is caught at once by the enclosing handler.
                    throw new DecodeException(1, message.append(detail).toString());
                }
            } catch (Exception failure) {
                // Every Exception from the block above ends here, so callers must check the result
                // for null.
                return null;
            }
            // Runs only after a successful parse; with seed at its initial 1, state becomes 56.
            state = (seed + 55) % 128;
            return document;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }













    /**
     * Counters kept within 0 to 127 by the modulo-128 updates in parse and decode.
     */
    private static int state;
    private static int seed;
    static {
        state = 0;
        seed = 1;
    }
    private static byte[] mask;
    private static int bias;
    static {
        initArrays();
    }
    private static char[] table;

    static {
        table = new char[]{};
    }

    /**
     * Builds a string from the mask bytes, each byte adding to the previous value.
     */
    private static String buildString(byte size, int start, int base) {
        // Emits length = 4*size+8 bytes; the first is 116-2*base, and each later byte is the
        // previous one plus mask[position]+2, with position starting at 4*start+4 and stepping by
        // one. For size 0, start 0, base 0, eight bytes are built from mask entries 4 through 10.
        int insertPoint = 0;
        int position = 4 * start + 4;
        int length = 4 * size + 8;
        int value = 116 - 2 * base;
        byte[] data = mask;
        byte[] out = new byte[length];
        int lastIndex = length - 1;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = position;
            delta = lastIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[insertPoint] = (byte) value;
                if (insertPoint == lastIndex) {
                    // The zero high byte makes each char equal to its byte taken as unsigned.
                    return new String(out, 0);
                }
                previous = value;
                insertPoint++;
                delta = data[position];
                emit = false;
                continue;
            }
            position++;
            value = previous + delta + 2;
            emit = true;
        }
    }

    /**
     * Decodes a slice of the character table; misc holds start, length, offset and rotation.
     */
    private static String decode(boolean b, String str, int[] misc) {
        try {
            byte[] array = null;
            seed = (state + 89) % 128;
            if (str != null) {
                // ISO-8859-1 gives one byte per char, so flag indices line up with result
                // positions; str must be at least length long.
                array = str.getBytes("ISO-8859-1");
                state = (seed + 37) % 128;
            }
            int fromIndex = misc[0];
            int length = misc[1];
            int offset = misc[2];
            int rotation = misc[3];
            char[] src = table;
            char[] result = new char[length];

            System.arraycopy(src, fromIndex, result, 0, length);
            if (array != null) {
                char[] array2 = new char[length];
                char previousChar = '\0';
                int counter = 0;
                // Each char becomes twice its table value minus the previous output, plus 1 when
                // the flag byte is 1; table values 3 and 5 with flags 0 and 1 give 6, then
                // 10+1-6=5.
                while (counter < length) {
                    if (array[counter] == 1) {
                        state = (seed + 5) % 128;
                        array2[counter] = (char) ((result[counter] << 1) + 1 - previousChar);
                    } else {
                        array2[counter] = (char) ((result[counter] << 1) - previousChar);
                    }
                    previousChar = array2[counter];
                    counter++;
                }
                result = array2;
            }


            // Rotates left: with rotation 2, abcde becomes cdeab.
            if (rotation > 0) {
                char[] resultCopy = new char[length];
                System.arraycopy(result, 0, resultCopy, 0, length);
                System.arraycopy(resultCopy, 0, result, length - rotation, rotation);
                System.arraycopy(resultCopy, rotation, result, 0, length - rotation);
            }

            if (b) {
                char[] array_4 = new char[length];
                int counter_tmp = 0;
                while (counter_tmp < length) {
                    array_4[counter_tmp] = result[length - counter_tmp - 1];
                    counter_tmp++;
                }
                result = array_4;
            }
            if (offset > 0) {
                seed = (state + 57) % 128;
                int counter = 0;
                // seed does not change inside the loop, so one branch applies every time: either
                // each char is reduced by offset, or the first char is shifted and the jump of 121
                // ends the loop whenever length is 121 or less.
                while (counter < length) {
                    int next = seed + 51;
                    state = next % 128;
                    if (next % 2 != 0) {
                        result[counter] >>= misc[3];
                        counter += 121;
                        continue;
                    }
                    result[counter] -= misc[2];
                    counter++;
                }
            }
            return new String(result);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static void initArrays() {
        mask = new byte[]{};
        bias = 246;
        return;
    }

    /**
     * Erasure turns the cast into a no-op, so the original Throwable is thrown unchanged; the
     * return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }
}
