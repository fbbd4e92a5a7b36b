package com.welrotec.idp.mobile.qr.emv.transaction;

/**
 * Whether the same QR code is shown for every transaction or a new one for each.
 */
public enum PointOfInitiationMethod {
    STATIC,
    DYNAMIC
}
