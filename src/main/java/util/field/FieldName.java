package util.field;

/**
 * A field of the QR payload: the range of tags it takes, from its first to its last, and its name.
 */
public class FieldName {

    // The fields of the payload, by EMV QR (merchant-presented mode) tag
    public static final FieldName ID = new FieldName(0, 0, "Payload Format Indicator");
    public static final FieldName VALUE = new FieldName(1, 1, "Point of Initiation Method");
    public static final FieldName VERSION = new FieldName(2, 25, "Merchant Account Information");
    public static final FieldName CODE = new FieldName(26, 51, "Merchant Account Information Template");
    public static final FieldName TYPE = new FieldName(52, 52, "Merchant Category Code");
    public static final FieldName LABEL = new FieldName(53, 53, "Transaction Currency");
    public static final FieldName NAME = new FieldName(54, 54, "Transaction Amount");
    public static final FieldName CURRENCY = new FieldName(55, 55, "Tip or Convenience Indicator");
    public static final FieldName COUNTRY = new FieldName(56, 56, "Value of Convenience Fee Fixed");
    public static final FieldName MERCHANT = new FieldName(57, 57, "Value of Convenience Fee Percentage");
    public static final FieldName TERMINAL = new FieldName(58, 58, "Country Code");
    public static final FieldName SIGNATURE = new FieldName(59, 59, "Merchant Name");
    public static final FieldName FLAGS = new FieldName(60, 60, "Merchant City");
    public static final FieldName NESTED = new FieldName(61, 61, "Postal Code");
    public static final FieldName ADDITIONAL = new FieldName(62, 62, "Additional Data Field Template");
    public static final FieldName NOOP = new FieldName(63, 63, "CRC");
    public static final FieldName SUB_TAG = new FieldName(64, 64, "Merchant Information Language Template");
    public static final FieldName TAG = new FieldName(65, 79, "RFU");
    public static final FieldName TEMPLATE = new FieldName(80, 99, "Unreserved Templates");

    // The fields inside templates
    public static final FieldName TEMPLATE_ID = new FieldName(0, 0, "Globally Unique Identifier");
    public static final FieldName LENGTH = new FieldName(1, 99, "Payment Network Specific");
    public static final FieldName TEMPLATE_TAG = new FieldName(1, 99, "Context Specific Data");
    public static final FieldName ITEM_A = new FieldName(1, 1, "Bill Number");
    public static final FieldName ITEM_B = new FieldName(2, 2, "Mobile Number");
    public static final FieldName ITEM_C = new FieldName(3, 3, "Store Label");
    public static final FieldName ITEM_D = new FieldName(4, 4, "Loyalty Number");
    public static final FieldName ITEM_E = new FieldName(5, 5, "Reference Label");
    public static final FieldName ITEM_F = new FieldName(6, 6, "Customer Label");
    public static final FieldName ITEM_G = new FieldName(7, 7, "Terminal Label");
    public static final FieldName ITEM_H = new FieldName(8, 8, "Purpose of Transaction");
    public static final FieldName DATE = new FieldName(9, 9, "Additional Consumer Data Request");
    public static final FieldName NESTED_TAG = new FieldName(50, 99, "Payment System Specific Templates");
    public static final FieldName TAG_LIST = new FieldName(1, 99, "Payment System Specific");
    public static final FieldName SUB_A = new FieldName(0, 0, "Language Preference");
    public static final FieldName SUB_B = new FieldName(1, 1, "Merchant Name Alternate Language");
    public static final FieldName SUB_C = new FieldName(2, 2, "Merchant City Alternate Language");

    // The tip indicator decides which of the two fee fields must be present
    public static final FieldName MODE = CURRENCY;
    public static final FieldName FIRST_MODE_FIELD = COUNTRY;
    public static final FieldName SECOND_MODE_FIELD = MERCHANT;

    // At least one merchant account information field must be present
    public static final FieldName RANGE_START = VERSION;
    public static final FieldName RANGE_END = CODE;

    private final int start;
    private final int end;
    private final String name;

    public FieldName(final int start, final int end, final String name) {
        this.start = start;
        this.end = end;
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return start;
    }

    public int getIdNumber() {
        return end;
    }

    public String tag() {
        return name;
    }
}
