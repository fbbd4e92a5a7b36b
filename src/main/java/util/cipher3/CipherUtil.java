/*
 * Derives key bytes in the manner of PBKDF2. Each block XORs together iterCount chained results of
 * CipherUtil2.encrypt, starting from a salt followed by a block counter, and transformData
 * concatenates blocks until maxSize bytes are filled. decode runs this with a built seed, three
 * iterations and 16 output bytes. It passes the seed to SecureCodec.xorBytes afterwards, even when
 * derivation throws, and intermediate arrays also go to xorBytes once they are used.
 */
package util.cipher3;

import util.collections.RootCheckMarker;
import util.check.SecureCodec;
import util.crypto.core.digest.Algorithm;

public final class CipherUtil {
	// Computes one output block: the XOR of all iterated digests over the seed and the 4-byte block counter.
	@RootCheckMarker
	private static byte[] processBlock(Algorithm algorithm, byte[] rsaPrivateKey, byte[] blockSeed, int iterCount, int counter) {
		// Only the low byte of the big-endian counter is written, so counters above 255 are
		// rejected; since transformData starts at 1, output is capped at 255 blocks.
		if (counter > 255)
			throw new IllegalArgumentException(decodeString((byte) 0, -69, (short) 0, 2139135163, 455221773).intern());
		byte[] hash = new byte[algorithm.getDigestSize()];
		byte[] salt = new byte[blockSeed.length + 4];
		byte[] currentBlock = {0, 0, 0, 0};
		// Example: an 8-byte seed with counter 2 gives a 12-byte salt ending 00 00 00 02.
		currentBlock[3] = (byte) counter;
		System.arraycopy(blockSeed, 0, salt, 0, blockSeed.length);
		System.arraycopy(currentBlock, 0, salt, blockSeed.length, currentBlock.length);
		int i = 0;
		byte[] block = salt;
		// Runs at least once, even for a non-positive iteration count.
		do {
			// Each round feeds the previous output back in, with the first round taking the salt.
			// hash starts at zero, so the first XOR copies that first result.
			block = CipherUtil2.encrypt(algorithm.getDigest(), rsaPrivateKey, block);
			xorInto(hash, block);
		} while (++i < iterCount);
		SecureCodec.xorBytes(block);
		SecureCodec.xorBytes(currentBlock);
		SecureCodec.xorBytes(salt);
		return hash;
	}

	// Fills maxSize bytes block by block; the last block is truncated to what is left.
	@RootCheckMarker
	public static byte[] transformData(Algorithm algorithm, byte[] rsaPrivateKey, byte[] blockSeed, int iterCount, int maxSize) {
		byte[] output = new byte[maxSize];
		int blocks = 0;
		// Counts blocks by rounding up. With a 20-byte digest and maxSize 45, blocks is 3 and
		// lastLength is 45 - 40 = 5. A maxSize of 0 leaves blocks at 0, so nothing is computed and
		// the result is empty.
		while (blocks * algorithm.getDigestSize() < maxSize)
			++blocks;
		int lastLength = maxSize - (blocks - 1) * algorithm.getDigestSize();
		int copied = 0;
		for (int i = 1; i <= blocks; ++i) {
			byte[] t = processBlock(algorithm, rsaPrivateKey, blockSeed, iterCount, i);
			if (i == blocks) {
				System.arraycopy(t, 0, output, copied, lastLength);
				copied += lastLength;
			} else {
				System.arraycopy(t, 0, output, copied, algorithm.getDigestSize());
				copied += algorithm.getDigestSize();
			}
			SecureCodec.xorBytes(t);
		}
		return output;
	}

	private CipherUtil() {}

	public static byte[] decode(byte[] data) {
		byte[] clone = buildKey();
		byte[] ret;
		try {
			// data serves as the key and the built array as the seed.
			ret = transformData(Algorithm.DEFAULT, data, clone, 3, 16);
		} finally {
			SecureCodec.xorBytes(clone);
		}
		return ret;
	}

	private static byte[] buildKey() {
		byte[] data = {};
		byte[] ik = {};
		byte[] data2 = new byte[data.length];
		System.arraycopy(data, 0, data2, 0, data.length);
		xorInto(data2, ik);
		return data2;
	}

	/**
	 * Changes data in place over data's length, so ik must be at least as long.
	 */
	protected static void xorInto(byte[] data, byte[] ik) {
		for (int i = 0; i < data.length; ++i) data[i] = (byte) (data[i] ^ ik[i]);
	}

	// Decodes a string constant from the encoded table.
	private static String decodeString(final byte key, final int lengthOffset, final short base, final int index, final int firstChar) {
		final StringBuilder result = new StringBuilder();
		// The length is lengthOffset plus valueOffset. A sum of exactly -1 switches to reading the
		// length from the table.
		int currVal = lengthOffset + valueOffset;
		// A length of -1 means the real length is stored in the table.
		boolean lengthFromTable = currVal == -1;
		if (lengthFromTable) {
			if (dataBytes != null)
				currVal = (byte) (dataBytes[index + indexOffset] + valueOffset);
			else
				currVal = (short) (dataShorts[index + indexOffset] + valueOffset);
		}
		if (currVal > 0) {
			// The table is read backward from addr. Each char after the first, which is firstChar
			// plus charOffset, adds the table entry plus base, XORed with key, to the previous
			// char.
			int addr = index + currVal - 2 + indexOffset + (lengthFromTable ? 1 : 0);
			char xorVal = (char) (firstChar + charOffset);
			result.append(xorVal);
			for (int i = 1; i < currVal; i++) {
				if (dataBytes != null)
					xorVal += (byte) (dataBytes[addr--] + base) ^ key;
				else
					xorVal += (short) (dataShorts[addr--] + base) ^ key;
				result.append(xorVal);
			}
		}
		return result.toString();
	}

	private static byte[] dataBytes;
	/**
	 * Read only when dataBytes is null.
	 */
	private static short[] dataShorts;
	private static int charOffset;
	private static int valueOffset;
	private static int indexOffset;
	static {
		dataBytes = new byte[] {};
		charOffset = -455221700;
		valueOffset = 68;
		indexOffset = -2139135163;
	}
}
