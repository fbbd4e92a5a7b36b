/*
 * Plugs this package into EmvService by giving out factories taken from the injected provider.
 */
package util.emv.qr;

import android.support.annotation.NonNull;

import com.welrotec.idp.mobile.qr.emv.EmvFactory;
import com.welrotec.idp.mobile.qr.emv.EmvService;

import util.checks.Checks;

public class QrEmvService extends EmvService {
    private final EmvProvider service;

    public QrEmvService(@NonNull EmvProvider service) {
        Checks.checkNotNull(service);
        this.service = service;
    }

    @NonNull
    @Override
    public EmvFactory createFactory() {
        // Each call asks the provider again, so every caller gets a new factory.
        return service.newFactory();
    }
}
