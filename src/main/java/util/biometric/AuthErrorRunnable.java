/*
 * Carries an error code and message from the platform prompt callback so they can be posted
 * through AuthSession and later handed to the listener stored in BiometricPromptCallback.
 */
package util.biometric;

class AuthErrorRunnable implements Runnable {
    final BiometricPromptCallback promptCallback;
    final int errMsgId;
    final CharSequence errString;
    private static int base64A = 0, base64B = 1;

    AuthErrorRunnable(BiometricPromptCallback promptCallback, int errMsgId, CharSequence errString) {
        this.promptCallback = promptCallback;
        this.errMsgId = errMsgId;
        this.errString = errString;
    }

    @Override
    public void run() {
        base64B = (base64A + 67) % 128;

        // The code and text captured at construction are forwarded unchanged to the listener.
        promptCallback.callbacks.onAuthenticationError(errMsgId, errString);
        base64B = (base64A + 51) % 128;

    }
}
