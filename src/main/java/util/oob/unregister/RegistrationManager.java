package util.oob.unregister;

import android.os.Handler;
import android.os.Looper;

import com.welrotec.idp.mobile.oob.registration.OobRegistrationCallback;

/**
 * Hands the result of an OOB registration to its callback on the main thread.
 */
class RegistrationManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    static void deliverResult(RegistrationManager manager, final OobRegistrationCallback callback,
                              final RegistrationResponse response) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onOobRegistrationResponse(response);
            }
        });
    }
}
