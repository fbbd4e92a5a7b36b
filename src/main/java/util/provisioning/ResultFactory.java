/*
 * Creates a new ProvisioningWorker on each createResult call and updates a static counter along
 * the way.
 */
package util.provisioning;

import util.a.y.crypto.ProvisioningWorker;

public class ResultFactory {
    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;

    public ProvisioningWorker createResult() {
        int zero = 2 % 2;
        ProvisioningWorker worker = new ProvisioningWorker();
        // Opaque counter update; only its parity selects the branch
        int next = primaryCounter - ~13 - 1;
        secondaryCounter = next % 128;
        switch (next % 2 != 0 ? 96 : 13) {
            case 96:
                try {
                    ((ResultFactory) null).superHashCode();
                    return worker;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return worker;
        }
    }

    /**
     * Returns Object's hashCode for this instance, since ResultFactory extends Object directly.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
