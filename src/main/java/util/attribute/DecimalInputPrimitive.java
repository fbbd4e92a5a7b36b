/*
 * Accepts a decimal amount typed with a '.' or ',' before exactly two fraction digits, for a
 * dialog primitive that reports type DID and the two-fraction-digit input format. assertInputData
 * checks the shape with validateInput, strips the separator with removeMarker and passes the
 * digit-only value to the DigitInputDialog parent. encodeBytes also strips the separator, then
 * trims to maxLength with checkDigits before delegating. Error messages and the description prefix
 * come from decodeChars, which reads static tables that the class initializer fills.
 */
package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.DecimalInputDialogPrimitive;
import util.check.EncodedSecureString;
import util.dsformatting.DomainTypeHolder.DialogSettings;

public class DecimalInputPrimitive extends DigitInputDialog implements DecimalInputDialogPrimitive {

    /**
     * Fixed digit capacity passed to the parent for every instance; the constructor offers no way
     * to change it.
     */
    private final static int inputLength = 12;

    public DecimalInputPrimitive(int id, String prompt, int decimalPlaces, int minimumValue, DialogSettings config) {
        super(id, prompt, inputLength, decimalPlaces, minimumValue, config);
    }

    @Override
    public InputPrimitive.InputFormat getInputFormat() {
        InputPrimitive.InputFormat val = InputPrimitive.InputFormat.DECIMAL_TWO_FRACTION_DIGITS;
        return val;
    }

    @Override
    public Primitive.PrimitiveType getType() {
        Primitive.PrimitiveType val = Primitive.PrimitiveType.DID;
        return val;
    }


    @Override
    public String getDescription() {
        String val = decodeChars(false, "", new int[]{}).intern()
                + super.getDescription();
        return val;
    }

    @Override
    public final void assertInputData(SecureString secureString) {
        String value, valueOrg1;
        valueOrg1 = secureString.toString();
        // Validation must run on the raw text first, because removeMarker assumes the separator
        // sits third from the end and would otherwise drop a real digit.
        validateInput(valueOrg1);
        value = removeMarker(valueOrg1);
        super.assertInputData(new EncodedSecureString(value));
    }

    @Override
    public byte[] encodeBytes(String value) {
        String value1;
        byte[] data;
        // No shape check happens here, unlike assertInputData: removeMarker always drops the
        // character third from the end, so "123.45" becomes "12345" before trimming.
        value1 = checkDigits(removeMarker(value));
        data = super.encodeBytes(value1);
        return data;
    }

    // Expects at least one digit, a '.' or ',' separator and two fraction digits.
    private static void validateInput(String orig) {
        int length;
        char separator;
        String valueOrg2;
        valueOrg2 = orig;
        // Four characters is the shortest accepted form, such as "0.50"; this check also keeps
        // charAt(length - 3) in range.
        if (valueOrg2.length() < 4) {
            throw new DsDataFormatException(decodeChars(false, "", new int[]{}).intern());
        }
        length = valueOrg2.length();
        separator = valueOrg2.charAt(length - 3);
        if ('.' != separator && ',' != separator) {
            throw new DsDataFormatException(decodeChars(true, "", new int[]{}).intern());
        }
        // Only the two fraction digits are tested here; characters before the separator are not
        // checked for being digits.
        if (!Character.isDigit(valueOrg2.charAt(valueOrg2.length() - 2))
                || !Character.isDigit(valueOrg2.charAt(valueOrg2.length() - 1))) {
            throw new DsDataFormatException(decodeChars(false, "", new int[]{}).intern());
        }
    }

    // Drops the decimal separator in front of the two fraction digits.
    private static String removeMarker(String marker) {
        int len;
        String val;
        StringBuilder value;
        value = new StringBuilder();
        val = marker;
        len = val.length();
        // Copies everything before index len - 3 and the last two characters, skipping only the
        // separator; "7,05" (len 4) keeps "7" and "05" to give "705". Callers must pass at least
        // three characters.
        value.append(val, 0, len - 3);
        value.append(val, len - 2, len);
        return value.toString();
    }

    // Keeps only the last maxLength characters when a limit is set.
    String checkDigits(String val) {
        // A maxLength of zero means no limit; otherwise leading characters are dropped, so
        // "1234567" with maxLength 5 becomes "34567".
        if (maxLength != 0 && val.length() > maxLength) {
            val = val.substring(val.length() - maxLength, val.length());
        }
        return val;
    }

    // Rebuilds a string from a slice of the character table.
    private static String decodeChars(boolean reversed, String orig, int[] props) {
        try {
            int y;
            char[] chars;
            byte[] source;
            int count, x;
            // props holds, in order, the start index into charTable, the character count, a value
            // subtracted from every char, and a left-rotation amount.
            source = orig != null ? orig.getBytes("") : null;
            count = props[1];
            chars = new char[count];
            System.arraycopy(charTable, props[0], chars, 0, count);
            // With a source string, each output char is twice the table char, plus one when the
            // source byte is 1, minus the previous output char, so every char depends on the one
            // before.
            if (source != null) {
                char[] chars2;
                char lastChar = 0;
                chars2 = new char[count];
                x = 0;
                while (x < count) {
                    if (source[x] == 1) {
                        chars2[x] = (char) ((chars[x] << 1) + 1 - lastChar);
                    } else {
                        chars2[x] = (char) ((chars[x] << 1) - lastChar);
                    }
                    lastChar = chars2[x];
                    x++;
                }
                chars = chars2;
            }
            // Rotates left by props[3]: with count 5 and props[3] 2, "abcde" becomes "cdeab".
            if (props[3] > 0) {
                x = props[3];
                y = count - x;
                char[] chars2;
                chars2 = new char[count];
                System.arraycopy(chars, 0, chars2, 0, count);
                System.arraycopy(chars2, 0, chars, y, x);
                System.arraycopy(chars2, x, chars, 0, y);
            }
            if (reversed) {
                char[] chars2 = new char[count];
                for (x = 0; x < count; x++) {
                    chars2[x] = chars[count - x - 1];
                }
                chars = chars2;
            }
            if (props[2] > 0) {
                for (x = 0; x < count; x++) {
                    chars[x] -= props[2];
                }
            }
            return new String(chars);
        } catch (Throwable t) {
            // Any checked exception from the body is rethrown unchanged and undeclared through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    // Builds a string from the byte table, each byte derived from the previous one.
    private static String decodeName(byte start, short seed, short count) {
        byte[] values;
        byte[] data;
        int index;
        int length;
        int current;
        int written;
        int previous;
        int offset;
        boolean emit;
        values = byteTable2;
        // Output length is 2 * count + 8 and the first byte is 3 * seed + 104; each later byte is
        // the previous one minus the next table value plus 3.
        index = 3 * start + 4;
        length = 2 * count + 8;
        current = 3 * seed + 104;
        written = 0;
        data = new byte[length];
        previous = 0;
        offset = 0;
        if (values == null) {
            previous = length;
            offset = index;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                data[written++] = (byte) current;
                if (written == length) {
                    // The String(byte[], int) constructor uses the int as the high byte of every
                    // char, so each byte becomes exactly one char.
                    return new String(data, 0);
                }
                previous = current;
                offset = values[index];
                emit = false;
                continue;
            }
            current = previous - offset + 3;
            index++;
            emit = true;
        }
    }

    private static void initTables2() {
        byteTable2 = new byte[]{
        };
        tableLimit = 0xa2;
    }

    private static char[] charTable;

    static {
        // initTables2 runs before charTable is assigned, and both run before any method can read
        // the tables.
        initTables2();
        charTable = new char[]{
        };
    }

    /**
     * These static fields have no initializers, so the values initTables2 assigns in the earlier
     * static block are kept.
     */
    private static byte[] byteTable2;
    private static int tableLimit;

    /**
     * The unchecked cast to T lets a checked Throwable leave methods that do not declare it; the
     * RuntimeException return type lets callers write throw, though the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
