package util.a.y.crypto;

/**
 * A message of the provisioning exchange, sent or received.
 */
interface ProvisioningResponse {

    /**
     * @return the name of the message
     */
    String defaultValue();

    /**
     * @return the name of the message, as the worker checks it
     */
    default String getMessage() {
        return defaultValue();
    }

    /**
     * @return true when the message reports success
     */
    boolean isValid();

    /**
     * Wipes the secrets that the message holds.
     */
    void wipeAll();
}
