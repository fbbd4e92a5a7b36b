/*
 * Builds the secure string and byte containers. The one-argument fromString picks its charset from
 * decodeKey, which turns a constant int array into characters by running each block through
 * BlowfishCipher.cryptBlock with the static code table. The other methods pass their arguments
 * straight to the constructors.
 */
package util.check;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureContainerFactory;
import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher2.BlowfishCipher;

public final class SecureFactory implements SecureContainerFactory {

	private static int[] codeTable;

	@Override
    public SecureString fromString(String value) {
		// decodeKey yields eight chars from these four ints, then keeps the first five and interns
		// them.
		return fromString(value, decodeKey(new int[]{
															-1270319413, 1441045728,
															-1559841158, -56166410
														}, 5).intern());
    }

	@Override
    public SecureString fromString(String value, String charset) {
		return new EncodedSecureString(value, charset);
    }

	@Override
    public SecureString fromByteArray(byte[] value, boolean wipeValue) {
		return new EncodedSecureString(value, wipeValue);
    }

	@Override
    public SecureByteArray createByteArray(byte[] bytes, boolean wipeBytes) {
		return new SecureBytes(bytes, wipeBytes);
    }

	// Each pair of ints is split into four chars and decrypted as one block.
	private static String decodeKey(int[] bytes, int length) {
		char[] key = new char[4];
        // Each int holds two 16-bit chars, so four ints give an eight-char buffer.
        char[] bigKey = new char[bytes.length << 1];
		// cryptBlock receives only a copy of the shared static table.
		int[] localCodeTable = codeTable.clone();
		// The array length must be even, or bytes[i+1] runs past the end. With four ints, i=0
		// fills slots 0-3 and i=2 fills slots 4-7.
		for (int i=0; i < bytes.length; i+=2) {
			key[0] = (char) (bytes[i  ] >> 16);
			key[1] = (char) (bytes[i  ]     );
			key[2] = (char) (bytes[i+1] >> 16);
			key[3] = (char) (bytes[i+1]     );
            BlowfishCipher.cryptBlock(key, localCodeTable, false);
			bigKey[ i<<1     ] = key[0];
			bigKey[(i<<1) + 1] = key[1];
			bigKey[(i<<1) + 2] = key[2];
			bigKey[(i<<1) + 3] = key[3];
		}
		return new String(bigKey, 0, length);
	}

	static {
		// The static initializer fills this table before any method of the class can run.
		codeTable = new int[]{
			-407520311, -2143115577, -1576216104, -328584102, -1125726718, 582177676,
			1480700247, -1097686308, 1366517769, -1165585402, 1202944230, -179624439,
			-1377732675, -1458172530, -1321039072, -2076402883, -1346684960, 714600918
		};
    }

}
