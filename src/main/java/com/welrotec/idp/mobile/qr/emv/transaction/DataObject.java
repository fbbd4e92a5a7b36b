package com.welrotec.idp.mobile.qr.emv.transaction;

/**
 * A tagged value of the QR payload: a plain value or a template of further data objects.
 */
public interface DataObject {

    enum Type {
        DataObject,
        Template,
        TemplateWithGui
    }

    byte getTag();

    /**
     * The value of a plain data object, null for a template.
     */
    String getValue();

    Type getType();
}
