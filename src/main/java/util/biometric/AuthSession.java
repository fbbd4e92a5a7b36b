package util.biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthService;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthenticationCallbacks;

import java.util.concurrent.Executor;

import util.biometric2.BiometricAuthTask;
import util.net.proto.CodedException;

/**
 * One biometric authentication: shows the BiometricPrompt on the main thread and delivers every
 * outcome to the client's callbacks on the main thread.
 */
final class AuthSession {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    private AuthSession() {
    }

    static AuthSession create() {
        return new AuthSession();
    }

    /** Keeps the context the prompt is built on; the prompt itself takes no purpose. */
    void initialize(Context context, int purpose) throws CodedException {
        this.context = context;
    }

    /**
     * Builds the prompt with the given texts and starts it on the main thread. The negative button
     * cancels the signal, which is reported as a canceled error.
     */
    @TargetApi(28)
    void authenticate(Authenticatable authenticatable, BiometricAuthService authService, String title,
            String subtitle, String description, String negativeButtonLabel,
            CancellationSignal cancellationSignal, BiometricAuthenticationCallbacks callbacks)
            throws IdpAuthException, CodedException {
        final CancellationSignal signal = null != cancellationSignal ? cancellationSignal : new CancellationSignal();
        Executor mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                post(command);
            }
        };
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context).setTitle(title);
        if (null != subtitle) {
            builder.setSubtitle(subtitle);
        }
        if (null != description) {
            builder.setDescription(description);
        }
        builder.setNegativeButton(negativeButtonLabel, mainExecutor,
                new BiometricDialogClickListener(this, signal, callbacks));
        BiometricPrompt prompt = builder.build();
        BiometricPromptCallback promptCallback = new BiometricPromptCallback(this, callbacks, authenticatable);
        post(new BiometricAuthTask(authService.getAuthMode(), prompt, signal, promptCallback));
    }

    /** Runs the callback on the main thread. */
    void addCallback(Runnable callback) {
        post(callback);
    }

    void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
