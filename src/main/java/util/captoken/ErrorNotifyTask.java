/*
 * Runnable that passes its stored IdpException to the creation callback held by the given
 * TokenCreationAdapter when a Handler runs it.
 */
package util.captoken;

import com.welrotec.idp.mobile.core.IdpException;

class ErrorNotifyTask implements Runnable {

    final IdpException error;
    private final TokenCreationAdapter outer;

    ErrorNotifyTask(TokenCreationAdapter outer, IdpException error) { this.outer = outer; this.error = error;
    }

    @Override
    public void run() {
        outer.callback.onError(error);
    }

     }
