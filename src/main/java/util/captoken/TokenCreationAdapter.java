/*
 * Adapts a TokenCallback to a TokenManager.TokenCreationCallback. Token creation is delegated to
 * the enclosing CapTokenManagerImpl. Update and error events are wrapped in SuccessNotifyTask or
 * ErrorNotifyTask and posted to the main looper, so the wrapped callback runs on the main thread
 * rather than on the caller's thread.
 */
package util.captoken;

import android.os.Handler;
import android.os.Looper;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.TokenManager;
import com.welrotec.idp.mobile.otp.cap.CapToken;

import java.util.Map;

import util.otp.config.TokenCallback;

class TokenCreationAdapter implements TokenCallback {

    private final CapTokenManagerImpl outer;
    final TokenManager.TokenCreationCallback callback;

    TokenCreationAdapter(CapTokenManagerImpl outer, TokenManager.TokenCreationCallback callback) { this.outer = outer; this.callback = callback;
    }

    @Override
    public Token createToken(String pin, byte [] message) throws IdpException {

        CapToken token = null;

        // A null message selects the PIN-only getToken overload (case 1), and any non-null
        // message, even an empty array, goes to the two-argument form (case 100).
        switch ((message == null) ? 1 : 100) {

            case 100 :
                token = outer.getToken(pin, message);
                break;

            case 1 :
                token = outer.getToken(pin);
                break;
        }

        return token;
    }

    @Override
    public void onTokenUpdated(Token token, Map<String, String > tokenInfo) {
            // Callbacks are delivered on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new SuccessNotifyTask(this,token,tokenInfo
                                        ));
    }

    @Override
    public void onError(IdpException error) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ErrorNotifyTask(this,error));
    }

}
