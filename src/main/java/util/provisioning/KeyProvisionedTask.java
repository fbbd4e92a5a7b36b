/*
 * Hands the provisioned key details to the app callback as a Runnable posted to the context's
 * handler, then releases the semaphore that notifyKeyProvisioned blocks on.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.DskppKeyInformation;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.util.concurrent.Semaphore;

class KeyProvisionedTask implements Runnable {
    final DskppProvisioningCallback callback;
    final DskppKeyInformation information;
    final Semaphore semaphore;
    final PinProvisioner outer;

    KeyProvisionedTask(PinProvisioner provisioner, DskppProvisioningCallback callback, DskppKeyInformation info, Semaphore sem) {
        this.outer = provisioner;
        this.callback = callback;
        this.information = info;
        this.semaphore = sem;
    }

    @Override
    public void run() {
        this.callback.onKeyProvisioned(this.outer.context.getLabel(), this.information);
        // Released only after the callback returns, so the provisioning thread never moves on
        // while the app is still handling the key.
        this.semaphore.release();
    }
}
