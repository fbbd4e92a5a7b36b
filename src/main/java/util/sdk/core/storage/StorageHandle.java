package util.sdk.core.storage;

/**
 * An opened entry of the password-protected storage, as the storage hands it out.
 */
public interface StorageHandle {
}
