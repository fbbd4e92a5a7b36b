/*
 * Runs on the handler thread for PinPolicyCallbacks.changePin. It asks the app callback to accept
 * the changed PIN and its name and secret pairs, stores the 0-or-1 verdict in the shared
 * one-element array, and releases the semaphore the caller waits on.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.util.List;
import java.util.concurrent.Semaphore;

class PolicyExtensionTask implements Runnable {
    final DskppProvisioningCallback callback;
    final List pairs;
    final SecureString secret;
    final Semaphore semaphore;
    final int[] resultHolder;
    final PinPolicyCallbacks outer;

    PolicyExtensionTask(PinPolicyCallbacks callbacks, int[] resultArray, DskppProvisioningCallback callback, SecureString secret, List pairList, Semaphore sem) {
        this.outer = callbacks;
        this.resultHolder = resultArray;
        this.callback = callback;
        this.secret = secret;
        this.pairs = pairList;
        this.semaphore = sem;
    }

    @Override
    public void run() {
        // 0 when the callback accepts the extension, 1 otherwise
        this.resultHolder[0] = this.callback.onPolicyExtensionProvided(this.outer.outer.context.getLabel(), this.secret, this.pairs) ? 0 : 1;
        // The verdict is written before this release, so changePin reads it only after it is set.
        this.semaphore.release();
    }
}
