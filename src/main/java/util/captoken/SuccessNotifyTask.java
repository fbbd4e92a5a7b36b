/*
 * Runnable that hands its stored Token and info map to the adapter's creation callback once a
 * Handler executes it on that Handler's thread.
 */
package util.captoken;

import com.welrotec.idp.mobile.otp.Token;

import java.util.Map;

class SuccessNotifyTask implements Runnable {

    final Token token;
    final Map mapInfo;

    private final TokenCreationAdapter outer;

    SuccessNotifyTask(TokenCreationAdapter outer, Token token, Map mapInfo) { this.outer = outer; this.token = token; this.mapInfo = mapInfo;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(token,mapInfo);
    }

}
