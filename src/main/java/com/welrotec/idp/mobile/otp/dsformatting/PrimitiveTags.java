package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * Provides static constants for the PID enumerations of Primitives.
 *
 */
public final class PrimitiveTags {

    private PrimitiveTags() {}

    // ----- InputPrimitives -----
    /**
     * Input primitive representing Account Number
     */
    public static final int INPUT_ACCOUNT_NUMBER = 0xDF03;

    /**
     * Input primitive representing To Account.
     */
    public static final int INPUT_TO_ACCOUNT = 0xDF04;

    /**
     * Input primitive representing From Account.
     */
    public static final int INPUT_FROM_ACCOUNT = 0x005A;

    /**
     * Input primitive representing Plusgiro/Bankgiro.
     */
    public static final int INPUT_PG_BG = 0xDF06;

    /**
     * Input primitive representing Reference/Order Number
     */
    public static final int INPUT_REF_ORDER_NUMBER = 0xDF07;

    /**
     * Input primitive representing Reference Number
     */
    public static final int INPUT_REFERENCE_NUMBER = 0xDF08;

    /**
     * Input primitive representing Number of Payments
     */
    public static final int INPUT_NUMBER_OF_PAYMENTS = 0xC3;

    /**
     * Input primitive representing Passcode
     */
    public static final int INPUT_PASSCODE = 0xDF1C;

    /**
     * Input primitive representing Date
     */
    public static final int INPUT_DATE = 0x009A;

    /**
     * Input primitive representing Checksum Digits
     */
    public static final int INPUT_CHECKSUM = 0xDF64;

    /**
     * Input primitive representing Time
     */
    public static final int INPUT_TIME = 0xDF14;

    /**
     * Input primitive representing Not Before
     */
    public static final int INPUT_NOT_BEFORE = 0xDF15;

    /**
     * Input primitive representing Currency
     */
    public static final int INPUT_CURRENCY = 0x5F2A;

    /**
     * Input primitive representing Amount with Currency.
     */
    public static final int INPUT_AMOUNT_WITH_CURRENCY = 0x9F02;

    /**
     * Input primitive representing Buy or Sell
     */
    public static final int INPUT_BUY_SELL = 0xDF17;

    /**
     * Input primitive representing IBAN.
     */
    public static final int INPUT_IBAN = 0xDF18;

    /**
     * Input primitive representing Limit
     */
    public static final int INPUT_LIMIT = 0xDF19;

    /**
     * Input primitive representing User ID
     */
    public static final int INPUT_USER_ID = 0xDF20;

    /**
     * Input primitive representing Units
     */
    public static final int INPUT_UNITS = 0xDF21;

    /**
     * Input primitive representing Identity Number.
     */
    public static final int INPUT_IDENTITY_NUMBER = 0xDF23;

    /**
     * Input primitive representing Extra Code.
     */
    public static final int INPUT_EXTRA_CODE = 0xDF24;

    /**
     * Input primitive representing Quantity.
     */
    public static final int INPUT_QUANTITY = 0xDF25;

    /**
     * Input primitive representing Phone Number.
     */
    public static final int INPUT_PHONE_NUMBER = 0xDF26;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA = 0xDF71;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_2 = 0xDF72;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_3 = 0xDF73;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_4 = 0xDF74;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_5 = 0xDF75;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_6 = 0xDF76;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_7 = 0xDF77;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_8 = 0xDF78;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_9 = 0xDF79;

    /**
     * Input primitive representing a user input.
     */
    public static final int INPUT_DATA_10 = 0xDF7A;

    /**
     * Input primitive representing Due Date.
     */
    public static final int INPUT_DUE_DATE = 0xDF37;

    /**
     * Input primitive representing Login Code.
     */
    public static final int INPUT_LOGIN_CODE = 0xDF38;

    /**
     * Input primitive representing Total Amount.
     */
    public static final int INPUT_TOTAL_AMOUNT = 0xDF39;

    /**
     * Input primitive representing Valid Until.
     */
    public static final int INPUT_VALID_UNTIL = 0xDF40;

    /**
     * Input primitive representing To Date.
     */
    public static final int INPUT_TO_DATE = 0xDF41;

    /**
     * Input primitive representing From Date.
     */
    public static final int INPUT_FROM_DATE = 0xDF42;

    /**
     * Input primitive representing further inputs required.
     */
    public static final int INPUT_FURTHER_INPUTS = 0xDF43;

    /**
     * Input primitive representing amount.
     */
    public static final int INPUT_AMOUNT = 0x9F03;

    /**
     * Input primitive representing user challenge.
     */
    public static final int INPUT_CHALLENGE = 0x9F37;

    // ----- MessageDialogPrimitives -----
    /**
     * Message Dialogue primitive to show a International Payment message
     */
    public static final int MESSAGE_INTERNATIONAL_PAYMENT = 0xBF11;

    /**
     * Message Dialogue primitive to show a Buy/Sell Shares message
     */
    public static final int MESSAGE_BUY_SELL_SHARES = 0xBF12;

    /**
     * Message Dialogue primitive to show a New Phone Number message
     */
    public static final int MESSAGE_NEW_PHONE_NUMBER = 0xBF13;

    /**
     * Message Dialogue primitive to show a New Plusgiro/Bankgiro message
     */
    public static final int MESSAGE_NEW_PG_BG = 0xBF14;

    /**
     * Message Dialogue primitive to show a Confirm to Protect a File message
     */
    public static final int MESSAGE_CONFIRM_PROTECT_FILE = 0xBF15;

    /**
     * Message Dialogue primitive to show a Confirm Agreement message
     */
    public static final int MESSAGE_CONFIRM_AGREEMENT = 0xBF16;

    /**
     * Message Dialogue primitive to show a Plusgiro/Bankgiro Payments message
     */
    public static final int MESSAGE_PG_BG_PAYMENT = 0xBF17;

    /**
     * Message Dialogue primitive to show a New Beneficiary message
     */
    public static final int MESSAGE_NEW_BENEFICIARY = 0xBF18;

    /**
     * Message Dialogue primitive to show a Login message
     */
    public static final int MESSAGE_LOGIN = 0xBF19;

    /**
     * Message Dialogue primitive to show a Payment message
     */
    public static final int MESSAGE_PAYMENT = 0xBF1A;

    /**
     * Message Dialogue primitive to show a Transfer message
     */
    public static final int MESSAGE_TRANSFER = 0xBF1B;

    /**
     * Message Dialogue primitive to show a Sign message
     */
    public static final int MESSAGE_SIGNING = 0xBF1C;

    /**
     * Message Dialogue primitive to show an Authenticate message
     */
    public static final int MESSAGE_AUTHENTICATE = 0xBF1D;

    /**
     * Message Dialogue primitive to show a Confirm Assignment message
     */
    public static final int MESSAGE_CONFIRM_ASSIGNMENT = 0xBF1E;

    /**
     * Message Dialogue primitive to show a Confirm Address Change message
     */
    public static final int MESSAGE_CONFIRM_ADDRESS_CHANGE = 0xBF1F;

    // ----- TextPrimitives -----
    /**
     * Text primitive representing free text.
     */
    public static final int FREE_TEXT = 0xE0;

    /**
     * Text primitive representing hidden text.
     */
    public static final int HIDDEN_TEXT = 0xE1;

}
