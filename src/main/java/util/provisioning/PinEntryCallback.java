/*
 * Captures the server and user PINs from a provisioning PIN prompt as Command values, and lets the
 * code that started the prompt read them back afterward. An optional semaphore is released on both
 * entry and cancellation, so a waiting thread can resume and then call the getters.
 */
package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.otp.provisioning.DskppServerPinCallback;

import util.check.SecureCodec;
import util.nativeapi.bridge.Command;

import java.util.concurrent.Semaphore;

class PinEntryCallback implements DskppServerPinCallback {
    private Command serverPin;
    private Command userPin;
    private final Semaphore semaphore;

    /**
     * Without a semaphore the release step does nothing, so callers must not block waiting on this
     * instance.
     */
    PinEntryCallback() {
        this.semaphore = null;
    }

    PinEntryCallback(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override // com.welrotec.idp.mobile.otp.provisioning.DskppServerPinCallback
    public void onPinEntered(PinAuthInput serverPin, PinAuthInput userPin) {
        SecureCodec.checkAllNotNull(new Object[]{serverPin});
        SecureCodec.checkAllNotNull(new Object[]{userPin});
        // Keep private copies; the caller may wipe the originals.
        this.serverPin = ((Command) serverPin).clone();
        this.userPin = ((Command) userPin).clone();
        // Released only after both fields are set, so the woken thread finds both PINs.
        releaseSemaphore();
    }

    @Override // com.welrotec.idp.mobile.otp.provisioning.DskppServerPinCallback
    public void onPinEntryCancelled() {
        wipePins();
        releaseSemaphore();
    }

    // Wakes up the thread waiting for the PIN entry to finish, if any.
    private void releaseSemaphore() {
        if (this.semaphore != null) {
            this.semaphore.release();
        }
    }

    /**
     * Returns null if no PIN was ever entered.
     */
    Command getServerSecret() {
        if (this.serverPin == null) {
            return null;
        }
        return this.serverPin.copy();
    }

    Command getUserSecret() {
        if (this.userPin == null) {
            return null;
        }
        return this.userPin.copy();
    }

    /**
     * Fields are not cleared, so the getters still return non-null values after wiping.
     */
    public void wipePins() {
        if (this.serverPin != null) {
            this.serverPin.wipe();
        }
        if (this.userPin != null) {
            this.userPin.wipe();
        }
    }
}
