package util.sdk.core.data;

import com.google.gson.JsonObject;

/**
 * Named values of a reply body, in the order they are put.
 */
public final class Params {
    final JsonObject values = new JsonObject();

    public void putInteger(String name, int value) {
        values.addProperty(name, value);
    }

    public void putString(String name, String value) {
        values.addProperty(name, value);
    }
}
