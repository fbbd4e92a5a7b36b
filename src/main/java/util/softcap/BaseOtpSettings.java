/*
 * Holds SoftCapSettings values with defaults, copying every array both when it is stored and when
 * it is returned, so callers never share internal state. Array setters first pass their argument
 * to SecureCodec.checkAllNotNull; setCdol also rejects arrays over 252 bytes, and setIaf rejects
 * some flag values. Error messages come from unscramble, which depends on decodeOffset being set
 * by the static initializer before any setter runs.
 */
package util.softcap;

import com.welrotec.idp.mobile.otp.cap.soft.SoftCapSettings;

import util.check.SecureCodec;

public class BaseOtpSettings implements SoftCapSettings
{
    private static final byte[] DEFAULT_MAC_PADDING = new byte[]{(byte)0x80, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    private static final byte[] DEFAULT_CDOL = new byte[]{};
    private static final byte[] DEFAULT_IPB = new byte[]{(byte)0x00, (byte)0x00, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    private static final byte[] DEFAULT_IAD = new byte[]{};

    /**
     * Each instance clones the static defaults, so one object's arrays are never the same objects
     * as another's or as the shared tables.
     */
    protected byte[] macPadding = DEFAULT_MAC_PADDING.clone();
    protected byte[] cdol = DEFAULT_CDOL.clone();
    protected byte[] ipb = DEFAULT_IPB.clone();
    protected byte iaf = (byte)0x80;
    protected byte[] iad = DEFAULT_IAD.clone();
    protected byte cid = (byte)0x80;

    /**
     * Read by unscramble for every char, so it must be set before any message is built.
     */
    private static int decodeOffset;

    static
    {
        initOffset();
    }

    /**
     * Returns a copy; changing the result leaves this object unchanged.
     */
    public byte[] getMacPadding()
    {
        return macPadding.clone();
    }

    public byte[] getCdol()
    {
        return cdol.clone();
    }

    public byte[] getIpb()
    {
        return ipb.clone();
    }

    public byte getIaf()
    {
        byte returnVar;
        returnVar = iaf;
        return returnVar;
    }

    public byte[] getIad()
    {
        return iad.clone();
    }

    public byte getCid()
    {
        byte returnVar;
        returnVar = cid;
        return returnVar;
    }

    @Override
    public void setMacPadding(byte[] macPadding)
    {
        SecureCodec.checkAllNotNull(new Object[]{macPadding});
        // Stores a copy, so later edits to the caller's array don't reach this object.
        this.macPadding = macPadding.clone();
    }

    protected static void checkLength(byte[] data)
    {
        SecureCodec.checkAllNotNull(new Object[]{data});
        // Lengths 0 to 252 pass and 253 or more throw; in this class only setCdol calls this
        // check.
        int maxLength = 252;
        if (data.length > maxLength)
        {
            throw new IllegalArgumentException(unscramble(28, 266, 38, "", true).intern());
        }
    }

    @Override
    public void setCdol(byte[] cdol)
    {
        checkLength(cdol);
        this.cdol = cdol.clone();
    }

    @Override
    public void setIpb(byte[] ipb)
    {
        SecureCodec.checkAllNotNull(new Object[]{ipb});
        this.ipb = ipb.clone();
    }

    @Override
    public void setIaf(byte iaf)
    {
        // Validation comes before assignment, so a rejected value leaves the old flag in place.
        validateIaf(iaf);
        this.iaf = iaf;
    }

    protected static void validateIaf(byte iaf)
    {
        // The mask reduces to 0xa0, so this is true when bit 0x20 is set and bit 0x80 is clear:
        // 0x20 and 0x3F throw, while 0x80, the default, and 0xA0 pass.
        if ((iaf & (0xa0 & (-1 | ~(~(0) & ~(0xa0))))) == 32)
        {
            throw new IllegalArgumentException(unscramble(25, 265, 49, "", false).intern());
        }
    }

    @Override
    public void setIad(byte[] iad)
    {
        SecureCodec.checkAllNotNull(new Object[]{iad});
        this.iad = iad.clone();
    }

    @Override
    public void setCid(byte cid)
    {
        // Unlike setIaf, any byte is accepted here.
        this.cid = cid;
    }

    // Decodes a scrambled message: shifts every char, then optionally rotates and reverses the result.
    private static String unscramble(int rotation, int shift, int length, String encoded, boolean reverse)
    {
        char input[] = null;
        if (encoded != null)
        {
            input = encoded.toCharArray();
        }
        char output[] = new char[length];
        for (int offset = 0; offset < length; offset++)
        {
            // Char arithmetic wraps at 16 bits, so the sum minus decodeOffset stays a char.
            output[offset] = (char)(shift + input[offset]);
            output[offset] -= decodeOffset;
        }
        // Rotates left by rotation places: with length 5 and rotation 2, abcde becomes cdeab.
        if (rotation > 0)
        {
            char rotated[] = new char[length];
            // The snapshot is needed because copying within output alone would overwrite chars
            // before they are moved.
            System.arraycopy(output, 0, rotated, 0, length);
            System.arraycopy(rotated, 0, output, length - rotation, rotation);
            System.arraycopy(rotated, rotation, output, 0, length - rotation);
        }
        if (reverse)
        {
            // Reversal runs after rotation, so the order of these two steps changes the result.
            char reversed[] = new char[length];
            for (int offset = 0; offset < length; offset++)
            {
                reversed[offset] = output[length - offset - 1];
            }
            output = reversed;
        }
        return new String(output);
    }

    static void initOffset()
    {
        // Changing this value changes every message unscramble builds.
        decodeOffset = 180;
    }

}
