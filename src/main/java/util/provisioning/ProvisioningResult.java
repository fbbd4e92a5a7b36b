package util.provisioning;

/**
 * The result of a provisioning exchange, handed to the token store.
 */
public abstract class ProvisioningResult {

    /**
     * @return the provisioning protocol version of the result.
     */
    public abstract int getVersion();

    /**
     * Wipes the secret material of the result.
     */
    public abstract void reset();
}
