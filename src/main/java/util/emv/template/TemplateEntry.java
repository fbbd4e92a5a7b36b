package util.emv.template;

import util.qr.emv.template.SimpleDataObject;

/**
 * A plain data object inside a composed template.
 */
public class TemplateEntry extends SimpleDataObject {

    public TemplateEntry(final byte tag, final String value) {
        super(tag, value);
    }
}
