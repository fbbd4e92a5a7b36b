package util.licensing.sdk.storage;

/**
 * Storage of the licence client: supplies the device-bound key bytes.
 */
public interface ByteSupplier {

    byte[] getDeviceIdBytes();
}
