/*
 * Delivers an IdpException caught while protecting or storing the token after a match to the
 * listener's onError, once posted through AuthSession.
 */
package util.biometric;

import com.welrotec.idp.mobile.core.IdpException;

import java.util.Objects;

class IdpErrorRunnable implements Runnable {

    final BiometricPromptCallback promptCallback;
    final IdpException error;
    private static int bitI = 0, bitJ = 1;

    IdpErrorRunnable(BiometricPromptCallback promptCallback, IdpException e) {
        this.promptCallback = promptCallback;
        this.error = e;
    }

    @Override
    public void run() {
        bitJ = (bitI + 67) % 128;

        // Only onError is called; the listener gets no FingerprintAuth on this path.
        promptCallback.callbacks.onError(error);
        bitJ = (bitI + 59) % 128;
        if (bitJ%2 == 0) {
            Objects.requireNonNull(null);
        }
    }
}
