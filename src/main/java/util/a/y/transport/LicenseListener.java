package util.a.y.transport;

/**
 * Hands the licence client the bytes it asks for.
 */
public interface LicenseListener {

    byte[] provideBytes();
}
