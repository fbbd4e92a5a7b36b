/*
 * Defines a message dialog on BasePrimitive that carries text to display but takes no input value.
 * encodeValue throws DsDataFormatException for any non-empty value and otherwise passes the empty
 * bytes to encodeTlv. getDescription puts decoded text before the inherited description. Both
 * texts come from transformChars, which copies a slice of the static charTable filled in the
 * static initializer and transforms it as its int array directs.
 */
package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.MessageDialogPrimitive;
import util.dsformatting.BasePrimitive;

/**
 * This is a message text that should be displayed.
 */
public class MessageDialog extends BasePrimitive implements MessageDialogPrimitive {

    public MessageDialog(final int address, final String name){
        super(address, name);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.MD;
    }

    @Override
    public String getDescription() {
        return transformChars(true, "", new int[]{  }).intern() + super.getDescription();
    }

    @Override
    public final byte[] encodeValue(final SecureString secureString) {
        // Any non-empty byte form is rejected; a one-char value gives length 1 and throws.
        final int length = secureString.toByteArray().length;
        if (length != 0)
        {
            final String exceptionMessage = transformChars(false, "", new int[]{  }).intern();
            throw new DsDataFormatException(exceptionMessage);
        }

        // Reached only when the first toByteArray call returned no bytes.
        final byte[] byteArray = secureString.toByteArray();
        final byte[] encodedValue = encodeTlv(byteArray);
        return encodedValue;
    }

    /**
     * Holds the encoded chars that transformChars copies slices from.
     */
    private static char[] charTable;

    //static initializer
    static
    {
        initTables();
    }
    //static initializer end

    private static void initTables() {
        MessageDialog.charTable = new char[]{};
    }

    // Decodes a string from the character table.
    private static String transformChars(final boolean encoding, final String text, final int[] array)
    {
        try {
            final byte[] bytesForEncoding = text != null ? text.getBytes("") : null;
            // The array holds start index, length, an amount subtracted from each char, and a
            // rotation count, in that order.
            final int startIndex = array[0];
            final int length = array[1];
            final int initialValue = array[2];
            final int digit = array[3];
            final char[] staticCharTable = MessageDialog.charTable;
            char[] useCharTable = new char[length];
            System.arraycopy(staticCharTable, startIndex, useCharTable, 0, length);
            // With text bytes, each char becomes twice the table char, plus 1 when the matching
            // byte is 1, minus the previous output; 'A' (65) with byte 1 after 0 gives 131.
            if (bytesForEncoding != null) {
                final char[] out = new char[length];
                char c = '\0';
                for (int n3 = 0; n3 < length; ++n3) {
                    if (bytesForEncoding[n3] == 1) {
                        out[n3] = (char) (((useCharTable[n3] << 1) + 1) - c);
                    } else {
                        out[n3] = (char) ((useCharTable[n3] << 1) - c);
                    }
                    c = out[n3];
                }
                useCharTable = out;
            }
            // Rotates left by digit places: with length 5 and digit 2, abcde becomes cdeab.
            if (digit > 0) {
                final char[] copy = new char[length];
                System.arraycopy(useCharTable, 0, copy, 0, length);
                System.arraycopy(copy, 0, useCharTable, length - digit, digit);
                System.arraycopy(copy, digit, useCharTable, 0, length - digit);
            }
            // getDescription passes true and gets the chars reversed; encodeValue passes false.
            if (encoding) {
                final char[] reversed = new char[length];
                for (int n3 = 0; n3 < length; ++n3) {
                    reversed[n3] = useCharTable[length - n3 - 1];
                }
                useCharTable = reversed;
            }
            // Each char is lowered by initialValue, so 'd' with 3 becomes 'a'.
            if (initialValue > 0) {
                int n3 = 0;
                while (n3 < length) {
                    useCharTable[n3] -= array[2];
                    ++n3;
                }
            }
            return new String(useCharTable);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Same unchecked rethrow as in DigitInputDialog.
        throw (T) thrown;
    }
}
