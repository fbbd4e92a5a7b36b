/*
 * Relays a help code and message from the prompt callback to its listener once posted through
 * AuthSession, keeping both values exactly as the platform supplied them.
 */
package util.biometric;

import java.util.Objects;

class AuthHelpRunnable implements Runnable {

    final BiometricPromptCallback promptCallback;
    final int helpCode;
    final CharSequence helpString;
    private static int fontI = 0, fontJ = 1;

    AuthHelpRunnable(BiometricPromptCallback promptCallback, int helpCode, CharSequence helpString) {
        this.promptCallback = promptCallback;
        this.helpCode = helpCode;
        this.helpString = helpString;
    }

    @Override
    public void run() {
        fontJ = (fontI + 15) % 128;

        // Runs after posting, so the listener sees help in the same order as the other posted
        // results.
        promptCallback.callbacks.onAuthenticationHelp(helpCode, helpString);
        fontJ = (fontI + 121) % 128;
        if (fontJ%2 == 0) {
            Objects.requireNonNull(null);
        }
    }
}
