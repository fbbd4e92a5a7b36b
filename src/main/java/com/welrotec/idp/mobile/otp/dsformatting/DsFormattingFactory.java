package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

import java.io.IOException;

import util.core.otp.config.ConfigException;
import util.dsformatting.DsTransactionBuilder;
import util.dsformatting.DynamicSignatureDevice;
import util.dsformatting.TemplateLoader;

/**
 * Creates the objects of dynamic-signature formatting.
 */
public class DsFormattingFactory {

    DsFormattingFactory() {
    }

    /**
     * Creates empty transaction data that is bound to no template.
     *
     * @return the transaction data
     */
    public DsTransactionData createDsTransactionData() {
        return new DsTransactionBuilder(null);
    }

    /**
     * Creates the formatting device over the built-in templates and primitives.
     *
     * @return the formatting device
     */
    public DsFormattingDevice createDsFormattingDevice() {
        final TemplateLoader loader = new TemplateLoader();
        try {
            loader.reload();
        } catch (ConfigException | IOException e) {
            throw new IdpRuntimeException(e, e.getMessage());
        }
        return new DynamicSignatureDevice(loader.getTemplates(), loader.getPrimitives());
    }
}
