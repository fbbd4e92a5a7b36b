package util.a.y.crypto;

/**
 * Base of the response messages: the configuration fields and the message name.
 */
abstract class Header extends ConfigStore implements ProvisioningResponse {

    public abstract String getName3();

    public abstract void wipe();

    @Override
    public String defaultValue() {
        return getName3();
    }

    @Override
    public void wipeAll() {
        wipe();
    }
}
