package util.oob.unregister;

import com.welrotec.idp.mobile.oob.registration.OobUnregistrationCallback;

import util.oob.OobErrorResponse;

/**
 * CallbackDispatcher class to be posted
 *  to the main thread handler that delivers
 *  the response to the callback
 */
class CallbackDispatcher implements Runnable {

    final OobUnregistrar owner;
    final OobErrorResponse response;
    final OobUnregistrationCallback callback;

    CallbackDispatcher(OobUnregistrar owner, OobUnregistrationCallback callback, OobErrorResponse response) {
        this.owner = owner;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onOobUnregistrationResponse(response);
    }

}
