package util.idp.storage.api;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;

/**
 * Persistent entries, each a map of column name to blob, under a numeric id.
 */
public interface EntryStore {

    Map<String, byte[]> read(long id) throws IdpStorageException;

    void insert(long id, Map<String, byte[]> data) throws IdpStorageException;

    void update(long id, Map<String, byte[]> data) throws IdpStorageException;

    boolean delete(long id) throws IdpStorageException;

    boolean exists(long id) throws IdpStorageException;
}
