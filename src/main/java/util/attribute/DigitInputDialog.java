/*
 * Defines a digit-only input dialog on top of DomainTypeHolder. The public constructor fills the
 * reserved slot with 0 and delegates to the protected one, which passes all settings to the
 * superclass. assertInputData rejects any non-digit character through checkDigits before the
 * superclass check runs. getDescription and checkDigits build their text with decodeString, which
 * reads the static tables and offsets set in the static initializer and finishes through a method
 * found by reflection under a name made by unpackString; rethrow lets checked throwables from
 * these calls escape undeclared.
 */
package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.InputDialogPrimitive;
import util.dsformatting.DomainTypeHolder;

/**
 * This is an input dialog to enter digits.
 */
public class DigitInputDialog extends DomainTypeHolder implements InputDialogPrimitive {

    /**
     * Passes 0 as the reserved value; other values go through the protected constructor.
     */
    public DigitInputDialog(final int address, final String name, final int minLength, final int maxLength, final DomainTypeHolder.DialogSettings settings){
        this(address, name, 0, minLength, maxLength, settings);
    }

    protected DigitInputDialog(final int address, final String name, final int reserved, final int minLength, final int maxLength, final DomainTypeHolder.DialogSettings settings) {
        super(address, name, reserved, minLength, maxLength, settings);
    }

    @Override
    public InputPrimitive.InputFormat getInputFormat() {
        // Reports DIGIT, matching the character check done in assertInputData.
        return InputPrimitive.InputFormat.DIGIT;
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.ID;
    }

    @Override
    public void assertInputData(final SecureString n) {
        // The digit check runs first, so a value like "12a4" fails at 'a' with
        // DsDataFormatException before any superclass validation.
        checkDigits(n.toString());
        super.assertInputData(n);
    }

    @Override
    public String getDescription() {
        // The outer try turns any checked throwable from reflection into an undeclared throw,
        // since this method declares none.
        try {
            // The runtime class is looked up reflectively by an encoded method name.
            final Class<?> runtimeClass;
            try {
                // Invokes a no-argument Object method on this, whose name unpackString builds from
                // methodNameTable entries, and treats the result as the runtime class.
                runtimeClass = (Class<?>) Object.class
                        .getMethod(unpackString((byte) -methodNameTable[3], (byte) methodNameTable[4], (byte) methodNameTable[4]), (Class<?>[]) null)
                        .invoke(this, (Object[]) null);
            } catch (Throwable t) {
                // Reflection wraps a failure of the invoked method in an exception whose cause is
                // the real failure; throwing the cause surfaces that instead of the wrapper.
                final Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            final String prefix;
            // An instance of DigitInputDialog itself gets the decoded prefix; an instance of a
            // subclass, whose direct superclass is DigitInputDialog, gets an empty one.
            if (runtimeClass.getSuperclass() == DomainTypeHolder.class) {
                prefix = decodeString((byte) 0, -69, (short) 0, 789083701, -1909296259).intern();
            } else {
                prefix = "";
            }
            // The result is the prefix, the inherited description, then two decoded pieces, each
            // followed by the input format and the primitive type.
            return prefix + super.getDescription() +
                    decodeString((byte) 0, -69, (short) 0, 789083724, -1909296288).intern() + this.getInputFormat() +
                    decodeString((byte) 0, -69, (short) 0, 789083740, -1909296288).intern() + this.getType();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII digits; empty input passes, and the first failing
     * char is placed between two decoded pieces of the message.
     */
    private static void checkDigits(final String n) {
        for (final char c : n.toCharArray()) {
            if (!Character.isDigit(c)) {
                throw new DsDataFormatException(decodeString((byte) 0, -69, (short) 0, 789083748, -1909296265).intern() +
                        c +
                        decodeString((byte) 0, -69, (short) 0, 789083775, -1909296293).intern());
            }
        }
    }

    /**
     * Offsets added to the table index, the length and the first char inside decodeString; set
     * once in the static initializer.
     */
    private static int indexOffset;
    private static int lengthOffset;
    private static int charOffset;
    /**
     * decodeString reads byteArray when it is non-null and falls back to shortArray otherwise.
     */
    private static byte[] byteArray;
    private static short[] shortArray;
    private static byte[] methodNameTable;
    private static int methodNameSeed;

    // Builds a method name from the encoded method name table.
    private static String unpackString(final short offset, final int start, final short size)
    {
        // Output holds 4 * size + 8 bytes, so size 1 yields 12; last is then lowered to the final
        // index.
        int last = 4 * size + 8;
        int position = 0;
        // Table reading starts at 7 * start + 4, and the first byte stored is 116 - offset.
        int index = 7 * start + 4;
        final byte[] table = DigitInputDialog.methodNameTable;
        int value = 116 - offset;
        final byte[] array = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = value;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates between storing a byte and computing the next one as previous +
        // delta - 2, so a previous 116 with delta 3 gives 117.
        while (true) {
            if (emit) {
                array[position] = (byte) value;
                if (position == last) {
                    // The hibyte constructor puts 0 in each char's high byte, so every byte
                    // becomes one char in 0..255.
                    return new String(array, 0);
                }
                previous = value;
                position++;
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + delta - 2;
            emit = true;
        }
    }

    //static initializer
    static
    {
        // Tables and offsets are all assigned here, before any instance can call decodeString.
        initTables();
        byteArray = new byte[] {};
        charOffset = 1909296332;
        lengthOffset = 68;
        indexOffset = -789083701;
    }
    //static initializer end

    private static void initTables() {
        methodNameTable = new byte[] {};
        methodNameSeed = 112;
    }

    // Decodes a string from the encoded tables.
    private static String decodeString(final byte nDecodingKey, final int nIndex, final short nValueOffset, final int nCharKey, final int nKeyIncrement)
    {
        try {
            final StringBuilder sb = new StringBuilder();
            // A length of -1 after adding lengthOffset means the length is read from the table at
            // nCharKey + indexOffset; every call here passes -69, and -69 + 68 gives -1.
            int stringLength = nIndex + lengthOffset;
            final boolean b = stringLength == -1;
            if (b) {
                if (byteArray != null) {
                    stringLength = (byte) (byteArray[nCharKey + indexOffset] + lengthOffset);
                } else {
                    stringLength = (short) (shortArray[nCharKey + indexOffset] + lengthOffset);
                }
            }
            if (stringLength > 0) {
                // Reading starts at the last char's slot and walks backwards; the extra step
                // applies when the length came from the table.
                int position = nCharKey + stringLength - 2 + indexOffset + (b ? 1 : 0);
                // The first char is nKeyIncrement + charOffset, and each later one adds the next
                // table value (plus nValueOffset, XOR nDecodingKey) to the previous; with both at
                // 0, a value 3 turns 'a' into 'd'.
                char c = (char) (nKeyIncrement + charOffset);
                sb.append(c);
                for (int i = 1; i < stringLength; i++) {
                    if (byteArray != null) {
                        c += (byte) (byteArray[position--] + nValueOffset) ^ nDecodingKey;
                    } else {
                        c += (short) (shortArray[position--] + nValueOffset) ^ nDecodingKey;
                    }
                    sb.append(c);
                }
            }
            try {
                // The string is produced by a no-argument method invoked reflectively on the
                // builder, under a name built by unpackString.
                return (String) Object.class
                        .getMethod(unpackString((byte) methodNameTable[4], (byte) methodNameTable[10], (byte) methodNameTable[4]), (Class<?>[]) null)
                        .invoke(sb, (Object[]) null);
            } catch (Throwable t2) {
                // As in getDescription, the reflective wrapper's cause is thrown in its place when
                // present.
                final Throwable t3 = t2.getCause();
                if (t3 != null) {
                    throw t3;
                }
                throw t2;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Casting to the unchecked T lets any Throwable leave without a throws clause; the
        // RuntimeException return type only allows callers to write throw rethrow(...).
        throw (T) thrown;
    }

}
