/*
 * Adapts the worker's PIN policy hooks to the app callback: describing and applying a policy go to
 * the PinProvisioner's server-PIN and local-PIN requests, while status messages and PIN changes go
 * straight to the app callback. Those last two follow a shared thread rule. Off the handler's
 * thread, they post a task and block on a zero-permit semaphore until the task releases it. On
 * that thread, or with no handler, they call the callback directly, since waiting there would
 * block the very thread the task needs.
 */
package util.provisioning;

import android.os.Handler;
import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.util.List;
import java.util.concurrent.Semaphore;

import util.a.y.crypto.PinPolicyHandler;
import util.check.EncodedSecureString;

class PinPolicyCallbacks implements PinPolicyHandler {
    final PinProvisioner outer;

    PinPolicyCallbacks(PinProvisioner provisioner) {
        this.outer = provisioner;
    }

    @Override
    public String describePolicy(DskppPinPolicy policy) {
        return this.outer.requestServerPin(policy);
    }

    @Override
    public void applyPolicy(DskppPinPolicy policy) {
        this.outer.requestLocalPin(policy);
    }

    @Override
    public void notifyStatus(String message) {
        final Handler handler = this.outer.context.getHandler();
        final DskppProvisioningCallback callback = this.outer.context.getCallback();
        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            Semaphore semaphore = new Semaphore(0);
            handler.post(new PolicyStringTask(this, callback, message, semaphore));
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // stop waiting
            }
            return;
        }
        callback.onPolicyStringProvided(this.outer.context.getLabel(), new EncodedSecureString(message));
    }

    @Override
    public int changePin(SecureString pin, List<Pair<String, SecureString>> pairs) {
        final Handler handler = this.outer.context.getHandler();
        final DskppProvisioningCallback callback = this.outer.context.getCallback();
        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            Semaphore semaphore = new Semaphore(0);
            // The posted task writes the verdict here on the handler thread; the release and
            // acquire pair makes that write visible once acquire returns.
            int[] resultHolder = new int[1];
            handler.post(new PolicyExtensionTask(this, resultHolder, callback, pin, pairs, semaphore));
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // An interrupted wait is reported as 1, the same code as a rejected extension.
                return 1;
            }
            return resultHolder[0];
        }

        boolean passed = callback.onPolicyExtensionProvided(this.outer.context.getLabel(), pin, pairs);
        return passed ? 0 : 1;
    }
}
