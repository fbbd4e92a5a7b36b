package util.sdk.core.data;

/**
 * Writes {@link Params} as JSON text.
 */
public final class Converter {

    public String convert(Params params) {
        return params.values.toString();
    }
}
