package util.otp.config;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.TokenManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.net.proto.CodedException;

/**
 * Base of the token managers: the table of stored tokens (name, type, flags) and the state of the
 * tokens opened in this process (registered, expired, locked).
 * The stored token records themselves are kept by the native library (absent here); the table
 * below is its stand-in on the Java side and starts empty.
 */
public class BaseTokenManager implements TokenManager {

    /** The token table shared by all managers of the process. */
    protected final TokenStore tokenStore;

    public BaseTokenManager() {
        this.tokenStore = TokenStore.INSTANCE;
    }

    @Override
    public Set<String> getTokenNames() throws IdpStorageException {
        return tokenStore.getAll();
    }

    @Override
    public boolean removeToken(final String name) throws IdpException {
        return tokenStore.remove(name);
    }

    @Override
    public boolean removeToken(final Token token) throws IdpException {
        return removeToken(token.getName());
    }

    protected byte getTokenType(final String name) throws IdpStorageException, CodedException {
        return tokenStore.entry(name).type;
    }

    protected byte getTokenFlags(final String name) throws IdpStorageException {
        return tokenStore.entry(name).flags;
    }

    /** Whether the token is stored. */
    protected boolean isKnownToken(final String name) {
        return tokenStore.contains(name);
    }

    /** Whether the token is not opened, or was opened with custom data that was since dropped. */
    protected boolean isExpired(final String name) {
        final TokenStore.Entry entry = tokenStore.find(name);
        return entry == null || !entry.registered;
    }

    /** Whether the token is held by another opening. */
    protected boolean isLocked(final String name) {
        final TokenStore.Entry entry = tokenStore.find(name);
        return entry != null && entry.locked;
    }

    /** Releases the token's hold. */
    protected void releaseToken(final String name) {
        final TokenStore.Entry entry = tokenStore.find(name);
        if (entry != null) {
            entry.locked = false;
        }
    }

    /** Opens the token with the caller's device-fingerprint custom data. */
    protected void registerToken(final String name, final byte[] customData) {
        final TokenStore.Entry entry = tokenStore.find(name);
        if (entry != null) {
            entry.customData = customData != null ? customData.clone() : null;
            entry.registered = true;
        }
    }

    /** Makes sure the token table can be read before a token is opened. */
    protected void verifyDevice() throws IdpStorageException {
        tokenStore.getAll();
    }

    /** Makes sure the token table can be read before a token is provisioned. */
    protected void verifyEnvironment() throws IdpStorageException {
        tokenStore.getAll();
    }

    /** Applies the root policy of the OTP configuration to the named token. */
    protected void applyRootPolicy(final OtpConfiguration.TokenRootPolicy policy, final String name)
            throws IdpException {
        switch (policy) {
            case REMOVE_TOKEN:
                removeToken(name);
                break;
            case REMOVE_ALL_TOKENS:
                for (final String each : getTokenNames()) {
                    removeToken(each);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The table of stored tokens of this process.
     */
    public static final class TokenStore {

        static final TokenStore INSTANCE = new TokenStore();

        private final Map<String, Entry> entries = new HashMap<String, Entry>();

        static final class Entry {
            final byte type;
            final byte flags;
            byte[] customData;
            boolean registered;
            boolean locked;

            Entry(final byte type, final byte flags) {
                this.type = type;
                this.flags = flags;
            }
        }

        /** The names of all stored tokens, as a copy. */
        public synchronized Set<String> getAll() {
            return new HashSet<String>(entries.keySet());
        }

        synchronized boolean contains(final String name) {
            return entries.containsKey(name);
        }

        synchronized Entry find(final String name) {
            return entries.get(name);
        }

        synchronized Entry entry(final String name) throws IdpStorageException {
            final Entry entry = entries.get(name);
            if (entry == null) {
                throw new IdpStorageException(name);
            }
            return entry;
        }

        synchronized boolean remove(final String name) {
            return entries.remove(name) != null;
        }
    }
}
