/*
 * Manages several groups of JNA native memory blocks. Each group is a payload block with extra
 * bytes, a pointer-sized block holding the payload address plus a fixed offset, and a long-sized
 * block holding that pointer block's own address passed through one of four encoders. allocate
 * (and storePointer), allocateStreamBuffers, allocateWriteBuffer and read each rebuild one group,
 * disposing its old blocks first. read needs the encoded blocks of the first three groups, hands
 * them with its own to a native bridge call, then reads back one int. releaseAll, also run from
 * finalize, frees every group still allocated.
 */
package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import util.cipher2.BlockMixer;

import java.io.IOException;

public class NativeStreamBuffer {

	/**
	 * Declares dispose as public so the outer class can free each block directly.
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

	static {
		// Must run before any decryptString call, because decryptString XORs every output char
		// with keyLong, keyInt and keyChar.
		NativeStreamBuffer.initStatics();
		tag = new String(decryptString(939446752, "", '\0', "", "\0\0\0\0").intern());
		// Each payload block is padded past the offset its pointer uses. For example, offsetA is
		// 102 and allocSizeA is 127, so a payload of n bytes at byte 102 still leaves 25 spare
		// bytes.
		NativeStreamBuffer.allocSizeA = 127;
		NativeStreamBuffer.offsetA = 29 + 73;
		NativeStreamBuffer.offsetB = 51 + 84;
		NativeStreamBuffer.offsetC = 59 + 33;
		NativeStreamBuffer.offsetD = 32 + 63;
		NativeStreamBuffer.offsetE = 38 + 36;
		NativeStreamBuffer.offsetF = 49 + 102;
		NativeStreamBuffer.offsetG = 59 + 45;
	}

	public static String tag;

	private int size = 0;

	private NativeBlock dataBlock = null;

	private NativeBlock scratchBlock = null;

	/**
	 * Holds the encoded address of scratchBlock; read refuses to run while it is null.
	 */
	private NativeBlock lastBlock = null;

	private static int allocSizeA;

	private static int offsetA;

	private NativeBlock basePointerBlock = null;

	private NativeBlock secondBlock = null;

	private NativeBlock thirdBlock = null;

	private static int offsetB;

	private static int offsetC;

	private int pendingValue = 0;

	private NativeBlock writeBlock = null;

	private NativeBlock readBlock = null;

	private NativeBlock tailBlock = null;

	private static int offsetD;

	private static int offsetE;

	private NativeBlock headBlock = null;

	private NativeBlock cursorBlock = null;
	private NativeBlock auxBlock = null;

	private static int offsetF;

	private static int offsetG;
	/**
	 * keyLong, keyInt and keyChar are set only by initStatics and are mixed into every char that
	 * decryptString produces.
	 */
	private static long keyLong;
	private static int keyInt;
	private static char keyChar;

	/**
	 * Frees native memory if releaseAll was not called; releaseAll checks for null, so running it
	 * after an explicit release does nothing.
	 */
	@Override
	protected void finalize() {
		this.releaseAll();
	}

	/**
	 * Assumes all three blocks exist, which allocate ensures; releaseAll calls this only when
	 * dataBlock is set. Each finally clears the field even if dispose throws.
	 */
	protected void releaseBuffersA() {
		try {
			this.dataBlock.dispose();
		} finally {
			this.dataBlock = null;
		}
		try {
			this.scratchBlock.dispose();
		} finally {
			this.scratchBlock = null;
		}
		try {
			this.lastBlock.dispose();
		} finally {
			this.lastBlock = null;
		}
	}

	/**
	 * Stores the address XORed with a fixed constant; for example 0x1000 becomes 0x70ef5a0a.
	 */
	private NativeBlock createLongBlock(long srcV) {
		final NativeBlock block = new NativeBlock(1 * Native.getNativeSize(long.class));
		srcV = srcV ^ 0x70ef4a0aL;
		block.setLong(0, srcV);
		return block;
	}

	// Splits the value into bytes, masks each byte with a rolling key and packs them back.
	private NativeBlock createByteBlock(long srcV) {
		int mask = 1716167897;
		final NativeBlock block = new NativeBlock(1 * Native.getNativeSize(long.class));
		byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
		for (int i = 0; i < bytes.length; i++) {
			// Picks out byte i. Casting to byte drops any bits that the sign-extending shift
			// copies in from the top byte.
			bytes[i] = (byte) ((srcV & 255L << i * 8) >> i * 8);
		}
		for (int i = 0; i < bytes.length; i++) {
			// Computed from the byte before it is masked, so the next mask depends on the input
			// value.
			int factor = ~(0xFF & bytes[i]);
			bytes[i] = (byte) (bytes[i] ^ (byte) (0xFF & mask));
			int bits = Native.getNativeSize(int.class) * 8;
			// Rotates the mask left by i bits and then multiplies by factor. For i = 0 this ORs
			// the mask with its top bit moved to bit 0.
			mask = (mask << i % bits | mask >>> (bits - 1 - i % bits)) * factor;
		}
		long res = 0L;
		for (int i = 0; i < bytes.length; i++) {
			res |= (long) (0xFF & bytes[i]) << i * 8;
		}
		block.setLong(0, res);
		return block;
	}

	// Same scheme as createByteBlock with another starting key.
	private NativeBlock createIntBlock(long srcV) {
		int mask = 873642500;
		final NativeBlock block = new NativeBlock(1 * Native.getNativeSize(long.class));
		byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((srcV & 255L << i * 8) >> i * 8);
		}
		for (int i = 0; i < bytes.length; i++) {
			int factor = ~(0xFF & bytes[i]);
			bytes[i] = (byte) (bytes[i] ^ (byte) (0xFF & mask));
			int bits = Native.getNativeSize(int.class) * 8;
			mask = (mask << i % bits | mask >>> (bits - 1 - i % bits)) * factor;
		}
		long res = 0L;
		for (int i = 0; i < bytes.length; i++) {
			res |= (long) (0xFF & bytes[i]) << i * 8;
		}
		block.setLong(0, res);
		return block;
	}

	/**
	 * Same XOR scheme as createLongBlock, with a different constant.
	 */
	private NativeBlock createPointerBlock(long srcV) {
		final NativeBlock block = new NativeBlock(1 * Native.getNativeSize(long.class));
		srcV = srcV ^ 0x232734e0L;
		block.setLong(0, srcV);
		return block;
	}

	/**
	 * Frees the old group before building the new one, so pointers from an earlier call no longer
	 * hold. For size 8 the payload block is 135 bytes, and scratchBlock points at byte 102,
	 * leaving bytes 102 to 109 for data.
	 */
	public void allocate(final int size) {
		this.size = size;
		if (this.dataBlock != null) {
			try {
				this.dataBlock.dispose();
			} finally {
				this.dataBlock = null;
			}
		}
		this.dataBlock = new NativeBlock(Native.getNativeSize(byte.class) * size + NativeStreamBuffer.allocSizeA);
		if (this.scratchBlock != null) {
			try {
				this.scratchBlock.dispose();
			} finally {
				this.scratchBlock = null;
			}
		}
		this.scratchBlock = new NativeBlock(1 * Native.getNativeSize(long.class));
		this.scratchBlock.setPointer(0, new Pointer(Pointer.nativeValue(this.dataBlock) + NativeStreamBuffer.offsetA));
		if (this.lastBlock != null) {
			try {
				this.lastBlock.dispose();
			} finally {
				this.lastBlock = null;
			}
		}
		this.lastBlock = this.createLongBlock(Pointer.nativeValue(this.scratchBlock));
	}

	public void storePointer(Pointer pointer) {
		this.allocate(Native.POINTER_SIZE);
		// Overwrites the address that allocate stored, so scratchBlock now holds the caller's
		// pointer. lastBlock still encodes scratchBlock's own address.
		this.scratchBlock.setPointer(0, pointer);
	}

	public void allocateStreamBuffers() {
		if (null != this.basePointerBlock) {
			try {
				this.basePointerBlock.dispose();
			} finally {
				this.basePointerBlock = null;
			}
		}
		// Builds a block of POINTER_SIZE + 135 bytes. secondBlock points at its byte 92, and
		// thirdBlock holds secondBlock's address encoded by createByteBlock.
		this.basePointerBlock = new NativeBlock(1 * Native.POINTER_SIZE + NativeStreamBuffer.offsetB);
		if (null != this.secondBlock) {
			try {
				this.secondBlock.dispose();
			} finally {
				this.secondBlock = null;
			}
		}
		this.secondBlock = new NativeBlock(1 * Native.getNativeSize(long.class));
		this.secondBlock.setPointer(0, new Pointer(Pointer.nativeValue(this.basePointerBlock) + NativeStreamBuffer.offsetC));
		if (null != this.thirdBlock) {
			try {
				this.thirdBlock.dispose();
			} finally {
				this.thirdBlock = null;
			}
		}
		this.thirdBlock = this.createByteBlock(Pointer.nativeValue(this.secondBlock));
	}

	public void allocateWriteBuffer(final int blocks) {
		this.pendingValue = blocks;
		if (null != this.writeBlock) {
			try {
				this.writeBlock.dispose();
			} finally {
				this.writeBlock = null;
			}
		}
		// For 3 ints this is 12 + 95 = 107 bytes. readBlock points at byte 74, so the ints sit in
		// bytes 74 to 85.
		this.writeBlock = new NativeBlock(Native.getNativeSize(int.class) * blocks + NativeStreamBuffer.offsetD);
		if (null != this.readBlock) {
			try {
				this.readBlock.dispose();
			} finally {
				this.readBlock = null;
			}
		}
		this.readBlock = new NativeBlock(1 * Native.getNativeSize(long.class));
		this.readBlock.setPointer(0, new Pointer(Pointer.nativeValue(this.writeBlock) + NativeStreamBuffer.offsetE));
		if (null != this.tailBlock) {
			try {
				this.tailBlock.dispose();
			} finally {
				this.tailBlock = null;
			}
		}
		this.tailBlock = this.createPointerBlock(Pointer.nativeValue(this.readBlock));
	}

	public Pointer getPointer() {
		if (null == this.basePointerBlock) {
			this.allocateStreamBuffers();
		}
		// Returns the pointer value stored at byte 92 of the block, not the address of byte 92. If
		// the group was built lazily just above, that value is whatever the new memory holds.
		return this.basePointerBlock.getPointer(0 + NativeStreamBuffer.offsetC);
	}

	protected void releaseBuffersD() {
		try {
			this.headBlock.dispose();
		} finally {
			this.headBlock = null;
		}
		try {
			this.cursorBlock.dispose();
		} finally {
			this.cursorBlock = null;
		}
		try {
			this.auxBlock.dispose();
		} finally {
			this.auxBlock = null;
		}
	}

	public int read() throws IOException {
		// read needs allocate (or storePointer), allocateStreamBuffers and allocateWriteBuffer (or
		// writeInts) to have run first.
		if ((this.lastBlock == null) || (this.thirdBlock == null) || (this.tailBlock == null)) {
			throw new IOException(decryptString(0, "", '\0', "", "\0\0\0\0").intern());
		}
		if (null != this.headBlock) {
			try {
				this.headBlock.dispose();
			} finally {
				this.headBlock = null;
			}
		}
		// Rebuilds this group on every call, so its blocks stay alive only until the next read or
		// release.
		this.headBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 + NativeStreamBuffer.offsetF);
		if (null != this.cursorBlock) {
			try {
				this.cursorBlock.dispose();
			} finally {
				this.cursorBlock = null;
			}
		}
		this.cursorBlock = new NativeBlock(1 * Native.getNativeSize(long.class));
		this.cursorBlock.setPointer(0, new Pointer(Pointer.nativeValue(this.headBlock) + NativeStreamBuffer.offsetG));
		if (null != this.auxBlock) {
			try {
				this.auxBlock.dispose();
			} finally {
				this.auxBlock = null;
			}
		}
		this.auxBlock = this.createIntBlock(Pointer.nativeValue(this.cursorBlock));
		// Passes the four encoded long blocks. The result is then taken from the int at offset 104
		// of headBlock, where cursorBlock points.
		NativeCore.Bridge._65HMVkE1juVPNVnTJxJbhM(this.auxBlock, this.lastBlock, this.thirdBlock, this.tailBlock);
		return this.headBlock.getInt(NativeStreamBuffer.offsetG);
	}

	public int readInt(final int srcIndex) throws IOException {
		if (null == this.writeBlock) {
			throw new IOException(decryptString(-720864153, "", '\u22ab', "", "\0\0\0\0").intern());
		}
		// srcIndex is a byte offset into the payload, not an int index, so the second int written
		// by writeInts is at 4.
		return this.writeBlock.getInt(srcIndex + NativeStreamBuffer.offsetE);
	}

	public void writeInts(final int[] source) throws IOException {
		this.allocateWriteBuffer(source.length);
		// Copies the whole array to byte 74 of a freshly sized block, matching where readBlock
		// points.
		this.writeBlock.write(0 + NativeStreamBuffer.offsetE, source, 0, source.length);
	}

	/**
	 * Each group is detected by its first block. Because the release methods null their fields, a
	 * second call frees nothing.
	 */
	public void releaseAll() {
		if (null != this.dataBlock) this.releaseBuffersA();
		if (null != this.basePointerBlock) this.releaseBuffersB();
		if (null != this.writeBlock) this.releaseBuffersC();
		if (null != this.headBlock) this.releaseBuffersD();
	}

	protected void releaseBuffersB() {
		try {
			this.basePointerBlock.dispose();
		} finally {
			this.basePointerBlock = null;
		}
		try {
			this.secondBlock.dispose();
		} finally {
			this.secondBlock = null;
		}
		try {
			this.thirdBlock.dispose();
		} finally {
			this.thirdBlock = null;
		}
	}

	protected void releaseBuffersC() {
		try {
			this.writeBlock.dispose();
		} finally {
			this.writeBlock = null;
		}
		try {
			this.readBlock.dispose();
		} finally {
			this.readBlock = null;
		}
		try {
			this.tailBlock.dispose();
		} finally {
			this.tailBlock = null;
		}
	}

	/**
	 * Copies longCipher and textCipher so the callers' strings stay untouched. It changes char 0
	 * of one copy and char 2 of the other, then for each char of intCipher calls BlockMixer.mix
	 * and XORs the char with key char (index + 3) mod 4 and the three static keys. The output has
	 * the same length as intCipher.
	 */
	private static String decryptString(int principalCode, String textCipher, char valueCipher, String intCipher, String longCipher) {
		char[] lLongCipher = longCipher != null ? longCipher.toCharArray() : null;
		char[] lIntCipher = intCipher != null ? intCipher.toCharArray() : null;
		char[] lTextCipher = textCipher != null ? textCipher.toCharArray() : null;
		char[] decryptKey1 = lTextCipher.clone();
		char[] decryptKey2 = lLongCipher.clone();
		decryptKey1[0] ^= valueCipher;
		decryptKey2[2] += (char) principalCode;
		char[] tmp = new char[lIntCipher.length];
		for (int lp = 0; lp < tmp.length; lp++) {
			BlockMixer.mix(decryptKey1, decryptKey2, lp);
			tmp[lp] = (char) (lIntCipher[lp] ^ decryptKey1[(lp + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
		}
		return new String(tmp);
	}

	/**
	 * Called first in the static initializer; the fields it sets feed every decryptString result.
	 */
	static void initStatics() {
		keyChar = '\u985d';
		keyLong = 0L;
		keyInt = 0;
	}
}
