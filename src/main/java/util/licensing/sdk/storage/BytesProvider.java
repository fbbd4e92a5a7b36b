package util.licensing.sdk.storage;

/**
 * Preferences of the licence client, as bytes.
 */
public interface BytesProvider {

    byte[] getBytes();
}
