/*
 * Posted first on a successful match, before the token blob is produced, so the listener learns
 * the biometric check passed.
 */
package util.biometric;

class AuthSucceededRunnable implements Runnable {

    final BiometricPromptCallback promptCallback;
    private static int idpI = 0, idpJ = 1;

    AuthSucceededRunnable(BiometricPromptCallback promptCallback) {
        this.promptCallback = promptCallback;
    }

    @Override
    public void run() {
        idpI = (idpJ + 13) % 128;

        // A separate SuccessRunnable carries the stored token when protection succeeds.
        promptCallback.callbacks.onAuthenticationSucceeded();
        if (idpI%2 != 0) {
            int trap = 36 / 0;
        }
    }
}
