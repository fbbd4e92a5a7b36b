/*
 * Keeps one lazily created EmvService shared by all callers: createService checks its argument
 * under a class lock and builds a QrEmvService on the first call.
 */
package com.welrotec.idp.mobile.qr.emv;

import android.support.annotation.NonNull;

import util.checks.Checks;
import util.emv.qr.QrEmvService;
import util.emv.qr.EmvProvider;

/**
 * Can produce instances of {@link EmvFactory}
 */
public abstract class EmvService {

    @NonNull
    public static EmvService createService(@NonNull final EmvModule emvModule) {
        synchronized (EmvService.class) {
            Checks.checkNotNull(emvModule);
            // Only the first call builds the service; later calls return that same instance
            // whatever module they pass.
            if (instance == null) {
                instance = new QrEmvService(new EmvProvider());

            }
        }
        return instance;
    }

    public abstract EmvFactory createFactory();

    protected EmvService() {
    }

    private static EmvService instance = null;
}
