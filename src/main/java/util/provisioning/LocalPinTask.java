/*
 * Runs on the context's handler thread to ask the app for a local PIN, passing along the
 * PinEntryCallback2 that requestLocalPin waits on.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

class LocalPinTask implements Runnable {
    final DskppProvisioningCallback callback;
    final DskppPinPolicy policy;
    final PinEntryCallback2 entryCallback;
    final PinProvisioner outer;

    LocalPinTask(PinProvisioner provisioner, DskppProvisioningCallback callback, DskppPinPolicy policy, PinEntryCallback2 entryCallback) {
        this.outer = provisioner;
        this.callback = callback;
        this.policy = policy;
        this.entryCallback = entryCallback;
    }

    @Override
    public void run() {
        // Nothing is released here; the waiting thread depends on entryCallback, which was built
        // around the caller's semaphore.
        this.callback.onLocalPinRequested(this.outer.context.getLabel(), this.policy, this.entryCallback);
    }
}
