package com.welrotec.idp.mobile.qr.emv;

import android.support.annotation.NonNull;

/**
 * Produces {@link EmvDecoder} objects
 */

public interface EmvFactory {

    /**
     * Get an EMV decoder.
     */
    @NonNull
    EmvDecoder createEmvMpmDecoder();

}
