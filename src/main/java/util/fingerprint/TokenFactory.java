package util.fingerprint;

import com.welrotec.idp.mobile.core.IdpStorageException;

/**
 * Stand-in for the native token store, which opens a stored token's context and key session.
 * The token records are kept by the native library, which is absent here: opening one fails.
 */
public final class TokenFactory {

    private TokenFactory() {
    }

    public static CardContext createCardContext(final String keyId, final byte[] customData)
            throws IdpStorageException {
        throw new IdpStorageException(keyId);
    }

    public static CardSession createCardSession(final String keyId, final byte[] customData)
            throws IdpStorageException {
        throw new IdpStorageException(keyId);
    }
}
