package util.idp.store;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.IOException;
import java.util.Set;

import util.net.proto.CodedException;

/**
 * <p>
 * Provide secured storage.
 * <p>
 */

public interface SecureStorage {

    /**
     * Resets the storage.
     */
    void reset() throws IOException, CodedException;

    /**
     * Returns stored keys.
     *
     * @return stored keys
     */
    Set<String> keys() throws IOException;

    /**
     * Loads data stored under the given key.
     *
     * @param key data identifier
     * @return stored data
     */
    byte[] load( String key )
            throws IOException;

    /**
     * Passes a secure string to the storage.
     *
     * @param key  secure string value
     */
    void store( SecureString key );

    /**
     * Returns true if the storage is empty.
     *
     * @return true if the storage is empty
     */
    boolean isEmpty()
            throws IOException;


    /**
     * Flush, the storage.
     */
    void flush()
            throws IOException;
}
