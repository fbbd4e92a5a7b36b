package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.EnumMap;
import java.util.Map;

import util.check.EncodedSecureString;

/**
 * The parameters of a DSKPP provisioning run, each under its key.
 */
public class ParameterMap {

    /**
     * Keys of the provisioning parameters.
     */
    public enum ParamKey {
        DEVICE_ID, USERNAME, PASSWORD, PASSWORD_KEY, ALIAS, LABEL, CERT_TYPE, AUTH_TYPE, TIMEOUT,
        TOKEN_SECRET, SERVER_MODE, SOFT_PIN, AUTO_PIN, VERSION, SERVER_ADDRESS, DEVICE_TYPE,
        SIGNING_MODE, PLATFORM, SECRET, ACTIVATION, ENDPOINT, PRINCIPAL, HOST, REALM, DOMAIN,
        PASSPHRASE
    }

    private final Map<ParamKey, SecureString> values = new EnumMap<>(ParamKey.class);

    /**
     * Stores a secret value; null removes the key.
     */
    public void put(final ParamKey key, final SecureString value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Stores a plain value; null removes the key.
     */
    public void set(final ParamKey key, final String value) {
        put(key, value == null ? null : new EncodedSecureString(value));
    }

    /**
     * @return the value under the key, or null
     */
    public SecureString getSecure(final ParamKey key) {
        return values.get(key);
    }

    /**
     * @return the value under the key as text, or null
     */
    public String getString(final ParamKey key) {
        final SecureString value = values.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A run needs the server address, and either a stored alias or the device id, user name and password.
     *
     * @return true when those parameters are present and not empty
     */
    public boolean isValid() {
        if (!isSet(ParamKey.SERVER_ADDRESS)) {
            return false;
        }
        return isSet(ParamKey.ALIAS)
                || (isSet(ParamKey.DEVICE_ID) && isSet(ParamKey.USERNAME) && isSet(ParamKey.PASSWORD));
    }

    private boolean isSet(final ParamKey key) {
        final SecureString value = values.get(key);
        return value != null && value.stringLength() > 0;
    }
}
