/*
 * Posted by BiometricPromptCallback when a presented biometric is not recognized; when run it
 * reports the failure to that callback's listener, with no code or message.
 */
package util.biometric;

class AuthFailedRunnable implements Runnable {

    final BiometricPromptCallback promptCallback;
    private static int matrixI = 0, matrixJ = 1;

    AuthFailedRunnable(BiometricPromptCallback promptCallback) {
        this.promptCallback = promptCallback;
    }

    @Override
    public void run() {
        matrixI = (matrixJ + 51) % 128;
        promptCallback.callbacks.onAuthenticationFailed();
        if (matrixI%2 != 0) {
            int trap = 64 / 0;
        }
    }
}
