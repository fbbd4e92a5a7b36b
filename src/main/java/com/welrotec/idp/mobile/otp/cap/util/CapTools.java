package com.welrotec.idp.mobile.otp.cap.util;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.cap.CapToken;

import java.util.Locale;

import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.cipher2.ModularMath;

/**
 * Collection of tools related to ISO CAP.
 */
public final class CapTools {

    private CapTools() {
    }

    /**
     * Prefix mobile OTP with sequence number. The sequence number is retrieved from the
     * specified {@link com.welrotec.idp.mobile.otp.cap.CapToken} and formatted according to
     * the specified {@code tokenVersionLength} using US locale.
     * <p>
     * <b>Note:</b> Caller is responsible for clearing the returned {@code SecureString}.
     *
     * @param otp Mobile OTP, can not be {@code null}
     * @param token The capToken, can not be {@code null}
     * @param tokenVersionLength Length of the token version. Must not be {@code 0} and must not exceed {@code 3}.
     * @return Mobile OTP prefixed with sequence number
     * @throws IllegalArgumentException If the otp or capToken is null, the capToken does not contain sequence number or {@code tokenVersionLength} is not valid.
     */
    public static SecureString prefixSequenceNumberToOtp(SecureString otp, CapToken token, int tokenVersionLength) {
        if (null == token || null == otp) {
            throw new IllegalArgumentException();
        }

        if (tokenVersionLength <= 3) {
            int sequenceNumber = token.getTokenSequenceNumber();
            if (sequenceNumber == -1) {
                throw new IllegalArgumentException(stringDecode((byte) 30, 47, "").intern());
            } else if (0 == tokenVersionLength) {
                throw new IllegalArgumentException(stringDecode((byte) 34, 25, "").intern());
            } else if (1 == tokenVersionLength && sequenceNumber > 9) {
                throw new IllegalArgumentException(stringDecode((byte) 97, 30, "").intern());
            } else if (2 == tokenVersionLength && sequenceNumber > 99) {
                throw new IllegalArgumentException(stringDecode((byte) 97, 30, "").intern());
            }
            final String sequenceNumberFormat = String.format(Locale.US, stringDecode((byte) 45, 6, "").intern(), tokenVersionLength);
            String formattedSequenceNumber = String.format(Locale.US, sequenceNumberFormat, sequenceNumber);
            SecureString fullOtp = new EncodedSecureString(formattedSequenceNumber).append(otp);
            return fullOtp;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Prefix mobile OTP with sequence number.
     * <p>
     *     To prefix the sequence number in hexadecimal format, use {@link #prefixSequenceNumberAsHexToOtp(SecureString, CapToken)} instead.
     *
     * @param otp Mobile OTP
     * @param token The capToken
     * @return Mobile OTP prefixed with sequence number
     * @throws IllegalArgumentException If the {@code token} does not contain sequence number
     *
     * @see CapTools#prefixSequenceNumberToOtp(SecureString, CapToken, int)
     */
    public static SecureString prefixSequenceNumberToOtp(SecureString otp, CapToken token) {
        return formatPrefixedOtp(otp, token, false);
    }

    /**
     * Prefix mobile OTP with sequence number in hexadecimal format.
     *
     * @param otp Mobile OTP
     * @param token The capToken
     * @return Mobile OTP prefixed with hexadecimal formatted sequence number
     * @throws IllegalArgumentException If the {@code token} does not contain sequence number
     *
     * @see CapTools#prefixSequenceNumberToOtp(SecureString, CapToken, int)
     */
    public static SecureString prefixSequenceNumberAsHexToOtp(SecureString otp, CapToken token) {
        return formatPrefixedOtp(otp, token, true);
    }

    private static SecureString formatPrefixedOtp(SecureString otp, CapToken token, boolean asHex) {
        final String formatter;
        final SecureString prefix;
        SecureCodec.checkAllNotNull(new Object[]{token});
        SecureCodec.checkAllNotNull(new Object[]{otp});
        final int tokenSequence = token.getTokenSequenceNumber();

        if (tokenSequence == -1) {
            throw new IllegalArgumentException(stringDecode((byte) 30, 47, "").intern());
        } else if (asHex) {
            formatter = stringDecode((byte) 13, 4, "").intern();
            prefix = new EncodedSecureString(String.format(Locale.US, formatter, tokenSequence));
        } else {
            formatter = stringDecode((byte) 12, 2, "").intern();
            prefix = new EncodedSecureString(String.format(Locale.US, formatter, tokenSequence));
        }
        return prefix.append(otp);
    }

    /**
     * Decodes an obfuscated string literal using the substitution table.
     */
    private static String stringDecode(byte copiesBack, int rawLength, String s) {
        final char[] cipherChars = s != null ? s.toCharArray() : null;
        int length = rawLength;
        final char[] outputArray = new char[rawLength];

        if (length % 2 != 0) {
            length--;
            outputArray[length] = (char) (cipherChars[length] - copiesBack);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                final char cipherChar1 = cipherChars[i];
                final char cipherChar2 = cipherChars[i + 1];

                if (cipherChar1 == cipherChar2) {
                    outputArray[i] = (char) (cipherChar1 - copiesBack);
                    outputArray[i + 1] = (char) (cipherChar2 - copiesBack);
                    continue;
                }

                final int row1 = ModularMath.divide(cipherChar1, cipherKey);
                final int col1 = ModularMath.remainder(cipherChar1, cipherKey);
                final int row2 = ModularMath.divide(cipherChar2, cipherKey);
                final int col2 = ModularMath.remainder(cipherChar2, cipherKey);

                if (col1 == col2) {
                    final int rowBack1 = ModularMath.wrapDecrement(row1, cipherKey);
                    final int rowBack2 = ModularMath.wrapDecrement(row2, cipherKey);
                    final int index1 = ModularMath.multiplyAdd(rowBack1, col1, cipherKey);
                    final int index2 = ModularMath.multiplyAdd(rowBack2, col2, cipherKey);

                    outputArray[i] = substitutionTable[index1];
                    outputArray[i + 1] = substitutionTable[index2];
                } else if (row1 == row2) {
                    final int colBack1 = ModularMath.wrapDecrement(col1, cipherKey);
                    final int colBack2 = ModularMath.wrapDecrement(col2, cipherKey);
                    final int calculatedIndex1 = ModularMath.multiplyAdd(row1, colBack1, cipherKey);
                    final int calculatedIndex2 = ModularMath.multiplyAdd(row2, colBack2, cipherKey);

                    outputArray[i] = substitutionTable[calculatedIndex1];
                    outputArray[i + 1] = substitutionTable[calculatedIndex2];
                } else {
                    final int index1 = ModularMath.multiplyAdd(row1, col2, cipherKey);
                    final int index2 = ModularMath.multiplyAdd(row2, col1, cipherKey);

                    outputArray[i] = substitutionTable[index1];
                    outputArray[i + 1] = substitutionTable[index2];
                }
            }
        }
        return new String(outputArray);
    }

    private static char[] substitutionTable = new char[] {};
    private static char cipherKey = (char) (0x36 / 9);
}
