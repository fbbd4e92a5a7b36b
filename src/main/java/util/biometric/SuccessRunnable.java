/*
 * Final success step: once posted through AuthSession, it hands the listener the FingerprintAuth
 * whose protected blob BiometricPromptCallback stored before posting.
 */
package util.biometric;

import java.util.Objects;

import util.fingerprint2.FingerprintAuth;

class SuccessRunnable implements Runnable {

    final BiometricPromptCallback promptCallback;
    final FingerprintAuth fingerprintAuth;
    private static int tokenI = 0, tokenJ = 1;

    SuccessRunnable(BiometricPromptCallback promptCallback, FingerprintAuth fingerprintAuth) {
        this.promptCallback = promptCallback;
        this.fingerprintAuth = fingerprintAuth;
    }

    @Override
    public void run() {
        tokenJ = (tokenI + 115) % 128;

        // The listener receives the same FingerprintAuth reference that was built and stored in
        // onAuthenticationSucceeded.
        promptCallback.callbacks.onSuccess(fingerprintAuth);
        tokenJ = (tokenI + 29) % 128;
        if (tokenJ%2 == 0) {
            Objects.requireNonNull(null);
        }
    }
}
