package util.core.otp.config;

import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A section of a JSON configuration document: named values, sections and lists.
 */
public class ConfigDocument {

    /** Stands for a value that is absent; a lookup that finds nothing gives this or {@code null}. */
    public static final Object MISSING = new Object();

    private final JSONObject object;

    public ConfigDocument(final String text) throws ConfigException {
        try {
            this.object = new JSONObject(text);
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }

    ConfigDocument(final JSONObject object) {
        this.object = object;
    }

    /** The names in this section. */
    public Enumeration<String> keys() {
        return new IteratorEnumeration(object.keys());
    }

    /** The named value: a {@link ConfigDocument} for a section, a {@link ConfigNode} for a list, or {@code null}. */
    public Object get(final String name) {
        return wrap(object.opt(name));
    }

    /** The named section, or {@code null} if there is none. */
    public ConfigDocument getSection(final String name) throws ConfigException {
        final Object value = get(name);
        if (value == null || value instanceof ConfigDocument) {
            return (ConfigDocument) value;
        }
        throw new ConfigException(name);
    }

    public boolean has(final String name) {
        return object.has(name);
    }

    public int getInt(final String name) throws ConfigException {
        try {
            return object.getInt(name);
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }

    public boolean getBoolean(final String name) throws ConfigException {
        try {
            return object.getBoolean(name);
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }

    /** The named value as text. */
    public String getAttribute(final String name) throws ConfigException {
        try {
            return object.getString(name);
        } catch (JSONException e) {
            throw new ConfigException(e);
        }
    }

    /** The named list. */
    public ConfigNode getNode(final String name) throws ConfigException {
        final Object value = get(name);
        if (value instanceof ConfigNode) {
            return (ConfigNode) value;
        }
        throw new ConfigException(name);
    }

    static Object wrap(final Object value) {
        if (value instanceof JSONObject) {
            return new ConfigDocument((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new ConfigNode((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static final class IteratorEnumeration implements Enumeration<String> {

        private final Iterator<String> iterator;

        IteratorEnumeration(final Iterator<String> iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasMoreElements() {
            return iterator.hasNext();
        }

        @Override
        public String nextElement() {
            return iterator.next();
        }
    }
}
