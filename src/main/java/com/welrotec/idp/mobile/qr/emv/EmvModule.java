/*
 * Creates EmvModule instances: createModule returns a new QrModule on each call, typed as the
 * abstract base.
 */
package com.welrotec.idp.mobile.qr.emv;

import android.support.annotation.NonNull;

import util.emv.qr.QrModule;

public abstract class EmvModule {

    protected EmvModule() { }

    @NonNull
    public static EmvModule createModule() {

        EmvModule emvModule = new QrModule();

        return emvModule;
    }
}
