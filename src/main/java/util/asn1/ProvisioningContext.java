package util.asn1;

import java.io.OutputStream;

/**
 * The output that sequences write their encoding to.
 */
public class ProvisioningContext extends Output {

    public ProvisioningContext(OutputStream out) {
        super(out);
    }
}
