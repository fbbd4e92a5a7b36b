package com.welrotec.idp.mobile.otp.provisioning;

/**
 * The versions of the DSKPP provisioning protocol.
 */
public enum DskppProvisioningProtocol {
    PROVISIONING_PROTOCOL_V1(1),
    PROVISIONING_PROTOCOL_V2(2),
    PROVISIONING_PROTOCOL_V3(3),
    PROVISIONING_PROTOCOL_V4(4),
    PROVISIONING_PROTOCOL_V5(5);

    private final int version;

    DskppProvisioningProtocol(final int version) {
        this.version = version;
    }

    /**
     * @return the version number sent on the wire.
     */
    public int getVersion() {
        return version;
    }
}
