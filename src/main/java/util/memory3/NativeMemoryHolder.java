/*
 * Holds JNA native blocks that form a chain of addresses for a native call and reads back an int
 * that the call leaves in a padded buffer. initBuffers builds the first chain: a data block, a
 * block holding a pointer 78 bytes into it, and a block holding that pointer block's address
 * XOR-ed with a constant. storePointer rebuilds the chain and then points it at a caller's
 * Pointer. readInt requires that chain, builds a second one around an int buffer, calls the native
 * library with both, and reads the int at offset 92. release and finalize free whatever blocks are
 * allocated.
 */
package util.memory3;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NativeMemoryHolder {
	public static String decodedText;
	private int size = 0;
	private NativeBlock dataBlock = null;
	private NativeBlock pointerStoreInBlock = null; // holds a pointer into the data block
	private NativeBlock pointerWrapObject = null;
	private static int primeA = 105; // extra bytes appended to the data block
	private static int baseOffset = 78; // offset into the data block that is stored as pointer
	private NativeBlock intStoreTempBufBlock = null;
	private NativeBlock intStoreNativePtrWrappedBlock = null;
	private NativeBlock mappedObjectInPlace = null;
	private static int intBufferPadding = 105; // extra bytes appended to the int buffer
	private static int intOffset = 92; // offset of the int inside the int buffer
	/**
	 * Source slice for decodeString; it must be filled before any decodeString call.
	 */
	private static char[] charTable;

	static {
		// Must run first because the decodeString call on the next line copies from charTable.
		initCharTable();
		decodedText = new String(decodeString(true, "", new int[] {}).intern());
	}

	@Override
	protected void finalize() {
		// Lets garbage collection free the native blocks if release was never called.
		release();
	}

	/**
	 * Assumes all three blocks are non-null, which holds after initBuffers; release checks only
	 * dataBlock before calling it.
	 */
	protected void releaseBlocks() {
		try {
			dataBlock.dispose();
		} finally {
			dataBlock = null;
		}
		try {
			pointerStoreInBlock.dispose();
		} finally {
			pointerStoreInBlock = null;
		}
		try {
			pointerWrapObject.dispose();
		} finally {
			pointerWrapObject = null;
		}
	}

	// Stores the address xor-ed with a fixed value in a new block
	private NativeBlock wrapAddress(long ptrVal) {
		NativeBlock retNewRefObj = new NativeBlock(Native.getNativeSize(long.class) * 1);
		// XOR with the same constant restores the address, e.g. 0x1000 becomes 0x5f0bf957.
		long extVarDataPtrVal = ptrVal ^ 0x5f0be957L;
		retNewRefObj.setLong(0, extVarDataPtrVal);
		return retNewRefObj;
	}

	/**
	 * Each call first disposes any earlier block, so repeated calls replace the chain instead of
	 * leaking it.
	 */
	public void initBuffers(int minumumRequiredSize) {
		size = minumumRequiredSize;

		if (null != dataBlock) {
			try {
				dataBlock.dispose();
			} finally {
				dataBlock = null;
			}
		}
		// With minumumRequiredSize 8 this allocates 113 bytes, so offset 78 always lies inside the
		// block.
		dataBlock = new NativeBlock(Native.getNativeSize(byte.class) * minumumRequiredSize + primeA);

		if (null != pointerStoreInBlock) {
			try {
				pointerStoreInBlock.dispose();
			} finally {
				pointerStoreInBlock = null;
			}
		}
		pointerStoreInBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
		long ptrVal;
		try {
			// A reflective call failure arrives wrapped, so its cause is rethrown to surface the
			// underlying exception.
			ptrVal = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, dataBlock);
		} catch (Throwable t1) {
			throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
		}
		// For a data block at address A, the stored pointer is A + 78.
		long vtablePtrVal = ptrVal + baseOffset;
		Object retPointerObject;
		try {
			retPointerObject = Class.forName("").getDeclaredConstructor(long.class).newInstance(vtablePtrVal);
		} catch (Throwable t1) {
			throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
		}
		try {
			NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(pointerStoreInBlock, 0L, retPointerObject);
		} catch (Throwable t1) {
			throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
		}

		if (null != pointerWrapObject) {
			try {
				pointerWrapObject.dispose();
			} finally {
				pointerWrapObject = null;
			}
		}
		try {
			ptrVal = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, pointerStoreInBlock);
		} catch (Throwable t1) {
			throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
		}
		// The outermost block holds the scrambled address of pointerStoreInBlock, not of the data
		// block.
		pointerWrapObject = wrapAddress(ptrVal);
	}

	public void storePointer(Pointer p) {
		// Rebuilds the whole chain first, then overwrites the stored A + 78 pointer with p, so
		// pointerWrapObject ends up leading to p.
		initBuffers(Native.POINTER_SIZE);
		try {
			NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(pointerStoreInBlock, 0L, p);
		} catch (Throwable t1) {
			throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
		}
	}

	/**
	 * Like releaseBlocks, it expects all three blocks set, as they are after a successful readInt.
	 */
	protected void releaseTempBlocks() {
		try {
			intStoreTempBufBlock.dispose();
		} finally {
			intStoreTempBufBlock = null;
		}
		try {
			intStoreNativePtrWrappedBlock.dispose();
		} finally {
			intStoreNativePtrWrappedBlock = null;
		}
		try {
			mappedObjectInPlace.dispose();
		} finally {
			mappedObjectInPlace = null;
		}
	}

	// Splits the address into bytes, scrambles them with a rolling key and stores the result in a new block
	private NativeBlock help_getPtrAsTempBlock(long ptrVal) {
		int key = 1522880982;
		NativeBlock pointerWrapBuffer = new NativeBlock(Native.getNativeSize(long.class) * 1);
		// With an 8-byte long this is 8, one loop pass per address byte, least significant first.
		int byteCount = Native.getNativeSize(long.class) / Native.getNativeSize(byte.class);
		byte[] bb = new byte[byteCount];
		for (int i = 0; i < byteCount; i++) {
			bb[i] = (byte) ((ptrVal & 255L << i * 8) >> i * 8);
		}

		int intBits = Native.getNativeSize(int.class) * 8;
		for (int i = 0; i < byteCount; i++) {
			// Taken from the byte before it is XOR-ed, so the key advances from the plain address
			// bytes.
			int inverted = ~(0xff & bb[i]);
			bb[i] = (byte) (bb[i] ^ (byte) (0xff & key));
			int shift = i % intBits;
			// The low key byte starts as 0xD6, so a zero first byte becomes 0xD6; the key then
			// mixes a left shift by i with an unsigned right shift by 31 - i and is multiplied by
			// the inverted byte.
			key = (key << shift | key >>> (intBits - shift - 1)) * inverted;
		}

		long l = 0L;
		for (int i = 0; i < byteCount; i++) {
			// Reassembles the scrambled bytes in the same little-endian order they were split in.
			l |= (long) (0xff & bb[i]) << i * 8;
		}
		pointerWrapBuffer.setLong(0, l);
		return pointerWrapBuffer;
	}

	/**
	 * Works only after initBuffers or storePointer has set pointerWrapObject; otherwise, including
	 * after release, it throws IOException.
	 */
	public int readInt() throws IOException {
		if (pointerWrapObject != null) {
			if (null != intStoreTempBufBlock) {
				try {
					intStoreTempBufBlock.dispose();
				} finally {
					intStoreTempBufBlock = null;
				}
			}
			// 4 + 105 = 109 bytes, so the int at offset 92 ends at byte 96, inside the buffer.
			intStoreTempBufBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 + intBufferPadding);

			if (null != intStoreNativePtrWrappedBlock) {
				try {
					intStoreNativePtrWrappedBlock.dispose();
				} finally {
					intStoreNativePtrWrappedBlock = null;
				}
			}
			intStoreNativePtrWrappedBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
			long ptrVal;
			try {
				ptrVal = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, intStoreTempBufBlock);
			} catch (Throwable t1) {
				throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
			}
			// Same pattern as initBuffers: the pointer targets an offset inside the padded buffer,
			// not its start.
			long intPtrVal = ptrVal + intOffset;
			Object retPointerObject;
			try {
				retPointerObject = Class.forName("").getDeclaredConstructor(long.class).newInstance(intPtrVal);
			} catch (Throwable t1) {
				throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
			}
			try {
				NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(intStoreNativePtrWrappedBlock, 0L, retPointerObject);
			} catch (Throwable t1) {
				throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
			}

			if (null != mappedObjectInPlace) {
				try {
					mappedObjectInPlace.dispose();
				} finally {
					mappedObjectInPlace = null;
				}
			}
			try {
				ptrVal = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, intStoreNativePtrWrappedBlock);
			} catch (Throwable t1) {
				throw rethrow(t1.getCause() != null ? t1.getCause() : t1);
			}
			// This block carries the scrambled address of the block holding the int pointer,
			// mirroring pointerWrapObject for the data chain.
			mappedObjectInPlace = help_getPtrAsTempBlock(ptrVal);
			IdpPairCall4.library._CiqoUC3HNRmuwpHcRE2NsvXU6u5rjy8yaVnG6DsF7et8(mappedObjectInPlace, pointerWrapObject);
			// Read after the native call, from the same offset the stored pointer targets.
			return intStoreTempBufBlock.getInt(intOffset);
		}
		throw new IOException(decodeString(false, "", new int[] {}).intern());
	}

	/**
	 * Each group is released only if its first block exists, so calling this twice or before any
	 * setup does nothing.
	 */
	public void release() {
		if (null != dataBlock) releaseBlocks();
		if (null != intStoreTempBufBlock) releaseTempBlocks();
	}

	/**
	 * Copies mapping[1] chars from charTable starting at mapping[0], then applies the byte-driven
	 * transform, a left rotation, optional reversal and a subtraction, in that order.
	 */
	private static String decodeString(boolean reversed, String string, int[] mapping) {
		byte[] bytes = null;
		if (string != null) {
			try {
				bytes = string.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw rethrow(e);
			}
		}
		int start = mapping[0];
		int length = mapping[1];
		int shift = mapping[2];
		int rotation = mapping[3];
		char[] chars = new char[length];
		System.arraycopy(charTable, start, chars, 0, length);

		// each char is doubled, plus the low bit from the byte string, minus the previous result
		if (bytes != null) {
			char[] decoded = new char[length];
			char previous = '\0';
			for (int i = 0; i < length; i++) {
				if (bytes[i] == 1) {
					// For example char 65 with byte 1 and previous 0 gives 131, which becomes
					// previous for the next char.
					decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
				} else {
					decoded[i] = (char) ((chars[i] << 1) - previous);
				}
				previous = decoded[i];
			}
			chars = decoded;
		}

		// Moves the first rotation chars to the end: with length 5 and rotation 2, "abcde" becomes
		// "cdeab".
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(chars, 0, copy, 0, length);
			System.arraycopy(copy, 0, chars, length - rotation, rotation);
			System.arraycopy(copy, rotation, chars, 0, length - rotation);
		}

		if (reversed) {
			char[] reversedChars = new char[length];
			for (int i = 0; i < length; i++) {
				reversedChars[i] = chars[length - i - 1];
			}
			chars = reversedChars;
		}

		if (shift > 0) {
			for (int i = 0; i < length; i++) {
				chars[i] -= mapping[2];
			}
		}
		return new String(chars);
	}

	static void initCharTable() {
		charTable = new char[] {};
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Declared to return RuntimeException so callers can write throw rethrow(...) and satisfy
		// flow checks, though it always throws the original throwable unchanged.
		throw (T) thrown;
	}

	/**
	 * Inner, non-static subclass, so each block keeps a reference to its holder; dispose frees the
	 * native memory through Memory.
	 */
	class NativeBlock extends Memory {
		public NativeBlock(long size) {
			super(size);
		}

		@Override
		public void dispose() {
			super.dispose();
		}
	}
}
