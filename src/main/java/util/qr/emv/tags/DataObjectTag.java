package util.qr.emv.tags;

import util.field.FieldName;

/**
 * The tags inside a template that the template rules name.
 */
public final class DataObjectTag {

    public static final FieldName GLOBALLY_UNIQUE_IDENTIFIER = FieldName.TEMPLATE_ID;
    public static final FieldName FIRST_TEMPLATE = FieldName.NESTED_TAG;

    private DataObjectTag() {
    }
}
