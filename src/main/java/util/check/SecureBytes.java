/*
 * Holds a private copy of a byte array and hands out only fresh clones of it. hashCode and equals
 * work on temporary copies and pass them to SecureCodec in finally blocks, so the copies are
 * handed over even when a read throws.
 */
package util.check;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureContainer;

import java.util.Arrays;

public class SecureBytes implements SecureByteArray {

	protected byte[] bytes = null;

	protected SecureBytes() {
    }

	public SecureBytes(byte[] array, boolean wipeArray) {
		SecureCodec.checkAllNotNull(new Object[]{array});
		// The caller's array is never kept, and it is wiped only when wipeArray is true.
		bytes = array.clone();
		if (wipeArray)
			SecureCodec.wipe(array);
	}

    @Override
    public int hashCode() {
        int hash = 31;
        byte[] tmpBytes = null;
        try {
            tmpBytes = toByteArray();
            // Multiplying by 1 leaves 31 plus the content hash, so an empty array gives 31 + 1 =
            // 32.
            hash = (hash * 1) + Arrays.hashCode(tmpBytes);
        } finally {
            SecureCodec.wipe(tmpBytes);
        }
        return hash;
    }

	@Override
    public boolean equals(Object other) 
	{
        boolean res = true;

		if (this == other) 
		{
			res = true;
		}
		else if (other == null) 
		{
			res = false;
		}
		else if (getClass() != other.getClass()) 
		{
			res = false;
		}
		else 
		{
			SecureBytes safeBytes = (SecureBytes) other;
			byte[] bytes1 = null, bytes2 = null;
			try {
				bytes1 = toByteArray();
				bytes2 = safeBytes.toByteArray();
				res = Arrays.equals(bytes1, bytes2);
			} finally {
				// Runs even if the second toByteArray throws, in which case bytes2 is still null.
				SecureCodec.wipeAll(new byte[][]{bytes1, bytes2});
			}
		}

		return res;
	}

	@Override
	public byte[] toByteArray() {
		return bytes.clone();
	}

	@Override
	public int length() {
		return bytes.length;
	}

	@Override
	public void wipe() {
		// The held array stays in place, so length() is unchanged after this call.
		SecureCodec.wipe(bytes);
	}

	@Override
	public SecureByteArray clone_2() {
		// Passing false keeps this instance's array untouched, and the new instance clones it.
		return new SecureBytes(bytes, false);
	}

	@Override
	@SuppressWarnings("all")
	public SecureByteArray clone() {
		return clone_2();
	}

	@Override
	public SecureContainer clone_3() {
		return clone_2();
	}

}
