package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.otp.provisioning.DskppLocalPinCallback;

import util.nativeapi.bridge.Command;
import util.check.SecureCodec;

import java.util.concurrent.Semaphore;

/**
 * Local pin callback for DSKPP provisioning that keeps a copy of the entered pin.
 */
class PinEntryCallback2 implements DskppLocalPinCallback {
    private Command pinData;
    /**
     * Optional semaphore released once the pin has been entered or the entry was cancelled,
     * so that a waiting thread can continue. It is null when nobody waits.
     */
    private final Semaphore releaseSignal;

    /**
     * Built without a semaphore, the callback signals nobody, and the release is skipped.
     */
    PinEntryCallback2() {
        this.releaseSignal = null;
    }

    PinEntryCallback2(Semaphore releaseSignal) {
        this.releaseSignal = releaseSignal;
    }

    @Override
    public void onPinEntered(PinAuthInput tokenPin) {
        SecureCodec.checkAllNotNull(tokenPin);
        this.pinData = ((Command) tokenPin).copy();
        // Release only after the pin is stored, so a thread woken by the semaphore reads the new
        // pin data.
        releaseSemaphore();
    }

    @Override
    public void onPinEntryCancelled() {
        clearPinData();
        // Cancellation also releases, so a waiting thread is not blocked forever when no pin
        // arrives.
        releaseSemaphore();
    }

    private void releaseSemaphore() {
        if (releaseSignal != null) {
            releaseSignal.release();
        }
    }

    /**
     * Returns a copy of the entered pin, or null if no pin was entered.
     */
    Command getPinData() {
        final Command data = (pinData == null) ? null : pinData.copy();
        return data;
    }

    public void clearPinData() {
        if (pinData != null) {
            pinData.wipe();
        }
    }
}
