package com.welrotec.idp.mobile.qr.emv;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welrotec.idp.mobile.qr.emv.exception.EmvException;

/**
 * Can be used to decode repeatedly String, parsed from QR image.
 *
 * @see EmvService
 * @see EmvFactory
 */
public interface EmvDecoder {


    /**
     * May return null; a string that cannot be decoded surfaces as an EmvException instead.
     */
    @Nullable
    EmvTransactionInfo decode(@NonNull final String QRString) throws EmvException;

}
