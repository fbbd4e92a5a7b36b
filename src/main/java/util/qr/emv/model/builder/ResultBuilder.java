package util.qr.emv.model.builder;

import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;
import com.welrotec.idp.mobile.qr.emv.transaction.PointOfInitiationMethod;
import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;
import com.welrotec.idp.mobile.qr.emv.transaction.TipOrConvenienceIndicator;

import java.math.BigDecimal;

import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.template.ListTemplate;
import util.qr.emv.template.SimpleDataObject;

/**
 * Collects the values that the field handlers decode into the transaction info. One builder
 * serves one decode; the handlers reach it under the names of its subclasses too.
 */
public class ResultBuilder extends EmvTransactionInfo implements TransactionInfoProvider {

    public void setByteValue(final byte value) {
        payloadFormatIndicator = value;
    }

    public void setMethod(final PointOfInitiationMethod method) {
        pointOfInitiationMethod = method;
    }

    public void addDataObject(final SimpleDataObject object) {
        merchantAccountInformation.add(object);
    }

    public void setIntegerValue(final int value) {
        merchantAccountTemplate = value;
    }

    public void addValue(final byte tag, final String value) {
        values.put(tag, value);
    }

    public void setInteger(final Integer value) {
        transactionCurrency = value;
    }

    public void setDecimal(final BigDecimal value) {
        transactionAmount = value;
    }

    public void setTipIndicator(final TipOrConvenienceIndicator indicator) {
        tipOrConvenienceIndicator = indicator;
    }

    public void setAmount(final BigDecimal value) {
        convenienceFee = value;
    }

    public void setStringValue(final String value) {
        countryCode = value;
    }

    public void setRawValue(final String value) {
        merchantName = value;
    }

    public void setIdValue(final String value) {
        merchantCity = value;
    }

    public void setPostalCode(final String value) {
        postalCode = value;
    }

    public void setListTemplate(final ListTemplate template) {
        additionalDataFieldTemplate = template;
    }

    public void setTemplate(final ListTemplate template) {
        merchantInformationLanguageTemplate = template;
    }

    public void setGui(final TemplateWithGui template) {
        rfuTemplate = template;
    }

    public void setTemplate(final TemplateWithGui template) {
        unreservedTemplates.add(template);
    }

    @Override
    public EmvTransactionInfo getTransactionInfo() {
        return this;
    }
}
