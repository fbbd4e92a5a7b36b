/*
 * Builds chains of native memory blocks through JNA and, in readInt, passes two such chains to a
 * native library call before reading an int back out of native memory. initialize allocates three
 * blocks in turn: a data block, a pointer-sized block holding an address inside the data block,
 * and a block holding that holder's address mixed by wrapBlock. attachPointer builds the same
 * chain but replaces the stored address with a caller's pointer. readInt needs the third block, so
 * initialize or attachPointer must run first; readInt then builds a second chain the same way,
 * masked by createBlock. The static counter and state are shared by every instance and stepped by
 * most methods, and their parity only selects between switch arms.
 */
package util.memory3;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Each instance owns up to six NativeBlock allocations in two chains of three. The fields of a
 * chain are set together by initialize or readInt and released together by releaseBlocks or
 * releaseAuxiliary.
 */
public class NativeCell {
	/**
	 * Filled once during class initialization by decodeText; being public and static, it is shared
	 * by every instance.
	 */
	public static String label;
	/**
	 * Set to the size last passed to initialize.
	 */
	private int offset = 0;
	/**
	 * Data block of the first chain, sized at the requested byte count plus baseOffset; secondary
	 * points into it.
	 */
	private NativeBlock primary = null;
	/**
	 * Holds at offset 0 a pointer to primary's address plus pointerOffset, or the caller's pointer
	 * after attachPointer.
	 */
	private NativeBlock secondary = null;
	/**
	 * Holds secondary's address after wrapBlock has mixed it; readInt refuses to run while this is
	 * null.
	 */
	private NativeBlock tertiary = null;
	/**
	 * Added to the requested byte count when primary is allocated.
	 */
	private static int baseOffset;
	/**
	 * Distance into primary of the address that initialize stores in secondary.
	 */
	private static int pointerOffset;
	/**
	 * Block of one native int plus pointerSize bytes, rebuilt on each readInt; the returned int is
	 * read from it at intOffset.
	 */
	private NativeBlock auxiliary = null;
	/**
	 * Holds a pointer to auxiliary's address plus intOffset.
	 */
	private NativeBlock secondaryAuxiliary = null;
	/**
	 * Holds secondaryAuxiliary's address XOR a fixed mask, made by createBlock and passed to the
	 * native call together with tertiary.
	 */
	private NativeBlock resultBlock = null;
	/**
	 * Extra bytes added to the native int size for auxiliary; with the values set at class load,
	 * that is 4 + 87 = 91 bytes.
	 */
	private static int pointerSize;
	/**
	 * Offset 68 in auxiliary is both where secondaryAuxiliary's pointer aims and where readInt
	 * reads; the 4-byte int ends at 72, inside the 91-byte block.
	 */
	private static int intOffset;
	/**
	 * Lookup table, bias and mode flags for decodeText, set only by initTables.
	 */
	private static char[] charTable;
	private static int charShift;
	private static boolean charMode;
	/**
	 * Private and set only by initTables, to true, so decodeText always takes its byte branch.
	 */
	private static boolean byteMode;
	/**
	 * Declared before the static block, so it is already 0 when that block first reads it.
	 */
	private static int counter = 0;
	/**
	 * Paired with counter: methods set one of them from the other plus a constant, modulo 128, and
	 * switch on the parity of the result.
	 */
	private static int state;

	static {
		state = 1;
		// Order matters here: initTables must fill the table and flags before decodeText reads
		// them to build label.
		initTables();
		label = new String(decodeText(null, null,
				"",
				127).intern());
		baseOffset = 135;
		pointerOffset = 100;
		pointerSize = 87;
		intOffset = 68;
		int current = counter;
		int addend = -(-67);
		// addend is 67 and negated works out to 68, so next is (counter & 68) + (counter | 68) -
		// 1, which is counter + 67; with counter still 0 that gives 67.
		int negated = -(~(addend & ~0) & (addend | 0xffffffff));
		int next = (current & negated) + (current | negated) - 1;
		state = next % 128;
		// 67 is odd, so on first load the case 1 arm runs and the block ends with state at 67.
		switch (next % 2 == 0 ? 0 : 1) {
			case 1 :
				break;
			default :
				try {
					int length = ((Object[]) null).length;
					break;
				} catch (Throwable e) {
					throw e;
				}
		}
	}

	@Override
	protected void finalize() {
		int pad = 2 % 2;
		// next works out to counter + 111, because doubling (c | 111) and subtracting (c ^ 111)
		// gives c + 111.
		int current = counter;
		int constant = -111;
		int doubled = (current | -constant) << 1;
		int addend = -constant;
		int xored = ~(current & addend) & (current | addend);
		int next = ((doubled | -xored) << 1) - (doubled ^ -xored);
		state = next % 128;
		// Both arms call clear first, so finalization by the collector releases any native blocks
		// the cell still holds.
		switch (next % 2 == 0 ? 14 : 65) {
			case 65 :
				clear();
				break;
			default :
				clear();
				try {
					((NativeCell) null).superHashCode();
					break;
				} catch (Throwable e) {
					throw e;
				}
		}
	}

	/**
	 * Disposes the first chain in the order primary, secondary, tertiary, and nulls each field
	 * even when its dispose throws, so a failed release leaves no stale reference behind. It
	 * expects all three fields to be set, as initialize leaves them; clear checks only primary
	 * before calling it.
	 */
	protected void releaseBlocks() {
		try {
			int pad = 2 % 2;
			int counterValue = counter;
			int addend = -(-83);
			int inverted = addend & ~-1 | ~0 & ~addend;
			// sum is counter + 84 and next is sum - 1, so state becomes (counter + 83) mod 128;
			// neither parity changes the work that follows.
			int sum = ((counterValue | -inverted) << 1) - (counterValue ^ -inverted);
			int next = (sum ^ -1) + ((sum & -1) << 1);
			state = next % 128;
			if (next % 2 == 0) {
			}
			try {
				primary.dispose();
			} finally {
				primary = null;
			}
			int counterAfterPrimary = counter;
			int step = -3;
			// This equals counter + 3, because twice (c | 3) minus (c ^ 3) is c + 3.
			int nextAfterPrimary = ((counterAfterPrimary | -step) << 1) - (counterAfterPrimary ^ -step);
			state = nextAfterPrimary % 128;
			switch (nextAfterPrimary % 2 == 0 ? 1 : 0) {
				case 0 : {
					int spacer = 2 % 2;
					break;
				}
				default : {
					int spacer = 2 >>> 2;
					break;
				}
			}
			try {
				secondary.dispose();
			} finally {
				secondary = null;
			}
			int stateValue = state;
			int negStep = -69;
			int positiveStep = -negStep;
			int complement = stateValue ^ ~positiveStep;
			int negatedStep = -negStep;
			int nextAfterSecondary = (stateValue & positiveStep) + (stateValue ^ negatedStep | stateValue & negatedStep);
			counter = nextAfterSecondary % 128;
			if (nextAfterSecondary % 2 != 0) {
			}
			int filler = 2 % 2;
			int counterBeforeTertiary = counter;
			int tertiaryStep = -123;
			int nextBeforeTertiary = ((counterBeforeTertiary | -tertiaryStep) << 1) - (counterBeforeTertiary ^ -tertiaryStep);
			state = nextBeforeTertiary % 128;
			// The labeled block has the same effect as try/finally: when dispose fails, the field
			// is nulled at the end and the caught throwable is rethrown.
			tertiaryRelease : {
				Throwable error;
				switch (nextBeforeTertiary % 2 == 0 ? 23 : 10) {
					case 10 :
						try {
							tertiary.dispose();
						} catch (Throwable caught) {
							error = caught;
							break;
						}
						tertiary = null;
						break tertiaryRelease;
					default :
						try {
							tertiary.dispose();
						} catch (Throwable caught) {
							error = caught;
							break;
						}
						tertiary = null;
						try {
							int quotient = 72 / 0;
							break tertiaryRelease;
						} catch (Throwable caught) {
							throw caught;
						}
				}
				tertiary = null;
				throw error;
			}
			int trailer = 2 % 2;
			int counterAfterTertiary = counter;
			int nextAfterTertiary = (counterAfterTertiary ^ 0x17) + ((counterAfterTertiary & 0x17) << 1);
			state = nextAfterTertiary % 128;
			if (nextAfterTertiary % 2 == 0) {
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves unchanged through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	// Splits value into bytes, mixes them with a rotating key and stores the result in a new block.
	private NativeBlock wrapBlock(long value) {
		try {
			int pad = 2 % 2;
			int keySeed = 1314535937;
			// Mixing key, changed after every byte, so the mask of each byte depends on all the
			// bytes before it.
			int key = 1314535937;
			int zero = 0;
			// Holds one Java long at its native size; bytes gets one entry per byte of that long.
			NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
			byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
			int index = 0;
			int stateValue = state;
			int complement = stateValue ^ ~51;
			int next = (stateValue & ~51 | 0x33 & ~stateValue) - ~-(-((stateValue & 0x33) << 1)) - 1;
			counter = next % 128;
			if (next % 2 != 0) {
			}
			int spacer = 2 % 2;
			while (true) {
				switch (index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 0 : 1) {
					case 0 : {
						int counterValue = counter;
						int xored = ~(counterValue & 0x6d) & (counterValue | 0x6d);
						int carry = (counterValue & 0x6d) << 1;
						int loopNext = (xored & carry) + (xored | carry);
						state = loopNext % 128;
						switch (loopNext % 2 == 0 ? 1 : 0) {
							case 0 :
								// Byte i holds bits 8i to 8i+7 of value, least significant first;
								// (index ^ 1) + ((index & 1) << 1) equals index + 1.
								bytes[index] = (byte) (int) ((value & 255L << index * 8) >> index * 8);
								index = (index ^ 1) + ((index & 1) << 1);
								break;
							default :
								bytes[index] = (byte) (int) (value % (255L >>> index / 68) >>> index / 119);
								index = (index & ~0x13) + (index | 0xffffffec) - ~-(-95) - 1;
								break;
						}
						int loopPad = 2 % 2;
						continue;
					}
					default : {
						int position = 0;
						int stepped = state + 113;
						counter = stepped % 128;
						if (stepped % 2 != 0) {
						}
						int scramblePad = 2 % 2;
						// Second pass mixes each byte with the key's low byte, then updates the
						// key from the byte's original value.
						while (true) {
							switch (position < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 40
									: 22) {
								case 40 : {
									int stateNow = state;
									int addend = -(-19);
									int negated = -(~(addend & ~0) & (addend | 0xffffffff));
									int partial = (stateNow ^ negated) + ((stateNow & negated) << 1);
									int minusOne = -1;
									int scrambleNext = (partial & minusOne) + (partial | minusOne);
									counter = scrambleNext % 128;
									if (scrambleNext % 2 != 0) {
									}
									byte current = bytes[position];
									// The chain of locals down to factor reduces to factor =
									// ~(current & 0xff), the complement of the byte's unsigned
									// value; for example byte 0x10 gives -17.
									int notCurrent = ~(current & ~0) & (current | 0xffffffff);
									int maskedA = 0xff & ~notCurrent | notCurrent & ~255;
									int maskedB = 0xff ^ ~current;
									int lowByte = 0xff & current;
									int allZero = ~0 & ~-1 | ~0 & ~-1;
									int xnor = lowByte ^ ~allZero;
									int andZero = lowByte & allZero;
									int inverted = lowByte & ~-1 | ~0 & ~lowByte;
									int reInverted = 0xffffffff ^ ~inverted;
									int flipped = ~0 & inverted;
									int factor = andZero ^ flipped | andZero & flipped;
									byte original = bytes[position];
									int keyMask = 0xff ^ ~key;
									byte keyByte = (byte) (0xff & key);
									int notKeyByte = ~keyByte;
									int mixA = original ^ ~notKeyByte;
									int notOriginal = ~original;
									int mixB = keyByte ^ ~notOriginal;
									// (a & ~b) | (b & ~a) is a ^ b, so the stored byte is the
									// original byte XOR the key's low byte.
									bytes[position] = (byte) (original & notKeyByte | keyByte & notOriginal);
									int shiftedLeft = key << position % (Native.getNativeSize(int.class) * 8);
									// bitsPlus is 32, bitsMinusOne is 31 and rotation is 1 -
									// position, so the right shift below is by 31 - position and
									// the key becomes (key << p | key >>> (31 - p)) * factor; at
									// position 0 that is (key | key >>> 31) * factor.
									int bitCount = Native.getNativeSize(int.class) * 8;
									int zeroMask = ~-1;
									int bitsPlus = ((bitCount | -zeroMask) << 1) - (bitCount ^ -zeroMask);
									int minus = -1;
									int bitsMinusOne = (bitsPlus ^ minus) + ((bitsPlus & minus) << 1);
									int negShift = -(position % (Native.getNativeSize(int.class) * 8));
									int rotation = -(negShift & ~-1 | ~0 & ~negShift);
									key = (shiftedLeft | key >>> (bitsMinusOne ^ rotation) + ((bitsMinusOne & rotation) << 1) - ~-1 - 1) * factor;
									int xnorOne = position ^ ~1;
									int lowBit = position & 1;
									int orOne = position ^ 1 | position & 1;
									// lowBit + (position | 1) is position + 1 for even and odd
									// positions alike; for example 2 gives 0 + 3 and 3 gives 1 +
									// 3.
									position = (lowBit & orOne) + (lowBit | orOne);
									int stateLater = state;
									int constant = -(-35);
									int scrambleAfter = stateLater - ~-(~(constant & ~0) & (constant | 0xffffffff)) - 1 - ~-1 - 1;
									counter = scrambleAfter % 128;
									switch (scrambleAfter % 2 != 0 ? 0 : 1) {
										case 0 : {
											int quotient = 4 / 3;
											continue;
										}
										default : {
											int remainder = 2 % 2;
											continue;
										}
									}
								}
								default : {
									// Third pass puts the mixed bytes back together into one long,
									// least significant byte first.
									long result = 0L;
									int slot = 0;
									int stateNow = state;
									int constant = -15;
									int positive = -constant;
									int xnor = stateNow ^ ~positive;
									int gatherNext = (stateNow & positive) + (stateNow | -constant);
									counter = gatherNext % 128;
									switch (gatherNext % 2 != 0 ? 79 : 56) {
										case 79 : {
											int shifted = 4 >>> 5;
											break;
										}
										default : {
											int shifted = 2 % 2;
											break;
										}
									}
									while (true) {
										switch (slot < Native.getNativeSize(long.class)
												/ Native.getNativeSize(byte.class) ? 1 : 0) {
											case 1 : {
												int counterNow = counter;
												int addend = -~-(-63);
												int loopNext = ((counterNow | addend) << 1) - (counterNow ^ addend) - 1;
												state = loopNext % 128;
												if (loopNext % 2 == 0) {
												}
												byte current = bytes[slot];
												int maskA = 0xff ^ ~current;
												int maskB = 0xff ^ ~current;
												// Masking with 0xff keeps a negative byte from
												// sign-extending over the higher bytes; byte -1
												// contributes 0xff, not all ones.
												result |= (long) (0xff & current) << slot * 8;
												int xnorOne = slot ^ ~1;
												int lowBit = slot & 1;
												int negOr = -(slot | 1);
												// Again slot + 1, computed as lowBit + (slot | 1).
												slot = (lowBit ^ -negOr) + ((lowBit & -negOr) << 1);
												int stateLater = state;
												int constantLater = -(0x2b & ~-1 | ~0 & ~43);
												int gatherAfter = ((stateLater | constantLater) << 1) - (stateLater ^ constantLater) - 1;
												counter = gatherAfter % 128;
												switch (gatherAfter % 2 != 0 ? 75 : 97) {
													case 75 : {
														int shifted = 3 >> 4;
														continue;
													}
													default : {
														int remainder = 2 % 2;
														continue;
													}
												}
											}
											default : {
												try {
													// Reflective call of setLong(0, result) writes the
													// mixed long at the start of the block; a failure
													// inside setLong is rethrown as its own cause rather
													// than wrapped.
													Object[] args = new Object[2];
													args[1] = result;
													args[0] = 0L;
													NativeBlock.class.getMethod("setLong", long.class, long.class)
															.invoke(block, args);
												} catch (Throwable e) {
													Throwable cause = e.getCause();
													if (cause != null) {
														throw cause;
													}
													throw e;
												}
												int stateFinal = state;
												int xnorFinal = stateFinal ^ ~35;
												int storeNext = (stateFinal & ~35 | 0x23 & ~stateFinal) + ((stateFinal & 0x23) << 1);
												counter = storeNext % 128;
												switch (storeNext % 2 != 0 ? 31 : 84) {
													case 31 :
														try {
															int length = ((Object[]) null).length;
															return block;
														} catch (Throwable e) {
															throw e;
														}
													default :
														return block;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rebuilds the first chain. It disposes any old primary and allocates one of size + baseOffset
	 * bytes, then replaces secondary with a block whose pointer aims pointerOffset bytes into
	 * primary. Last it replaces tertiary with secondary's address mixed by wrapBlock. The order is
	 * fixed because each step reads the block made by the step before it.
	 */
	public void initialize(int size) {
		try {
			int pad = 2 % 2;
			int stateValue = state;
			int complement = stateValue ^ ~105;
			// (s ^ 105) + 2(s & 105) is s + 105, so counter becomes (state + 105) mod 128.
			int next = (stateValue & ~105 | 0x69 & ~stateValue) + ((stateValue & 0x69) << 1);
			counter = next % 128;
			if (next % 2 != 0) {
			}
			offset = size;
			// A repeated call frees the old primary first; the finally nulls the field even when
			// dispose throws.
			switch (null != primary ? 1 : 0) {
				case 1 : {
					int counterValue = counter;
					int xnor = counterValue ^ ~59;
					int both = counterValue & 0x3b;
					int either = counterValue ^ 0x3b | counterValue & 0x3b;
					int primaryNext = (both ^ either) + ((both & either) << 1);
					state = primaryNext % 128;
					if (primaryNext % 2 == 0) {
					}
					try {
						primary.dispose();
					} finally {
						primary = null;
					}
					int stateNow = state;
					int constant = -21;
					int positive = -constant;
					int afterPrimary = (~(stateNow & positive) & (stateNow | positive)) + ((stateNow & -constant) << 1);
					counter = afterPrimary % 128;
					if (afterPrimary % 2 != 0) {
					}
					int spacer = 2 % 2;
					break;
				}
				default :
					break;
			}
			int byteCount = Native.getNativeSize(byte.class) * size;
			int base = baseOffset;
			// byteCount - ~base is byteCount + base + 1, and the allocation expression subtracts 1
			// again, so primary gets size + 135 bytes; 8 bytes from attachPointer on a 64-bit
			// platform give 143.
			int sum = byteCount - (base & ~-1 | ~0 & ~base);
			int minusOne = -1;
			primary = new NativeBlock(((sum | minusOne) << 1) - (sum ^ minusOne));
			switch (null != secondary ? 45 : 95) {
				case 45 : {
					int counterValue = counter;
					int constant = -111;
					int secondaryNext = (counterValue & -constant) + (counterValue | -constant);
					state = secondaryNext % 128;
					secondaryRelease : {
						Throwable error;
						switch (secondaryNext % 2 == 0 ? 1 : 0) {
							case 0 :
								try {
									secondary.dispose();
								} catch (Throwable caught) {
									error = caught;
									break;
								}
								secondary = null;
								break secondaryRelease;
							default :
								try {
									secondary.dispose();
								} catch (Throwable caught) {
									error = caught;
									break;
								}
								secondary = null;
								try {
									int quotient = 82 / 0;
									break secondaryRelease;
								} catch (Throwable caught) {
									throw caught;
								}
						}
						secondary = null;
						throw error;
					}
					int counterLater = counter;
					int doubled = (counterLater | 0x55) << 1;
					int xored = counterLater ^ 0x55;
					int afterSecondary = (doubled & -xored) + (doubled | -xored);
					state = afterSecondary % 128;
					if (afterSecondary % 2 == 0) {
					}
					int spacer = 2 % 2;
					break;
				}
				default :
					break;
			}
			// One long-sized slot, enough for the pointer stored at offset 0.
			secondary = new NativeBlock(Native.getNativeSize(long.class) * 1);
			NativeBlock target = secondary;
			NativeBlock source = primary;
			long address;
			// Reads primary's native address through a static nativeValue method found by
			// reflection, then adds pointerOffset to it.
			try {
				Object[] args = {source};
				address = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			long shifted = address + pointerOffset;
			Object pointer;
			// Wraps the offset address in an object built by that class's long constructor, so it
			// can be stored as a pointer.
			try {
				Object[] args = {shifted};
				pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			// setPointer(0, pointer) writes the address into the first bytes of secondary.
			try {
				Object[] args = new Object[2];
				args[1] = pointer;
				args[0] = 0L;
				NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(target, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			// The old tertiary is freed only after secondary is rebuilt, and before wrapBlock
			// replaces it.
			switch (null != tertiary ? 36 : 64) {
				case 64 :
					break;
				default : {
					int counterValue = counter;
					int tertiaryNext = (counterValue ^ 0x51) + ((counterValue & 0x51) << 1);
					state = tertiaryNext % 128;
					if (tertiaryNext % 2 == 0) {
					}
					try {
						tertiary.dispose();
					} finally {
						tertiary = null;
					}
					int counterLater = counter;
					int constant = -109;
					int positive = -constant;
					int xored = counterLater & ~positive | positive & ~counterLater;
					int negated = -constant;
					int xnor = counterLater ^ ~negated;
					int carry = (counterLater & negated) << 1;
					int afterTertiary = ((xored | carry) << 1) - (xored ^ carry);
					state = afterTertiary % 128;
					switch (afterTertiary % 2 == 0 ? 88 : 12) {
						case 88 : {
							int step = -3;
							int positiveStep = -step;
							int xnorStep = 5 ^ ~positiveStep;
							int negatedStep = -step;
							int stepSum = (5 & positiveStep) + (5 ^ negatedStep | 5 & negatedStep);
							break;
						}
						default : {
							int spacer = 2 % 2;
							break;
						}
					}
					break;
				}
			}
			NativeBlock holder = secondary;
			long holderAddress;
			// What wrapBlock mixes into tertiary is secondary's own address, not the address
			// secondary holds.
			try {
				Object[] args = {holder};
				holderAddress = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			tertiary = wrapBlock(holderAddress);
			int stateAtEnd = state;
			int xnorEnd = stateAtEnd ^ ~9;
			int bothEnd = stateAtEnd & 9;
			int negOrEnd = -(stateAtEnd | 9);
			int finalNext = ((bothEnd | -negOrEnd) << 1) - (bothEnd ^ -negOrEnd);
			counter = finalNext % 128;
			switch (finalNext % 2 != 0 ? 0 : 1) {
				case 1 :
					return;
				default :
					try {
						int quotient = 96 / 0;
						return;
					} catch (Throwable e) {
						throw e;
					}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds a chain sized for one pointer, then overwrites the address stored in secondary with
	 * the caller's pointer. tertiary wraps secondary's address, so it now leads to that pointer
	 * instead of into primary.
	 */
	public void attachPointer(Pointer pointer) {
		try {
			int pad = 2 % 2;
			int stateValue = state;
			int both = stateValue & 0x3d;
			int either = stateValue ^ 0x3d | stateValue & 0x3d;
			int next = (both ^ either) + ((both & either) << 1);
			counter = next % 128;
			if (next % 2 != 0) {
			}
			// Native.POINTER_SIZE bytes of payload, so primary gets POINTER_SIZE + 135 bytes.
			initialize(Native.POINTER_SIZE);
			NativeBlock target = secondary;
			try {
				Object[] args = new Object[2];
				args[1] = pointer;
				args[0] = 0L;
				NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(target, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			int counterValue = counter;
			int after = (counterValue & 0x45) + (counterValue | 0x45);
			state = after % 128;
			switch (after % 2 == 0 ? 39 : 33) {
				case 39 :
					try {
						int length = ((Object[]) null).length;
						return;
					} catch (Throwable e) {
						throw e;
					}
				default :
					return;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Disposes the readInt chain in the order auxiliary, secondaryAuxiliary, resultBlock, nulling
	 * each field even when its dispose fails. It expects all three to be set, as readInt leaves
	 * them; clear checks only auxiliary before calling it.
	 */
	protected void releaseAuxiliary() {
		try {
			int pad = 2 % 2;
			int stateValue = state;
			int xnor = stateValue ^ ~55;
			// (s ^ 55) + 2(s & 55) equals s + 55.
			int next = (stateValue ^ 0x37) + ((stateValue & 0x37) << 1);
			counter = next % 128;
			if (next % 2 != 0) {
			}
			try {
				auxiliary.dispose();
			} finally {
				auxiliary = null;
			}
			int stateAfterAux = state;
			int constant = -13;
			int positive = -constant;
			int doubled = (stateAfterAux ^ positive | stateAfterAux & positive) << 1;
			int negated = -constant;
			int xoredNeg = -(~(stateAfterAux & negated) & (stateAfterAux | negated));
			int afterAux = (doubled ^ xoredNeg) + ((doubled & xoredNeg) << 1);
			counter = afterAux % 128;
			switch (afterAux % 2 != 0 ? 1 : 0) {
				case 1 : {
					int shifted = 3 << 5;
					break;
				}
				default : {
					int spacer = 2 % 2;
					break;
				}
			}
			int stateBeforeSecond = state;
			int addend = -(-95);
			int beforeSecond = stateBeforeSecond - ~-(addend & ~-1 | ~0 & ~addend) - 1 - ~-1 - 1;
			counter = beforeSecond % 128;
			if (beforeSecond % 2 != 0) {
			}
			try {
				secondaryAuxiliary.dispose();
			} finally {
				secondaryAuxiliary = null;
			}
			int stateAfterSecond = state;
			int step = -77;
			int positiveStep = -step;
			int xnorStep = stateAfterSecond ^ ~positiveStep;
			int bothStep = stateAfterSecond & positiveStep;
			int eitherStep = stateAfterSecond | -step;
			int afterSecond = ((bothStep | eitherStep) << 1) - (bothStep ^ eitherStep);
			counter = afterSecond % 128;
			switch (afterSecond % 2 != 0 ? 1 : 0) {
				case 0 : {
					int spacer = 2 % 2;
					break;
				}
				default : {
					int shifted = 3 << 4;
					break;
				}
			}
			int counterValue = counter;
			int resultStep = -3;
			int xoredResult = counterValue ^ -resultStep;
			int positiveResult = -resultStep;
			int xnorResult = counterValue ^ ~positiveResult;
			int carryResult = -((counterValue & positiveResult) << 1);
			int beforeResult = ((xoredResult | -carryResult) << 1) - (xoredResult ^ -carryResult);
			state = beforeResult % 128;
			// Same null-then-rethrow pattern as the tertiary release in releaseBlocks.
			resultRelease : {
				Throwable error;
				switch (beforeResult % 2 == 0 ? 0 : 1) {
					case 1 :
						try {
							resultBlock.dispose();
						} catch (Throwable caught) {
							error = caught;
							break;
						}
						resultBlock = null;
						break resultRelease;
					default :
						try {
							resultBlock.dispose();
						} catch (Throwable caught) {
							error = caught;
							break;
						}
						resultBlock = null;
						try {
							int length = ((Object[]) null).length;
							break resultRelease;
						} catch (Throwable caught) {
							throw caught;
						}
				}
				resultBlock = null;
				throw error;
			}
			int trailer = 2 % 2;
			int stateAtEnd = state;
			int endStep = -9;
			int positiveEnd = -endStep;
			int xnorEnd = stateAtEnd ^ ~positiveEnd;
			int bothEnd = stateAtEnd & positiveEnd;
			int eitherEnd = stateAtEnd | -endStep;
			int finalNext = (bothEnd ^ eitherEnd) + ((bothEnd & eitherEnd) << 1);
			counter = finalNext % 128;
			if (finalNext % 2 != 0) {
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Stores value, masked with a fixed constant, in a new block.
	private NativeBlock createBlock(long value) {
		try {
			int pad = 2 % 2;
			// Decimal 184743003 is the same number as the hex mask 0xb02f45b applied below.
			int key = 184743003;
			NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
			// XOR with the mask is undone by applying the same mask a second time.
			long masked = value ^ 0xb02f45bL;
			try {
				Object[] args = new Object[2];
				args[1] = masked;
				args[0] = 0L;
				// Stored as one long at offset 0 through a reflective setLong call.
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(block, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			int stateValue = state;
			int addend = -(-27);
			int partial = stateValue - ~-(~(addend & ~0) & (addend | 0xffffffff)) - 1;
			int next = (partial ^ -1) + ((partial & -1) << 1);
			counter = next % 128;
			switch (next % 2 != 0 ? 1 : 0) {
				case 0 :
					return block;
				default :
					try {
						int length = ((Object[]) null).length;
						return block;
					} catch (Throwable e) {
						throw e;
					}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds a fresh second chain, passes its masked head and tertiary to the native library, then
	 * returns the int found at intOffset in auxiliary. Without tertiary, that is before initialize
	 * or attachPointer or after clear, it throws IOException with a decoded message. Each call
	 * frees and replaces the previous auxiliary, secondaryAuxiliary and resultBlock, so the blocks
	 * from the last call stay allocated until the next call or clear.
	 */
	public int readInt() throws IOException {
		try {
			int pad = 2 % 2;
			int counterValue = counter;
			int constant = -111;
			int doubled = (counterValue | -constant) << 1;
			int positive = -constant;
			int xored = ~(counterValue & positive) & (counterValue | positive);
			int next = (doubled ^ -xored) + ((doubled & -xored) << 1);
			state = next % 128;
			if (next % 2 == 0) {
			}
			if (tertiary != null) {
				int stateValue = state;
				int checked = ((stateValue ^ 0x39 | stateValue & 0x39) << 1) - (~(stateValue & 0x39) & (stateValue | 0x39));
				counter = checked % 128;
				switch (checked % 2 != 0 ? 1 : 0) {
					case 0 : {
						int spacer = 2 % 2;
						break;
					}
					default : {
						int shifted = 5 >>> 2;
						break;
					}
				}
				// Any auxiliary left by an earlier call is disposed first; the labeled block nulls
				// the field whether or not dispose succeeds.
				switch (null != auxiliary ? 0 : 1) {
					case 1 :
						break;
					default : {
						int stateNow = state;
						int auxStep = -51;
						int positiveAux = -auxStep;
						int xoredAux = ~(stateNow & positiveAux) & (stateNow | positiveAux);
						int negatedAux = -auxStep;
						int xnorAux = stateNow ^ ~negatedAux;
						int carryAux = -((stateNow & negatedAux) << 1);
						int auxNext = (xoredAux & -carryAux) + (xoredAux | -carryAux);
						counter = auxNext % 128;
						auxiliaryRelease : {
							Throwable error;
							switch (auxNext % 2 != 0 ? 75 : 18) {
								case 75 :
									try {
										auxiliary.dispose();
									} catch (Throwable caught) {
										error = caught;
										break;
									}
									auxiliary = null;
									try {
										int quotient = 55 / 0;
										break auxiliaryRelease;
									} catch (Throwable caught) {
										throw caught;
									}
								default :
									try {
										auxiliary.dispose();
									} catch (Throwable caught) {
										error = caught;
										break;
									}
									auxiliary = null;
									break auxiliaryRelease;
							}
							auxiliary = null;
							throw error;
						}
						int spacer = 2 % 2;
						break;
					}
				}
				int intSize = Native.getNativeSize(int.class) * 1;
				int extra = pointerSize;
				// 2(a | b) - ((a ^ b) - 1) - 1 reduces to a + b, so auxiliary gets 4 + 87 = 91
				// bytes.
				auxiliary = new NativeBlock(((intSize | extra) << 1) - ~-(~(intSize & extra) & (intSize | extra)) - 1);
				switch (null != secondaryAuxiliary ? 68 : 86) {
					case 68 : {
						int counterNow = counter;
						int step = -33;
						int positiveStep = -step;
						int xoredStep = counterNow & ~positiveStep | positiveStep & ~counterNow;
						int negatedStep = -step;
						int xnorStep = counterNow ^ ~negatedStep;
						int carryStep = -((counterNow & negatedStep) << 1);
						int secondNext = (xoredStep ^ -carryStep) + ((xoredStep & -carryStep) << 1);
						state = secondNext % 128;
						if (secondNext % 2 == 0) {
						}
						try {
							secondaryAuxiliary.dispose();
						} finally {
							secondaryAuxiliary = null;
						}
						int stateNow = state;
						int laterStep = -39;
						int positiveLater = -laterStep;
						int doubledLater = (stateNow ^ positiveLater | stateNow & positiveLater) << 1;
						int xoredLater = stateNow ^ -laterStep;
						int afterSecond = ((doubledLater | -xoredLater) << 1) - (doubledLater ^ -xoredLater);
						counter = afterSecond % 128;
						switch (afterSecond % 2 != 0 ? 1 : 0) {
							case 0 : {
								int spacer = 2 % 2;
								break;
							}
							default : {
								int shifted = 2 >> 5;
								break;
							}
						}
						break;
					}
					default :
						break;
				}
				secondaryAuxiliary = new NativeBlock(Native.getNativeSize(long.class) * 1);
				NativeBlock target = secondaryAuxiliary;
				NativeBlock source = auxiliary;
				long address;
				try {
					Object[] args = {source};
					address = (Long) Class.forName("")
							.getMethod("nativeValue", Class.forName("")).invoke(null, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				// The pointer aims intOffset bytes into auxiliary, the same place that is read
				// once the native call returns.
				long pointerValue = address + intOffset;
				Object pointer;
				try {
					Object[] args = {pointerValue};
					pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				try {
					Object[] args = new Object[2];
					args[1] = pointer;
					args[0] = 0L;
					NativeBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(target, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				switch (null != resultBlock ? 0 : 1) {
					case 0 : {
						int stateNow = state;
						int xnorResult = stateNow ^ ~107;
						int bothResult = stateNow & 0x6b;
						int eitherResult = stateNow | 0x6b;
						int resultNext = (bothResult ^ eitherResult) + ((bothResult & eitherResult) << 1);
						counter = resultNext % 128;
						if (resultNext % 2 != 0) {
						}
						try {
							resultBlock.dispose();
						} finally {
							resultBlock = null;
						}
						int stateLater = state;
						int doubledResult = (stateLater ^ 0x25 | stateLater & 0x25) << 1;
						int xoredResult = stateLater & ~37 | 0x25 & ~stateLater;
						int afterResult = ((doubledResult | -xoredResult) << 1) - (doubledResult ^ -xoredResult);
						counter = afterResult % 128;
						switch (afterResult % 2 != 0 ? 0 : 1) {
							case 1 : {
								int spacer = 2 % 2;
								break;
							}
							default : {
								int quotient = 4 / 4;
								break;
							}
						}
						break;
					}
					default :
						break;
				}
				NativeBlock holder = secondaryAuxiliary;
				long holderAddress;
				try {
					Object[] args = {holder};
					holderAddress = (Long) Class.forName("")
							.getMethod("nativeValue", Class.forName("")).invoke(null, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				// resultBlock holds secondaryAuxiliary's address XOR the mask, not the address
				// itself.
				resultBlock = createBlock(holderAddress);
				// Native call given both chain heads; the read that follows returns whatever sits
				// at intOffset in auxiliary after the call returns.
				NativeBridge.library._7n9w1VQQ9t1sFpBUPoUvQ9(resultBlock, tertiary);
				NativeBlock intBlock = auxiliary;
				long intPosition = intOffset;
				int value;
				try {
					Object[] args = {intPosition};
					// getInt(intOffset) is called by reflection; a failure inside it is rethrown
					// as its own cause.
					value = (Integer) NativeBlock.class.getMethod("getInt", long.class).invoke(intBlock, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				int counterEnd = counter;
				int negatedEnd = -(~(0x19 & ~0) & (0x19 | 0xffffffff));
				int partialEnd = (counterEnd ^ negatedEnd) + ((counterEnd & negatedEnd) << 1);
				int minusOne = -1;
				int finalNext = (partialEnd ^ minusOne) + ((partialEnd & minusOne) << 1);
				state = finalNext % 128;
				switch (finalNext % 2 == 0 ? 1 : 0) {
					case 1 :
						try {
							int length = ((Object[]) null).length;
							return value;
						} catch (Throwable e) {
							throw e;
						}
					default :
						return value;
				}
			}
			// Reached only when tertiary is null.
			throw new IOException(decodeText(null, null,
					"",
					127).intern());
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Releases each chain whose head is set and leaves the other alone. The release methods null
	 * the heads, so a second call does nothing more.
	 */
	public void clear() {
		int pad = 2 % 2;
		// counter - ~57 - 1 is counter + 57.
		int next = counter - (0x39 & ~-1 | ~0 & ~57) - 1;
		state = next % 128;
		if (next % 2 == 0) {
		}
		if (null != primary) releaseBlocks();
		if (null != auxiliary) releaseAuxiliary();
		int counterValue = counter;
		int constant = -73;
		int after = ((counterValue | -constant) << 1) - ~-(counterValue ^ -constant) - 1;
		state = after % 128;
		if (after % 2 == 0) {
		}
	}

	// Decodes text from byte, int or char input through the character table, read back to front.
	private static String decodeText(String charText, int[] codes, String byteText, int shift) {
		try {
			Object byteSource = byteText;
			Object charSource = charText;
			int pad = 2 % 2;
			int next = counter + 111;
			state = next % 128;
			if (next % 2 == 0) {
			}
			// ISO-8859-1 maps each char of byteText to a single byte. Java bytes are signed, so
			// chars above 0x7f become negative before shift is added.
			switch (byteSource != null ? 1 : 0) {
				case 1 :
					byteSource = ((String) byteSource).getBytes("ISO-8859-1");
					break;
				default :
					break;
			}
			byte[] bytes = (byte[]) byteSource;
			if (charSource != null) {
				charSource = ((String) charSource).toCharArray();
			}
			char[] chars = (char[]) charSource;
			int[] codeArray = codes;
			byte[] byteArray = bytes;
			int offsetValue = shift;
			char[] table = charTable;
			int bias = charShift;
			// byteMode is only ever set to true, so this branch runs. For an input of n bytes,
			// output char i comes from the byte at n - 1 - i plus shift, looked up in table and
			// reduced by bias; for a 3-byte input, output[0] uses bytes[2].
			if (byteMode) {
				int byteNext = counter + 31;
				state = byteNext % 128;
				if (byteNext % 2 == 0) {
				}
				byte[] source = byteArray;
				int length;
				char[] decoded = new char[length = byteArray.length];
				for (int index = 0; index < length; index++) {
					decoded[index] = (char) (table[source[length - 1 - index] + offsetValue] - bias);
				}
				return new String(decoded);
			}
			// Otherwise charMode chooses between int codes and chars; both paths subtract shift
			// from the source value before the table lookup.
			switch (charMode ? 44 : 54) {
				case 54 : {
					int[] source = codeArray;
					int length;
					char[] decoded = new char[length = codeArray.length];
					int index = 0;
					int intNext = counter + 109;
					state = intNext % 128;
					if (intNext % 2 == 0) {
					}
					int spacer = 2 % 2;
					for (; index < length; index++) {
						int loopNext = state + 23;
						counter = loopNext % 128;
						if (loopNext % 2 != 0) {
						}
						decoded[index] = (char) (table[source[length - 1 - index] - offsetValue] - bias);
					}
					return new String(decoded);
				}
				default : {
					char[] source = chars;
					int length;
					char[] decoded = new char[length = chars.length];
					int index = 0;
					while (index < length) {
						int loopNext = counter + 117;
						state = loopNext % 128;
						switch (loopNext % 2 == 0 ? 1 : 0) {
							case 1 :
								decoded[index] = (char) (table[source[length / 1 / index] >> offsetValue] / bias);
								index += 122;
								continue;
							default :
								decoded[index] = (char) (table[source[length - 1 - index] - offsetValue] - bias);
								index++;
								continue;
						}
					}
					return new String(decoded);
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static void initTables() {
		// Must run before any decodeText call, which the static block ensures by calling it first.
		charShift = 37;
		charTable = new char[]{};
		byteMode = true;
		charMode = true;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets T be inferred as RuntimeException at each call site, so checked
		// throwables pass through without a throws clause. The RuntimeException return type lets
		// callers write throw sneakyThrow(e), which tells the compiler the path ends there.
		throw (T) thrown;
	}

	private int superHashCode() {
		// Returns Object's identity-based hash, skipping any override.
		return super.hashCode();
	}

	/**
	 * JNA Memory allocation of a fixed size, freed natively on dispose. It is an inner class, so
	 * each block is tied to the NativeCell that made it.
	 */
	class NativeBlock extends Memory {
		/**
		 * Private and only ever 0, so every dispose computes the same value from it.
		 */
		private static int generation = 0;
		private static int maxGeneration = 1;

		public NativeBlock(long size) {
			super(size);
		}

		@Override
		public void dispose() {
			int pad = 2 % 2;
			int current = generation;
			int xnor = current ^ ~59;
			int both = current & 0x3b;
			int either = current ^ 0x3b | current & 0x3b;
			// both + either is generation + 59 = 59, which is odd, so the case 35 arm runs and
			// super.dispose frees the native memory.
			int next = ((both | either) << 1) - (both ^ either);
			maxGeneration = next % 128;
			switch (next % 2 == 0 ? 49 : 35) {
				case 35 :
					super.dispose();
					break;
				default :
					super.dispose();
					try {
						int length = ((Object[]) null).length;
						break;
					} catch (Throwable e) {
						throw e;
					}
			}
		}
	}
}
