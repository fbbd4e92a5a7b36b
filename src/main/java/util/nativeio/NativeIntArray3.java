package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * <p>
 * Keeps three chains of native memory blocks. In each chain a data block is
 * followed by a block holding a pointer into it, and by a block holding the
 * address of that pointer block, masked with a fixed key.
 * </p>
 */
public class NativeIntArray3 {

	/** Exception message */
	public static String message;

	/** Size requested for buffer1 */
	private int count = 0;
	/** Byte data block */
	private NativeBlock buffer1 = null;
	/** Holds a pointer into buffer1 */
	private NativeBlock buffer2 = null;
	/** Holds the masked address of buffer2 */
	private NativeBlock buffer3 = null;

	/** Extra bytes allocated for buffer1 */
	private static int offsetA;
	/** Offset into buffer1 that buffer2 points to */
	private static int offsetB;

	/** Number of ints held by buffer4 */
	private int length = 0;

	/** Int data block */
	private NativeBlock buffer4 = null;
	/** Holds a pointer into buffer4 */
	private NativeBlock buffer5 = null;
	/** Holds the masked address of buffer5 */
	private NativeBlock buffer6 = null;

	/** Extra bytes allocated for buffer4 */
	private static int offsetC;
	/** Offset into buffer4 that buffer5 points to and where the ints are kept */
	private static int offsetD;

	/** Block receiving a single int */
	private NativeBlock buffer7 = null;
	/** Holds a pointer into buffer7 */
	private NativeBlock buffer8 = null;
	/** Holds the masked address of buffer8 */
	private NativeBlock buffer9 = null;

	/** Extra bytes allocated for buffer7 */
	private static int offsetE;
	/** Offset into buffer7 that buffer8 points to and where the int is read */
	private static int offsetF;

	/** Mask applied while decoding string literals */
	private static long keyMask;

	static {
		initConstants();
		message = new String(decodeString("").intern());
		offsetA = 125;
		offsetB = 86;
		offsetC = 133;
		offsetD = 94;
		offsetE = 139;
		offsetF = 88;
	}

	@Override
	protected void finalize() {
		releaseAll();
	}

	/**
	 * Release the blocks of the byte chain
	 */
	protected void disposeBuffers() {
		try {
			this.buffer1.dispose();
		} finally {
			this.buffer1 = null;
		}

		try {
			this.buffer2.dispose();
		} finally {
			this.buffer2 = null;
		}

		try {
			this.buffer3.dispose();
		} finally {
			this.buffer3 = null;
		}
	}

	/**
	 * Store a long, masked with the key of the byte chain, in a new block
	 *
	 * @param value Value to store
	 * @return Block holding the masked value
	 */
	private NativeBlock longToBlock(long value) {
		try {
			NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
			long masked = value ^ 0x15854b9L;
			try {
				Object[] args = new Object[2];
				args[1] = masked;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(block, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			return block;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Allocate the byte chain for the given number of bytes
	 *
	 * @param size Number of bytes
	 */
	public void allocate(int size) {
		try {
			this.count = size;
			if (null != this.buffer1) {
				try {
					this.buffer1.dispose();
				} finally {
					this.buffer1 = null;
				}
			}
			this.buffer1 = new NativeBlock(Native.getNativeSize(byte.class) * size + offsetA);
			if (null != this.buffer2) {
				try {
					this.buffer2.dispose();
				} finally {
					this.buffer2 = null;
				}
			}
			this.buffer2 = new NativeBlock(Native.getNativeSize(long.class) * 1);
			NativeBlock target = this.buffer2;
			NativeBlock source = this.buffer1;
			long address;
			try {
				Object[] args = { source };
				address = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			long pointerValue = address + offsetB;
			Object pointer;
			try {
				Object[] args = { pointerValue };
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
			if (null != this.buffer3) {
				try {
					this.buffer3.dispose();
				} finally {
					this.buffer3 = null;
				}
			}
			NativeBlock pointerBlock = this.buffer2;
			long pointerBlockAddress;
			try {
				Object[] args = { pointerBlock };
				pointerBlockAddress = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			this.buffer3 = this.longToBlock(pointerBlockAddress);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Allocate the byte chain for one pointer and store the given pointer in
	 * buffer2
	 *
	 * @param pointer Pointer to store
	 */
	public void wrap(Pointer pointer) {
		try {
			this.allocate(Native.POINTER_SIZE);
			NativeBlock target = this.buffer2;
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
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Release the blocks of the int chain
	 */
	protected void releaseBuffers() {
		try {
			this.buffer4.dispose();
		} finally {
			this.buffer4 = null;
		}

		try {
			this.buffer5.dispose();
		} finally {
			this.buffer5 = null;
		}

		try {
			this.buffer6.dispose();
		} finally {
			this.buffer6 = null;
		}
	}

	/**
	 * Store a long, masked with the key of the int chain, in a new block
	 *
	 * @param value Value to store
	 * @return Block holding the masked value
	 */
	private NativeBlock longToBlockAlt(long value) {
		try {
			NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
			long masked = value ^ 0x1b9771abL;
			try {
				Object[] args = new Object[2];
				args[1] = masked;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(block, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			return block;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Allocate the int chain for the given number of ints
	 *
	 * @param size Number of ints
	 */
	public void reserve(int size) {
		try {
			this.length = size;
			if (null != this.buffer4) {
				try {
					this.buffer4.dispose();
				} finally {
					this.buffer4 = null;
				}
			}
			this.buffer4 = new NativeBlock(Native.getNativeSize(int.class) * size + offsetC);
			if (null != this.buffer5) {
				try {
					this.buffer5.dispose();
				} finally {
					this.buffer5 = null;
				}
			}
			this.buffer5 = new NativeBlock(Native.getNativeSize(long.class) * 1);
			NativeBlock target = this.buffer5;
			NativeBlock source = this.buffer4;
			long address;
			try {
				Object[] args = { source };
				address = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			long pointerValue = address + offsetD;
			Object pointer;
			try {
				Object[] args = { pointerValue };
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
			if (null != this.buffer6) {
				try {
					this.buffer6.dispose();
				} finally {
					this.buffer6 = null;
				}
			}
			NativeBlock pointerBlock = this.buffer5;
			long pointerBlockAddress;
			try {
				Object[] args = { pointerBlock };
				pointerBlockAddress = (Long) Class.forName("")
						.getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			this.buffer6 = this.longToBlockAlt(pointerBlockAddress);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Read the ints held by the int chain
	 *
	 * @return The ints
	 * @throws IOException if the int chain was not allocated
	 */
	public int[] readInts() throws IOException {
		try {
			if (null == this.buffer4) {
				throw new IOException(decodeString("").intern());
			}
			int[] values = new int[this.length];
			NativeBlock source = this.buffer4;
			long offset = offsetD;
			int size = this.length;
			try {
				Object[] args = new Object[4];
				args[3] = size;
				args[2] = 0;
				args[1] = values;
				args[0] = offset;
				NativeBlock.class.getMethod("read", long.class, int[].class, int.class, int.class).invoke(source, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			return values;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Allocate the int chain for the given ints and store them in it
	 *
	 * @param values The ints
	 * @throws IOException
	 */
	public void writeInts(int[] values) throws IOException {
		try {
			this.reserve(values.length);
			NativeBlock target = this.buffer4;
			long offset = offsetD;
			int size = values.length;
			try {
				Object[] args = new Object[4];
				args[3] = size;
				args[2] = 0;
				args[1] = values;
				args[0] = offset;
				NativeBlock.class.getMethod("write", long.class, int[].class, int.class, int.class).invoke(target, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Release the blocks of the single int chain
	 */
	protected void clearBuffers() {
		try {
			this.buffer7.dispose();
		} finally {
			this.buffer7 = null;
		}

		try {
			this.buffer8.dispose();
		} finally {
			this.buffer8 = null;
		}

		try {
			this.buffer9.dispose();
		} finally {
			this.buffer9 = null;
		}
	}

	/**
	 * Store a long, masked with the key of the single int chain, in a new block
	 *
	 * @param value Value to store
	 * @return Block holding the masked value
	 */
	private NativeBlock longToBlockKeyed(long value) {
		try {
			NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
			long masked = value ^ 0x130a42a9L;
			try {
				Object[] args = new Object[2];
				args[1] = masked;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(block, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			return block;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Allocate the single int chain, hand the masked blocks of all chains to the
	 * native routine and read back the int at offsetF of buffer7
	 *
	 * @return The int read
	 * @throws IOException if the byte or int chain was not allocated
	 */
	public int readInt() throws IOException {
		try {
			if (this.buffer3 != null) {
				if (this.buffer6 != null) {
					if (null != this.buffer7) {
						try {
							this.buffer7.dispose();
						} finally {
							this.buffer7 = null;
						}
					}
					this.buffer7 = new NativeBlock(Native.getNativeSize(int.class) * 1 + offsetE);
					if (null != this.buffer8) {
						try {
							this.buffer8.dispose();
						} finally {
							this.buffer8 = null;
						}
					}
					this.buffer8 = new NativeBlock(Native.getNativeSize(long.class) * 1);
					NativeBlock target = this.buffer8;
					NativeBlock source = this.buffer7;
					long address;
					try {
						Object[] args = { source };
						address = (Long) Class.forName("")
								.getMethod("nativeValue", Class.forName("")).invoke(null, args);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					long pointerValue = address + offsetF;
					Object pointer;
					try {
						Object[] args = { pointerValue };
						pointer = Class.forName("").getDeclaredConstructor(long.class)
								.newInstance(args);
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
						NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
								.invoke(target, args);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					if (null != this.buffer9) {
						try {
							this.buffer9.dispose();
						} finally {
							this.buffer9 = null;
						}
					}
					NativeBlock pointerBlock = this.buffer8;
					long pointerBlockAddress;
					try {
						Object[] args = { pointerBlock };
						pointerBlockAddress = (Long) Class.forName("")
								.getMethod("nativeValue", Class.forName("")).invoke(null, args);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					this.buffer9 = this.longToBlockKeyed(pointerBlockAddress);
					NativeBridge.INSTANCE._3Jgfue26Wunnn7vWcJ6dVhHDqM9UWS3kP(this.buffer9, this.buffer3, this.buffer6);
					NativeBlock result = this.buffer7;
					long offset = offsetF;
					int value;
					try {
						Object[] args = { offset };
						value = (Integer) NativeBlock.class.getMethod("getInt", long.class).invoke(result, args);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					return value;
				}
			}
			throw new IOException(decodeString("").intern());
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Release all chains
	 */
	public void releaseAll() {
		if (null != this.buffer1) this.disposeBuffers();
		if (null != this.buffer4) this.releaseBuffers();
		if (null != this.buffer7) this.clearBuffers();
	}

	/**
	 * Decode an encoded string literal; the first char is the key
	 *
	 * @param obfuscated Encoded literal
	 * @return Decoded string
	 */
	private static String decodeString(String obfuscated) {
		Object value = obfuscated;
		if (value != null) {
			value = ((String) value).toCharArray();
		}
		char[] chars = (char[]) value;
		char key = chars[0];
		char[] decoded = new char[chars.length - 1];
		for (int index = 1; index < chars.length; index++) {
			decoded[index - 1] = (char) (int) (chars[index] ^ index * key ^ keyMask);
		}
		return new String(decoded);
	}

	static void initConstants() {
		keyMask = 3700912670619366700L;
	}

	/**
	 * Rethrow any throwable without declaring it
	 *
	 * @param thrown The throwable to rethrow
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	class NativeBlock extends Memory {

		/**
		 * Construct a native block with the given size
		 *
		 * @param size Size of the block
		 */
		public NativeBlock(long size) {
			super(size);
		}

		@Override
		public void dispose() {
			super.dispose();
		}

	}
}
