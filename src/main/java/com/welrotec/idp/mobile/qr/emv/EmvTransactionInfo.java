package com.welrotec.idp.mobile.qr.emv;

import com.welrotec.idp.mobile.qr.emv.transaction.DataObject;
import com.welrotec.idp.mobile.qr.emv.transaction.PointOfInitiationMethod;
import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;
import com.welrotec.idp.mobile.qr.emv.transaction.TipOrConvenienceIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a decoded merchant-presented QR code; a field that the code did not hold is null.
 */
public class EmvTransactionInfo {

    protected byte payloadFormatIndicator;
    protected PointOfInitiationMethod pointOfInitiationMethod;
    protected final List<DataObject> merchantAccountInformation = new ArrayList<>();
    protected int merchantAccountTemplate;
    protected final Map<Byte, String> values = new TreeMap<>();
    protected Integer transactionCurrency;
    protected BigDecimal transactionAmount;
    protected TipOrConvenienceIndicator tipOrConvenienceIndicator;
    protected BigDecimal convenienceFee;
    protected String countryCode;
    protected String merchantName;
    protected String merchantCity;
    protected String postalCode;
    protected DataObject additionalDataFieldTemplate;
    protected DataObject merchantInformationLanguageTemplate;
    protected TemplateWithGui rfuTemplate;
    protected final List<TemplateWithGui> unreservedTemplates = new ArrayList<>();

    protected EmvTransactionInfo() {
    }

    public byte getPayloadFormatIndicator() {
        return payloadFormatIndicator;
    }

    public PointOfInitiationMethod getPointOfInitiationMethod() {
        return pointOfInitiationMethod;
    }

    public List<DataObject> getMerchantAccountInformation() {
        return merchantAccountInformation;
    }

    public int getMerchantAccountTemplate() {
        return merchantAccountTemplate;
    }

    /**
     * A plain value by its tag, such as the merchant category code (52).
     */
    public String getValue(final byte tag) {
        return values.get(tag);
    }

    public Integer getTransactionCurrency() {
        return transactionCurrency;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public TipOrConvenienceIndicator getTipOrConvenienceIndicator() {
        return tipOrConvenienceIndicator;
    }

    public BigDecimal getConvenienceFee() {
        return convenienceFee;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public DataObject getAdditionalDataFieldTemplate() {
        return additionalDataFieldTemplate;
    }

    public DataObject getMerchantInformationLanguageTemplate() {
        return merchantInformationLanguageTemplate;
    }

    public TemplateWithGui getRfuTemplate() {
        return rfuTemplate;
    }

    public List<TemplateWithGui> getUnreservedTemplates() {
        return unreservedTemplates;
    }
}
