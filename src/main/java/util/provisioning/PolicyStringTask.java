/*
 * Runs on the handler thread for PinPolicyCallbacks.notifyStatus, passing the status message to
 * the app callback as an EncodedSecureString and then releasing the semaphore the caller waits on.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.util.concurrent.Semaphore;

import util.check.EncodedSecureString;

class PolicyStringTask implements Runnable {
    final DskppProvisioningCallback callback;
    final String message;
    final Semaphore semaphore;
    final PinPolicyCallbacks outer;

    PolicyStringTask(PinPolicyCallbacks callbacks, DskppProvisioningCallback callback, String msg, Semaphore sem) {
        this.outer = callbacks;
        this.callback = callback;
        this.message = msg;
        this.semaphore = sem;
    }

    @Override
    public void run() {
        this.callback.onPolicyStringProvided(this.outer.outer.context.getLabel(), new EncodedSecureString(this.message));
        // Without this release, notifyStatus would stay blocked until interrupted.
        this.semaphore.release();
    }
}
