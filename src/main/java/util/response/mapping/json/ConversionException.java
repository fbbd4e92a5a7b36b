package util.response.mapping.json;

import com.google.gson.JsonParseException;

/**
 * Thrown when JSON cannot be turned into the requested type.
 */
public class ConversionException extends JsonParseException {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
