package util.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;

import java.nio.charset.StandardCharsets;

/**
 * Base of the primitives whose value is entered by the user, with its length limits.
 */
public abstract class DomainTypeHolder extends BasePrimitive {

    /**
     * How the input dialog is shown.
     */
    public enum DialogSettings {
        STANDARD,
        ALTERNATE
    }

    private final int padLength;
    private final DialogSettings dialogSettings;
    protected int minLength;
    protected int maxLength;

    /**
     * @param tag the tag
     * @param name the name
     * @param padLength the length the value is left-padded to with '0', or 0 for none
     * @param minLength the least length of a value, or a negative number for none
     * @param maxLength the greatest length of a value, or a negative number for none
     * @param dialogSettings how the dialog is shown
     */
    protected DomainTypeHolder(final int tag, final String name, final int padLength, final int minLength,
            final int maxLength, final DialogSettings dialogSettings) {
        super(tag, name);
        this.padLength = padLength;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.dialogSettings = dialogSettings;
    }

    public DialogSettings getDialogSettings() {
        return dialogSettings;
    }

    /**
     * Checks that the value's length is within the limits.
     *
     * @param value the value
     * @throws DsDataFormatException if it is not
     */
    public void assertInputData(final SecureString value) {
        final int length = value.toString().length();
        if ((minLength >= 0 && length < minLength) || (maxLength > 0 && length > maxLength)) {
            throw new DsDataFormatException("Value length " + length + " outside " + minLength + ".." + maxLength);
        }
    }

    /**
     * Returns the value's bytes, left-padded with '0' to the pad length.
     *
     * @param value the value
     * @return the encoded value
     */
    public byte[] encodeBytes(final String value) {
        final StringBuilder padded = new StringBuilder();
        for (int i = value.length(); i < padLength; i++) {
            padded.append('0');
        }
        return padded.append(value).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encodeValue(final SecureString value) {
        assertInputData(value);
        return encodeTlv(encodeBytes(value.toString()));
    }
}
