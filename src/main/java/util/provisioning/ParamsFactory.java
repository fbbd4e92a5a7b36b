/*
 * Turns an EncryptedPayload into a ProvisioningV3Params by copying six of its fields; the payload
 * is fixed once at construction and read again on each createResult call.
 */
package util.provisioning;

import util.check.SecureCodec;

public class ParamsFactory implements CallbackFactory {

    @Override
    public ProvisioningResponse createResult() {
        int zero = 2 % 2;

        // The payload's version fills the aType slot that ProvisioningV3Params validates, so a
        // version of 1 demands a 16-byte ciphertext and a data length of 16.
        ProvisioningResponse pr = new ProvisioningV3Params(source.getVersion(), source.getDataLength(), source.getTerminator(),
                source.getSlot(), source.getIv(), source.getCiphertext());

        // Opaque counter update; the result is not used
        int current = primaryCounter;
        int inverted = current ^ ~35;
        // This reduces to current + 35; primaryCounter is never written in this class, so
        // secondaryCounter becomes 36 on every call.
        int next = (current & 0x23) - ~(current ^ 0x23 | current & 0x23) - 1;
        secondaryCounter = next % 128;
        if (next % 2 != 0) {}
        return pr;
    }

    private EncryptedPayload source = null;

    /*@
     * %PARAMETERS%
     * aSource   The source record to use to create result
     */
    public ParamsFactory(final EncryptedPayload aSource) {
        super();

        SecureCodec.checkAllNotNull(new Object[] { aSource });
        source = aSource;
    }

    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;
}
