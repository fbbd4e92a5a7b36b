/*
 * Holds and checks the secret keys for one provisioning protocol version, passes itself to a
 * ProvisionerImpl through createCallback, and wipes the keys on request. Versions 1 and 2 take two
 * keys of length 24, and version 3 takes three keys. Each constructor rejects a null key, a wrong
 * length or a wrong version with an IllegalArgumentException whose message comes from decode.
 * After wipe, every key getter returns null and the version falls back to the V1 value.
 */
package util.provisioning;

import java.io.UnsupportedEncodingException;

import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.check.SecureBytes;

public class ProvisioningKeys extends ProvisioningConfig 
{
	private int version;
	private SecureBytes firstKey;
	private SecureBytes secondKey;
	private SecureBytes thirdKey;
	
	public ProvisioningKeys(final int version, final SecureBytes firstKey, final SecureBytes secondKey) 
	{
		super(version);
		if(null == firstKey || null == secondKey) { throw new IllegalArgumentException(decode(true, "", new int[]{}).intern()); }
		
    	switch (version)
        {
            case 1:
            case 2: //same as v1
                if (firstKey.length() != 24)
                {
                    throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
                }
                if (secondKey.length() != 24)
                {
                    throw new IllegalArgumentException(decode(true, "", new int[]{}).intern());
                }
                break;
            default:
                throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
        }

        this.version = version;
        this.firstKey = firstKey;
        // For versions 1 and 2 the second argument is stored as the third key and the second slot
        // stays null, which is why getSecondKey documents a null result.
        this.secondKey = null;
        this.thirdKey = secondKey;
    }

    public ProvisioningKeys(final int version, final SecureBytes firstKey,
        final SecureBytes secondKey, final SecureBytes thirdKey)
    {
    	super(version);
        if(firstKey == null || secondKey == null || thirdKey == null) { throw new IllegalArgumentException(decode(true, "", new int[]{}).intern()); }

        // Only the V3 protocol version is accepted here; the first and second keys must have
        // length 16, while ProtocolV3Provisioner.isValid decides which third-key lengths are
        // allowed.
        if (version != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion())
        {
            throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
        }
        if (firstKey.length() != 16)
        {
            throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
        }
        if (secondKey.length() != 16)
        {
            throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
        }
        if (!ProtocolV3Provisioner.isValid(thirdKey.length()))
        {
            throw new IllegalArgumentException(decode(false, "", new int[]{}).intern());
        }

        this.version = version;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
    }

    @Override
	public int getFlags() {
		// The flags value is the protocol version itself, so after wipe it reports the V1 version.
		return this.version;
	}
    
    public SecureBytes getFirstKey()
    {
        return firstKey;
    }

    /**
     * @return the second key, or {@code null} if there is no second key
     *         for this version
     */
    public SecureBytes getSecondKey()
    {
        return secondKey;
    }

    /**
     * @return the third key, or {@code null} if it has been wiped
     */
    public SecureBytes getThirdKey()
    {
        // The local holds the same reference as the field, so callers get the live object that
        // wipe later clears.
        SecureBytes copy = thirdKey;
        return copy;
    }

    @Override
    public void wipe() 
    {
    	// Each key is wiped before its field is nulled, so its contents are cleared and not just
    	// dropped; the null checks let wipe run more than once.
    	if(null != firstKey) { 
    		firstKey.wipe();
    		firstKey = null; 
    	}
    	
    	if(null != secondKey) { 
    		secondKey.wipe();
    		secondKey = null; 
    	}
    	
    	if(null != thirdKey) { 
    		thirdKey.wipe();
    		thirdKey = null; 
    	}
    	version = MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion();
    }

    @Override
    public CallbackFactory createCallback(final String json) 
    {
        // The json argument is not used; the provisioner receives this object and reads its keys
        // from it.
        return new ProvisionerImpl(this);
    }

	private static char charTable[]=null;
	
	private static byte byteTable[] = null;

	private static int stateC;
	
	/**
	 * Runs once when the class loads, so the tables are set before any constructor can call
	 * decode.
	 */
	static 
	{
		initTables();
	}
	private static void initTables()
	{
		byteTable = new byte[] {
		} ;
		//---
		charTable = new char[] {
		};
		stateC = 165;
	}

	/**
	 * Rebuilds an encoded string from a slice of the character table: optional
	 * bit mask, rotation, reversal and offset subtraction.
	 */
	private static String decode(final boolean reverse, final String mask, final int[] params)
	{
		try
		{
			// The steps run in a fixed order: mask unfolding, left rotation, reversal, then offset
			// subtraction; params holds start, length, offset and rotation in that order.
			byte[] maskBytes = mask != null ? mask.getBytes("") : null;
			int start = params[0];
			int length = params[1];
			int shift = params[2];
			int rotation = params[3];
			char[] chars = new char[length];
			System.arraycopy(charTable, start, chars, 0, length);
			if (maskBytes != null)
			{
				char[] decoded = new char[length];
				char previous = '\0';
				for (int index = 0; index < length; index++)
				{
					if (maskBytes[index] == 1)
					{
						// Each output char is twice the input plus the mask bit minus the previous
						// output; with input 3, bit 1 and previous 2 this gives 3*2+1-2 = 5.
						decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
					}
					else
					{
						decoded[index] = (char) ((chars[index] << 1) - previous);
					}
					previous = decoded[index];
				}
				chars = decoded;
			}
			if (rotation > 0)
			{
				char[] copy = new char[length];
				System.arraycopy(chars, 0, copy, 0, length);
				// Rotates left by rotation places: with length 4 and rotation 1, abcd becomes
				// bcda.
				System.arraycopy(copy, 0, chars, length - rotation, rotation);
				System.arraycopy(copy, rotation, chars, 0, length - rotation);
			}
			if (reverse)
			{
				char[] reversed = new char[length];
				for (int index = 0; index < length; index++)
				{
					reversed[index] = chars[length - index - 1];
				}
				chars = reversed;
			}
			if (shift > 0)
			{
				for (int index = 0; index < length; index++)
				{
					chars[index] -= shift;
				}
			}
			return new String(chars);
		}
		catch (UnsupportedEncodingException e)
		{
			// Reports the encoding exception unchecked, so decode needs no throws clause.
			throw ProvisioningKeys.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// Erasure makes the cast to T unchecked at run time, so the original checked exception
		// object is thrown unchanged.
		throw (T) thrown;
	}
}
