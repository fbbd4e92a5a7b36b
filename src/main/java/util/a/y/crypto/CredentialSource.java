package util.a.y.crypto;

/**
 * A request message that carries the client's secrets.
 */
interface CredentialSource extends ProvisioningResponse {

    String getName2();

    boolean isLocked();

    void wipeSecrets();

    @Override
    default String defaultValue() {
        return getName2();
    }

    @Override
    default boolean isValid() {
        return !isLocked();
    }

    @Override
    default void wipeAll() {
        wipeSecrets();
    }
}
