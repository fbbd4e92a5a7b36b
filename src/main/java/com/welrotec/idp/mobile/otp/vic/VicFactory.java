package com.welrotec.idp.mobile.otp.vic;

import java.nio.charset.Charset;

import com.welrotec.idp.mobile.core.IdpException;

import util.check.SecureCodec;
import util.sdk.internal.emv.SoftDevice;
import util.sdk.internal.emv.SoftToken;

/**
 * The VicFactory is a factory for creating instances of {@link VicDevice}.
 * 
 */
public final class VicFactory {

	/**
	 * Constructor used by the VicService to create VIC related objects.
	 */
    protected VicFactory() {
    }

    /**
     * Creates a new VicDevice which will be used to generate signatures for the specified VIC token.
     * 
     * @param vicToken
     *            The VIC token for which the VicDevice will be generating VIC signatures.
     * @return a new VicDevice object. Never null.
     * @throws IllegalArgumentException
     *             thrown when the VIC token is not a soft token.
     */
	public final VicDevice createVicDevice(final VicToken vicToken) throws IdpException {
        SecureCodec.checkAllNotNull(new Object[] { vicToken });
        if (vicToken.isSoft()) {
            final SoftToken softToken = (SoftToken) vicToken;
            return new SoftDevice(softToken);
        }
        throw new IllegalArgumentException(decode(false, "", new int[] {})
                .intern());
    }

    // Decodes an encoded string constant from the character table
    private static String decode(boolean reverse, String input, int[] params) {
        byte[] flags = input != null ? input.getBytes(Charset.forName("ISO-8859-1")) : null;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] result = new char[length];
        System.arraycopy(charTable, offset, result, 0, length);
        if (flags != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (flags[i] == 1) {
                    decoded[i] = (char) ((result[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((result[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            result = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                result[i] -= shift;
            }
        }
        return new String(result);
    }

	  private static char[] charTable = new char[] {};


}
