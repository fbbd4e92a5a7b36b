/*
 * Read access to a stored set of names; both queries may throw IdpStorageException.
 */
package util.registry;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Set;

public interface TokenRegistry {
    public Set<String> getNames() throws IdpStorageException;

    public boolean contains(String name) throws IdpStorageException;
}
