/*
 * Lets a dialog button end the attempt: a click cancels the shared CancellationSignal, whose
 * listener then posts a cancel error through the same AuthSession to the same callbacks.
 * CancelSignalListener reaches the session and callbacks through this object's fields, so all
 * three are fixed at construction.
 */
package util.biometric;

import android.content.DialogInterface;
import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthenticationCallbacks;

class BiometricDialogClickListener implements DialogInterface.OnClickListener {

    final CancellationSignal signal;
    final BiometricAuthenticationCallbacks callbacks;
    final AuthSession authSession;
    private static int unicodeI = 0, unicodeJ = 1;

    BiometricDialogClickListener(AuthSession authSession, CancellationSignal signal, BiometricAuthenticationCallbacks callbacks) {
        this.authSession = authSession;
        this.signal = signal;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The listener is attached before cancel() so the cancellation reaches it. Android calls a
        // listener set on an already-cancelled signal at once, so each later click posts another
        // cancel error.
        signal.setOnCancelListener(new CancelSignalListener(this));
        signal.cancel();
        unicodeJ = (unicodeI + 25) % 128;

    }
}
