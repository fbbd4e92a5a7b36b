package util.idp.session;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;

import util.secure.core.check.CheckData;
import util.secure.core.credential.CredentialManager;
import util.credential.store.SecretStore;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;

/**
 * <p>
 * Authorized session credentials holding.
 * <p>
 */

public final class AuthSession
        implements
        Observer {

    /**
     * Internal instance.
     */
    private static AuthSession INSTANCE = null;

    /**
     * Activated credentials.
     */
    protected static CheckData credentials = null;

    /**
     * Alias of the activated credentials.
     */
    private static String credentialsAlias = null;

    /**
     * Credentials manager.
     */
    protected static CredentialManager manager = null;

    /**
     * Used for decode data.
     */
    private static char[] DECODE_TABLE;

    /**
     * Decoder implementation optimisation parameter.
     */
    private static int DECODE_SHIFT;

    /**
     * Decoder implementation switch.
     */
    private static boolean useReverse;

    /**
     * Decoder implementation switch: chars buffer instead of indices.
     */
    private static boolean useChars;

    static {
        initTables();
    }

    /**
     * Hide constructor.
     */
    protected AuthSession() {
        manager = (CredentialManager) ActivationManager.getInstance().getStore();

        manager.addObserver( this );
    }

    /**
     * Return secret bytes from store.
     *
     * @param alias secret alias to load
     */
    public static byte[] getSecret( String alias )
            throws PasswordManagerException, CodedException {

        loadSession( alias );
        return credentials.bytes();
    }

    /**
     * Load secret.
     *
     * @param alias secret alias to load
     */
    protected static void loadSession( String alias )
            throws PasswordManagerException, CodedException {

        SecureByteArray temp = null;

        try {
            if( credentials == null || !alias.equals( credentialsAlias ) ) {
                if( INSTANCE == null ) {
                    // register instance for observer
                    INSTANCE = new AuthSession();
                }
                final SecretStore store = (SecretStore) ActivationManager.getInstance().getStore();
                // retrieve secure byte array from secure storage
                temp = store.getSecret( alias );
                if( credentials != null ) {
                    credentials.clear();
                }
                credentials = new CheckData( temp.toByteArray(), true );
                credentialsAlias = alias;
            }
        } finally {
            if( temp != null ) {
                temp.wipe();
            }
        }
    }

    /**
     * Un-bind credentials and delete the stored secret.
     */
    public static void unlock( String alias )
            throws IOException {

        lock();
        SecretStore store = (SecretStore) ActivationManager.getInstance().getStore();
        try {
            store.deleteSecret( alias );
        } catch( PasswordManagerException exc ) {
            //ignore
        }
    }

    /**
     * Un-bind credentials.
     */
    public static void lock() {
        if( credentials != null ) {
            credentials.clear();
            credentials = null;
            // deregister instance for observer
            manager.deleteObserver( INSTANCE );
            INSTANCE = null;
        }
    }

    /**
     * Called when the credentials manager notifies its observers.
     *
     * @param observable an observer
     * @param arg        attached parameters
     */
    @Override
    public synchronized void update( Observable observable, Object arg ) {

        if( arg instanceof String ) {

            if( ( (String) arg ).equals( decodeString( null, null, "",
                    127 ).intern() ) ) {

                lock();
            }
        }
    }

    static void initTables() {
        DECODE_SHIFT = 0x58;
        DECODE_TABLE = new char[] {};
        useReverse = true;
        useChars = true;
    }

    /**
     * Return decoded string.
     *
     * @param chars chars buffer
     * @param indices indices buffer
     * @param bytes bytes buffer
     * @param offset decode table offset
     * @return decoded string
     */
    private static String decodeString( String chars, int[] indices, String bytes,
            int offset ) {

        final byte[] _bytes;
        try {
            _bytes = bytes == null ? null : bytes.getBytes( "" );
        } catch( UnsupportedEncodingException exc ) {
            throw throwUnchecked( exc );
        }
        final char[] _chars = chars == null ? null : chars.toCharArray();
        final int[] _indices = indices;
        final int off = offset;
        final char[] decodeTable = DECODE_TABLE;
        final int decodeShift = DECODE_SHIFT;
        char[] newChars = null;

        if( useReverse ) {
            newChars = new char[_bytes.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_bytes[j - 1] + off] - decodeShift );
            }
            return new String( newChars );
        }

        if( useChars ) {
            newChars = new char[_chars.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_chars[j - 1] - off] - decodeShift );
            }
        } else {
            newChars = new char[_indices.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_indices[j - 1] - off] - decodeShift );
            }
        }

        return new String( newChars );
    }

    /**
     * Rethrows a checked exception without declaring it.
     *
     * @param thrown exception to rethrow
     * @return never returns
     */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException throwUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
