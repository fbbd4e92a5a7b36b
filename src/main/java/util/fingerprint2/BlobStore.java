package util.fingerprint2;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;
import java.util.Set;

/**
 * A store of blob rows, each row a map from column name to bytes, found by its key.
 */
public interface BlobStore {

    /**
     * The columns of a row.
     */
    enum ColumnName {
        ID("id"),
        GROUP_NAME("group_name"),
        USER_NAME("user_name"),
        WRAPPED_INTERNAL_KEY("wrapped_internal_key"),
        WRAPPED_SECRET_KEY("wrapped_secret_key"),
        KEYSTORE_INTERNAL_KEY_ALIAS("keystore_internal_key_alias"),
        INTERNAL_KEY_ALG("internal_key_alg"),
        FILESYSTEM_FILENAMES("filesystem_filenames"),
        WRAPPING_IV("wrapping_iv"),
        SECRET_IV("secret_iv"),
        SECRET_SALT("secret_salt"),
        KEY_DERIVATION_PARAMS("key_derivation_params");

        private final String name;

        ColumnName(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    Set<String> listKeys() throws IdpStorageException;

    Map<String, byte[]> loadEntries(String key) throws IdpStorageException;

    byte[] getBlob(String key, String fieldName) throws IdpStorageException;

    void putEntry(String key, Map<String, byte[]> fieldMap) throws IdpStorageException;

    boolean removeEntry(String key) throws IdpStorageException;

    boolean containsEntry(String key) throws IdpStorageException;
}
