/*
 * Lets Gson turn a JSON string into a SecureString. deserialize passes each element to
 * toSecureString, which reads it as a primitive string and wraps it in an EncodedSecureString
 * together with a second string built by decode. decode shifts each character of its source by
 * base minus offset, then may rotate and reverse the result. All three methods read and rewrite
 * the static counters sequence and checkpoint, and the static initializer sets offset before any
 * decode call.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import util.check.EncodedSecureString;

public class SecureStringConverter implements JsonDeserializer<Object> {

    /**
     * Subtracted from every shifted character in decode; with base 190 the net shift is plus 68.
     */
    private static int offset;
    private static int sequence = 0;
    private static int checkpoint = 1;

    static {
        offset = 122;
    }

    public SecureString toSecureString(JsonElement content, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        int padding = 2 % 2;
        // getAsJsonPrimitive throws IllegalStateException for an object, array or JSON null, so
        // only primitive values reach EncodedSecureString.
        String text = content.getAsJsonPrimitive().getAsString();
        // intern returns the pooled canonical instance, so equal decoded strings share one object.
        SecureString string = new EncodedSecureString(text, decode(4, 190, 5, "", false).intern());
        int current = checkpoint;
        int delta = -5;
        // (a & 5) + (a | 5) equals a + 5, so checkpoint 1 gives sequence 6.
        int next = (current & -delta) + (current | -delta);
        sequence = next % 128;
        if (next % 2 != 0) {}
        return string;
    }

    @Override
    public Object deserialize(JsonElement jsonValue, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        int padding = 2 % 2;
        // With checkpoint 1, next is 96, which is even and takes the default branch.
        int next = checkpoint + 95;
        sequence = next % 128;
        SecureString string;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                string = toSecureString(jsonValue, type, conversionContext);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                string = toSecureString(jsonValue, type, conversionContext);
                break;
        }
        return string;
    }

    // Decodes an obfuscated string: shifts each char, then optionally rotates and reverses the result.
    private static String decode(int rotation, int base, int length, String source, boolean reverse) {
        Object chars = source;
        int padding = 2 % 2;
        // A null source skips the char-array conversion.
        switch (chars != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int next = sequence + 107;
                    checkpoint = next % 128;
                    switch (next % 2 == 0 ? 1 : 0) {
                        case 0:
                            chars = ((String) chars).toCharArray();
                            break;
                        default:
                            chars = ((String) chars).toCharArray();
                            try {
                                int zero = 89 / 0;
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                    int after = checkpoint + 29;
                    sequence = after % 128;
                    if (after % 2 != 0) {
                        int filler = 4 % 5;
                        break;
                    }
                    int filler = 2 % 2;
                    break;
                }
        }
        char[] input = (char[]) chars;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int next = checkpoint + 125;
            sequence = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    result[index] = (char) (base % input[index]);
                    result[index] /= offset;
                    index += 60;
                    continue;
                default:
                    // Each output char is base plus the input char minus offset, kept to 16 bits:
                    // with base 190 and offset 122, 'A' (65) becomes 133.
                    result[index] = (char) (base + input[index]);
                    result[index] -= offset;
                    index++;
                    continue;
            }
        }
        switch (rotation > 0 ? 84 : 63) {
            case 63:
                break;
            default:
                {
                    // Rotates left by rotation, moving the first rotation chars to the end, so
                    // abcde with rotation 4 becomes eabcd. Rotation must not exceed length, or
                    // arraycopy gets a negative position.
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - rotation, rotation);
                    System.arraycopy(copy, rotation, result, 0, length - rotation);
                    int next = sequence + 67;
                    checkpoint = next % 128;
                    if (next % 2 == 0) {}
                    int filler = 2 % 2;
                    break;
                }
        }
        if (reverse) {
            char[] reversed = new char[length];
            int position = 0;
            int filler = 2 % 2;
            while (position < length) {
                int next = checkpoint + 73;
                sequence = next % 128;
                if (next % 2 != 0) {
                    reversed[position] = result[length / position >> 0];
                    position += 53;
                    continue;
                }
                // Reads from the end, so the output is the rotated text back to front.
                reversed[position] = result[length - position - 1];
                position++;
            }
            result = reversed;
        }
        return new String(result);
    }
}
