package util.emv.template;

import util.qr.emv.template.BaseTemplate;

/**
 * Starts the builder of a template of plain data objects.
 */
public final class TemplateComposer extends BaseTemplate {

    private TemplateComposer() {
    }

    public static TemplateComposer create() {
        return new TemplateComposer();
    }

    public Builder start(final byte tag) {
        return builder(tag);
    }
}
