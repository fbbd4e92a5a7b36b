/*
 * Represents PIN-based provisioning for protocol V3 as a ProvisioningConfig. An instance built
 * through the public constructor or create carries an EncryptedPayload made at construction. An
 * instance made by withCause carries only a CodedException and leaves payload null. createCallback
 * builds a ParamsFactory from the current payload.
 */
package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.net.proto.CodedException;

public class PinProvisioning extends ProvisioningConfig {
    private EncryptedPayload payload;
    private CodedException cause;

    /**
     * Protocol is fixed at V3 and no payload is built, so getPayload returns null and getCause
     * returns the given exception.
     */
    public static PinProvisioning withCause(final CodedException cause) {
        final PinProvisioning provisioning = new PinProvisioning(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion());
        provisioning.cause = cause;
        return provisioning;
    }

    private PinProvisioning(final int version) {
        super(version);
    }

    public CodedException getCause() {
        return this.cause;
    }

    /**
     * Arguments are passed positionally. slot becomes EncryptedPayload's terminator, which must be
     * 255, and targetName becomes its slot, which must be 0 to 255. The boolean becomes
     * cleanPayload, which wipes signature and userData.
     */
    public PinProvisioning(final int slot, final int targetName, final int protocolVersion, final PinAuthInput signature, final SecureByteArray userData, boolean terminator) throws CodedException {
        super(protocolVersion);
        this.payload = new EncryptedPayload((byte) 2, slot, targetName, protocolVersion, signature, userData, terminator);
    }

    /**
     * Takes (targetName, slot) and passes them in that order into the constructor's (slot,
     * targetName) positions.
     */
    public static final PinProvisioning create(final int targetName, final int slot, final PinAuthInput challengeResponse, final SecureByteArray host, final boolean password) throws CodedException {
        final PinProvisioning provisioning = new PinProvisioning(targetName, slot, MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), challengeResponse, host, password);
        return provisioning;
    }

    public EncryptedPayload getPayload() {
        return this.payload;
    }

    @Override
    public void wipe() {
        this.payload.clear();
    }

    @Override
    public CallbackFactory createCallback(final String host) {
        ParamsFactory factory = new ParamsFactory(this.getPayload());
        return factory;
    }
}
