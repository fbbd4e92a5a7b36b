/*
 * Implements EmvFactory by passing each decoder request on to the provider.
 */
package util.emv.qr;

import android.support.annotation.NonNull;

import com.welrotec.idp.mobile.qr.emv.EmvDecoder;
import com.welrotec.idp.mobile.qr.emv.EmvFactory;

import util.checks.Checks;

public class QrFactory implements EmvFactory {

    final EmvProvider provider;

    public QrFactory(@NonNull EmvProvider service) {
        Checks.checkNotNull(service);
        this.provider = service;
    }

    @NonNull
    @Override
    public EmvDecoder createEmvMpmDecoder() {
        // Returns a new decoder on each call; this factory caches none.
        return provider.newDecoder();
    }

}
