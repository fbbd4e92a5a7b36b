/*
 * Starts a biometric authentication when run. The constructor stores the crypto argument, prompt,
 * cancellation signal and callback, and run() turns the argument into a CryptoObject through a
 * static method of a class resolved at runtime before passing everything to
 * BiometricPrompt.authenticate. Around that call, run() recomputes the shared static outputCounter
 * from inputCounter. Any throwable, including the cause taken from a reflective failure, leaves
 * run() unchecked through rethrow.
 */
package util.biometric2;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import util.core.internal.reflect.ClassResolver;

public class BiometricAuthTask implements Runnable
{
    /**
     * Shared by every task; run() reads it and writes only outputCounter.
     */
    private static int inputCounter = 0;
    private static int outputCounter = 1;
    /**
     * One shared thread, so callbacks from all tasks run one at a time.
     */
    private static final Executor CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();
    public BiometricAuthTask(Object cryptoArg, BiometricPrompt prompt, CancellationSignal signal, BiometricPrompt.AuthenticationCallback callback) {
        this.cryptoArg = cryptoArg;
        this.prompt = prompt;
        this.signal = signal;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            int i = 2 % 2;
            int j = inputCounter;
            int k = -1;
            int l = -k;
            // Bitwise form of j + 1
            int next = (j & ~l | l & ~j) - ~((j & -k) << 1) - 1;
            // With inputCounter 0, next is 1, so outputCounter becomes 1.
            outputCounter = next % 128;
            if (next % 2 == 0) {

            }
            BiometricPrompt currentPrompt = this.prompt;
            Object arg = this.cryptoArg;

            BiometricPrompt.CryptoObject cryptoObject;

            try {
                // Builds the CryptoObject through a static method of a class resolved at runtime
                cryptoObject = (BiometricPrompt.CryptoObject)((Class) ClassResolver.resolve( 24, '\u77c9', 12)).getDeclaredMethod("\u02ca", (Class)ClassResolver.resolve( 24, '\u77c9', 12)).invoke(null, new Object[] {arg });
            } catch (Throwable error) {
                // invoke wraps the called method's exception, so its cause is rethrown to expose
                // the real error; if there is no cause, the original error is thrown.
                Throwable cause = error.getCause();
                if (cause == null) {
                } else {
                    throw cause;
                }

                throw error;
            }


            // Callbacks run on a shared single-thread executor, not the caller's thread.
            currentPrompt.authenticate(cryptoObject, this.signal, CALLBACK_EXECUTOR, this.callback);
            int base = inputCounter;
            int m = -47;
            int shifted = (base | -m) << 1;
            int n = -m;
            int negatedXor = -(base & ~n | n & ~base);
            // Bitwise form of base + 47
            int sum = (shifted ^ negatedXor) + ((shifted & negatedXor) << 1);
            // With inputCounter 0, sum is 47, so outputCounter becomes 47.
            outputCounter = sum % 128;
            if (sum % 2 != 0) {

            } else {

            }
        } catch (Throwable thrown) {

            throw rethrow(thrown);
        }
    }

    final BiometricPrompt.AuthenticationCallback callback;
    final CancellationSignal signal;
    final BiometricPrompt prompt;

    /**
     * The generic throw lets a checked Throwable leave run() without being declared; nothing is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    final Object cryptoArg;
}
