/*
 * Runs when the dialog's CancellationSignal is cancelled and posts a CancelErrorRunnable through
 * the click listener's AuthSession, so cancellation reaches the same callbacks as every other
 * outcome.
 */
package util.biometric;

import android.os.CancellationSignal;

class CancelSignalListener implements CancellationSignal.OnCancelListener {

    final BiometricDialogClickListener clickListener;
    private static int unicodeA = 0, unicodeB = 1;

    @Override
    public void onCancel() {
        clickListener.authSession.post(new CancelErrorRunnable(this));
        unicodeB = (unicodeA + 111) % 128;
    }

    CancelSignalListener(BiometricDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
