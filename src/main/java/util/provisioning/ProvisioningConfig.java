/*
 * Abstract provisioning configuration built from a version number; subclasses supply the
 * CallbackFactory to use for a given string.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

public abstract class ProvisioningConfig extends ProvisioningConfiguration
{
    // State vars for code diversity
    private static int _s_state_counter = 0;
    private static int _s_state_seed = 1;
    
    /**
     * Returns the inherited protocolVersion field, not a separate flags value.
     */
    public int getFlags() {
        _s_state_counter = (_s_state_seed + 115) % 128;
        final int value = protocolVersion;
        _s_state_seed = (_s_state_counter + 7) % 128;
        return value;
    }
    
    public ProvisioningConfig(final int version) {
        super(version);
    }
    
    public abstract CallbackFactory createCallback(String arg0);
}
