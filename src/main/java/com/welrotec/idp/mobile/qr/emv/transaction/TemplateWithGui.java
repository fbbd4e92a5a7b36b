package com.welrotec.idp.mobile.qr.emv.transaction;

/**
 * A template whose data object 00 holds a globally unique identifier.
 */
public interface TemplateWithGui extends DataObject {

    String getGloballyUniqueIdentifier();
}
