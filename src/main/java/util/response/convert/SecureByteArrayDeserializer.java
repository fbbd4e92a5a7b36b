/*
 * Reads a JSON string as Base64 text and decodes it into a SecureByteArray through SecureCodec,
 * the reading half of the SecureByteArray handling in ConverterFactory. The second argument to
 * decodeBase64 is a short string that decode produces at run time from cipherChars and that is
 * interned before use. deserialize only delegates to toSecureBytes and updates the shared guard
 * counters.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import util.check.SecureCodec;

public class SecureByteArrayDeserializer implements JsonDeserializer<Object> {
    private static char[] cipherChars = {'\u95fa', '\u2cc4', '\ue797', '\ube3f', '\u716b'};
    /**
     * decode combines this mask with the index, and only the low 16 bits of each result survive
     * the cast to char.
     */
    private static long cipherMask = -6094803373019252417L;
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public SecureByteArray toSecureBytes(JsonElement jsonValue, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        int next = guardCounter + 31;
        guardState = next % 128;
        SecureByteArray array;
        // getAsString accepts a JSON string or number but throws for an object or array.
        String text = jsonValue.getAsJsonPrimitive().getAsString();
        try {
            array = SecureCodec.decodeBase64(text, decode(5, '\u95af', 0).intern());
        } catch (UnsupportedEncodingException e) {
            // An UnsupportedEncodingException from the codec is rethrown as JsonParseException, so
            // callers of fromJson see Gson's own error type.
            throw new JsonParseException(e);
        }
        next = guardCounter + 43;
        guardState = next % 128;
        if (next % 2 != 0) {
            ((SecureByteArrayDeserializer) null).baseHashCode();
        }
        return array;
    }

    @Override
    public Object deserialize(JsonElement jsonValue, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        int next = guardState + 15;
        guardCounter = next % 128;
        SecureByteArray array = toSecureBytes(jsonValue, type, conversionContext);
        next = guardState + 123;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return array;
    }

    // Decodes an obfuscated string constant from cipherChars.
    private static String decode(int count, char mask, int offset) {
        int next = guardCounter + 53;
        guardState = next % 128;
        char[] chars = new char[count];
        int index = next % 2 != 0 ? 1 : 0;
        while (index < count) {
            int step = guardState + 109;
            guardCounter = step % 128;
            if (step % 2 == 0) {
                chars[index] = (char) (int) ((cipherChars[offset * index] | index & cipherMask) ^ mask);
                index += 37;
            } else {
                chars[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherMask ^ mask);
                index++;
            }
        }
        return new String(chars);
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
