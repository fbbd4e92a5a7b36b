package util.core.otp.config;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list in a JSON configuration document.
 */
public class ConfigNode {

    private final JSONArray array;

    ConfigNode(final JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    /** The number of entries; same as {@link #size()}. */
    public int getChildCount() {
        return size();
    }

    /** The entry at {@code index}: a {@link ConfigDocument}, a {@link ConfigNode} or a plain value. */
    public Object getNode(final int index) throws ConfigException {
        try {
            return ConfigDocument.wrap(array.get(index));
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }

    /** The entry at {@code index} as text. */
    public String getValue(final int index) throws ConfigException {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }
}
