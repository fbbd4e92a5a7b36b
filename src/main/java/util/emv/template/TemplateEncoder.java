package util.emv.template;

import util.qr.emv.template.BaseTemplate;
import util.qr.emv.template.ListTemplate;

/**
 * Turns a composed template into the template that the transaction info holds.
 */
public final class TemplateEncoder {

    private TemplateEncoder() {
    }

    public static ListTemplate encode(final BaseTemplate template) {
        return ListTemplate.fromTemplate(template);
    }
}
