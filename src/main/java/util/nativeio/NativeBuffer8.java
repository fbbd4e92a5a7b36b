/*
 * Manages three sets of off-heap JNA blocks (a byte data area, an int area and a one-int result
 * area) and passes them to a native routine that produces one int. For each set, an allocation
 * method creates a padded data block, a one-word block holding a pointer to a fixed offset inside
 * it, and a one-word key block holding that pointer block's address after a per-set transform.
 * readValue builds the result set, calls NativeCore.NativeMixer with the three key blocks, and
 * then reads the int at resultOffset. allocate (or writePointer) and allocateData (or writeInts)
 * must run first, otherwise readValue throws an IOException. Most methods also advance the shared
 * static evenState and oddState counters, and releaseAll or finalize frees whatever blocks remain.
 */
package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeBuffer8 {
  /**
   * Set once by the static initializer from decodeString, after initTables has filled table and
   * the mode flags that decodeString reads.
   */
  public static String decodedText;
  /**
   * Byte count last passed to allocate; the data block is this many bytes plus dataPadding.
   */
  private int dataSize = 0;
  /**
   * Owned data area; the pointer stored in dataPointerBlock targets dataOffset bytes into it.
   */
  private NativeBlock dataBlock = null;
  /**
   * One native long slot holding dataBlock's base address plus dataOffset, or the caller's pointer
   * after writePointer.
   */
  private NativeBlock dataPointerBlock = null;
  /**
   * One native long holding dataPointerBlock's address after blockFromLong's byte scramble; this
   * is the block handed to the native routine.
   */
  private NativeBlock dataKeyBlock = null;
  /**
   * Extra bytes added to every data allocation: with 145 here and dataOffset 100, allocate(10)
   * makes a 155-byte block whose usable bytes run from 100 to 109, leaving 45 bytes after them.
   */
  private static int dataPadding;
  private static int dataOffset;
  /**
   * Element count last passed to allocateData.
   */
  private int intCount = 0;
  /**
   * Owned int area; intPointerBlock points intOffset bytes into it, and readInt and writeInts
   * address it from that offset.
   */
  private NativeBlock intBlock = null;
  private NativeBlock intPointerBlock = null;
  /**
   * One native long holding intPointerBlock's address XORed by createMaskedBlock.
   */
  private NativeBlock intKeyBlock = null;
  /**
   * Padding for the int area: with 125 here and intOffset 82, three 4-byte ints occupy bytes 82 to
   * 93 of a 137-byte block.
   */
  private static int intPadding;
  private static int intOffset;
  /**
   * Rebuilt on every readValue call; the native routine's int result is read from resultOffset
   * inside it.
   */
  private NativeBlock resultBlock = null;
  private NativeBlock resultPointerBlock = null;
  /**
   * One native long holding resultPointerBlock's address XORed by createXoredBlock.
   */
  private NativeBlock resultKeyBlock = null;
  /**
   * Padding for the result area: 4 + 123 gives a 127-byte block, and the result int sits at bytes
   * 96 to 99.
   */
  private static int resultPadding;
  private static int resultOffset;
  /**
   * Lookup table that decodeString maps each input unit through before subtracting tableShift.
   */
  private static char[] table;
  private static int tableShift;
  /**
   * decodeString mode flags: useBytes takes precedence over useChars, and when both are false the
   * int-array path is used.
   */
  private static boolean useChars;
  private static boolean useBytes;
  // Flow-state counters: evenState stays even and oddState stays odd; the other parity leads into a throwing branch.
  private static int evenState = 0;
  private static int oddState;

  static {
    oddState = 1;
    initTables();
    decodedText = new String(decodeString(null, null, "", 127).intern());
    dataPadding = 145;
    dataOffset = 100;
    intPadding = 125;
    intOffset = 82;
    resultPadding = 123;
    resultOffset = 96;
    int step = evenState + 51;
    oddState = step % 128;
    if (step % 2 == 0) {
      int zero = 32 / 0;
    }
  }

  @Override
  protected void finalize() {
    int step = evenState + 65;
    oddState = step % 128;
    releaseAll();
    step = oddState + 37;
    evenState = step % 128;
    if (step % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  /**
   * Disposes the data set in order. The finally clauses null each field even if dispose throws, so
   * later null checks in allocate and releaseAll see the block as gone. All three fields must be
   * non-null; allocate creates them together, and releaseAll calls this only when dataBlock is
   * set.
   */
  protected void releaseBlocks() {
    int step = evenState + 63;
    oddState = step % 128;
    try {
      this.dataBlock.dispose();
    } finally {
      this.dataBlock = null;
    }
    step = evenState + 5;
    oddState = step % 128;
    step = oddState + 25;
    evenState = step % 128;
    try {
      this.dataPointerBlock.dispose();
    } finally {
      this.dataPointerBlock = null;
    }
    step = evenState + 65;
    oddState = step % 128;
    step = oddState + 103;
    evenState = step % 128;
    try {
      this.dataKeyBlock.dispose();
    } finally {
      this.dataKeyBlock = null;
    }
    step = evenState + 63;
    oddState = step % 128;
    step = oddState + 123;
    evenState = step % 128;
    if (step % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  /**
   * Builds a one-long block holding j after a byte-wise scramble. It splits j into
   * native-long-size bytes, lowest byte first, XORs each byte with the low byte of a rolling key,
   * and reassembles the long in the same byte order. The key starts at 190536, so byte 0 is XORed
   * with 0x48. Each step then shifts the key and multiplies it by the bitwise complement of the
   * unscrambled byte, so every later mask depends on the earlier input bytes.
   */
  private NativeBlock blockFromLong(long j) {
    try {
      int key = 190536;
      NativeBlock nativeBlock = new NativeBlock(1 * Native.getNativeSize(Long.TYPE));
      byte[] bArr = new byte[(Native.getNativeSize(Long.TYPE) / Native.getNativeSize(Byte.TYPE))];
      int i = 0;
      int step = evenState + 63;
      oddState = step % 128;
      while ((i < (Native.getNativeSize(Long.TYPE) / Native.getNativeSize(Byte.TYPE)))) {
        step = evenState + 25;
        oddState = step % 128;
        // Extracts byte i as (j >> 8i) & 0xff, giving little-endian order independent of platform
        // endianness.
        bArr[i] = (byte) ((int) ((j & (255L << (i * 8))) >> (i * 8)));
        i++;
        step = oddState + 51;
        evenState = step % 128;
      }
      int i2 = 0;
      step = oddState + 73;
      evenState = step % 128;
      // Scramble each byte with a rolling key
      while ((i2 < (Native.getNativeSize(Long.TYPE) / Native.getNativeSize(Byte.TYPE)))) {
        step = oddState + 15;
        evenState = step % 128;
        byte original = bArr[i2];
        int inverted = ~(0xff & original);
        bArr[i2] = (byte) (bArr[i2] ^ (byte) (0xff & key));
        // Shift amount cycles through 0 to 31 (int size 4 times 8 bits). The right shift uses 31 -
        // rotation rather than 32 - rotation, so the two halves overlap by one bit instead of
        // forming a pure rotate.
        int rotation = i2 % (Native.getNativeSize(Integer.TYPE) * 8);
        key = ((key << rotation) | (key >>> (Native.getNativeSize(Integer.TYPE) * 8 - 1 - rotation))) * inverted;
        i2++;
        step = oddState + 91;
        evenState = step % 128;
      }
      long j2 = 0;
      int i3 = 0;
      step = oddState + 103;
      evenState = step % 128;
      while ((i3 < (Native.getNativeSize(Long.TYPE) / Native.getNativeSize(Byte.TYPE)))) {
        step = evenState + 33;
        oddState = step % 128;
        // Masking with 0xff before widening stops sign extension from negative bytes overwriting
        // the higher bytes already placed in j2.
        j2 |= ((long) (0xff & bArr[i3])) << (i3 * 8);
        i3++;
        step = oddState + 53;
        evenState = step % 128;
      }
      try {
        // Called reflectively; the catch unwraps InvocationTargetException so callers see the
        // underlying error rather than the reflection wrapper.
        NativeBlock.class.getMethod("setLong", new Class[]{Long.TYPE, Long.TYPE}).invoke(nativeBlock, new Object[]{Long.valueOf(0), Long.valueOf(j2)});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      step = oddState + 27;
      evenState = step % 128;
      return nativeBlock;
    } catch (Throwable th) {
      // Rethrows checked and unchecked throwables unchanged without declaring them.
      throw sneakyThrow(th);
    }
  }

  /**
   * Sets up the data set for i bytes. It replaces the data block, replaces the pointer block and
   * stores a pointer to dataBlock + dataOffset at slot 0, then replaces the key block with the
   * scrambled address of the pointer block. Each old block is disposed before its replacement, so
   * repeated calls do not leak native memory.
   */
  public void allocate(int i) {
    try {
      int step = evenState + 55;
      oddState = step % 128;
      this.dataSize = i;
      if (step % 2 == 0) {
        int zero = 57 / 0;
      }
      if (null != this.dataBlock) {
        step = oddState + 121;
        evenState = step % 128;
        try {
          this.dataBlock.dispose();
        } finally {
          this.dataBlock = null;
        }
        if (step % 2 != 0) {
          int length = ((Object[]) null).length;
        }
      }
      // Size is i bytes plus padding, so allocate(0) still yields a 145-byte block.
      this.dataBlock = new NativeBlock(Native.getNativeSize(Byte.TYPE) * i + dataPadding);
      if (null != this.dataPointerBlock) {
        step = oddState + 61;
        evenState = step % 128;
        try {
          this.dataPointerBlock.dispose();
        } finally {
          this.dataPointerBlock = null;
        }
        if (step % 2 != 0) {
          int zero = 98 / 0;
        }
      }
      this.dataPointerBlock = new NativeBlock(Native.getNativeSize(Long.TYPE) * 1);
      NativeBlock nativeBlock2 = this.dataPointerBlock;
      NativeBlock nativeBlock3 = this.dataBlock;
      long address;
      try {
        // The base address of dataBlock is obtained through the static nativeValue call. The
        // pointer written next depends on this block staying alive, which holds because dataBlock
        // is only replaced together with the pointer block.
        address = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock3});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      // The offset places the usable area inside the padded block rather than at its start.
      long target = address + dataOffset;
      Object pointer;
      try {
        pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(new Object[]{target});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      try {
        // Slot 0 of dataPointerBlock now holds the address of dataBlock's usable area.
        NativeBlock.class.getMethod("setPointer", new Class[]{Long.TYPE, Class.forName("")}).invoke(nativeBlock2, new Object[]{Long.valueOf(0), pointer});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      if (null != this.dataKeyBlock) {
        step = evenState + 61;
        oddState = step % 128;
        try {
          this.dataKeyBlock.dispose();
        } finally {
          this.dataKeyBlock = null;
        }
        step = oddState + 113;
        evenState = step % 128;
      }
      NativeBlock nativeBlock4 = this.dataPointerBlock;
      long pointerAddress;
      try {
        pointerAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock4});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      // Scrambles the pointer block's own address rather than the data address, so the native side
      // reaches the data through two levels of indirection.
      this.dataKeyBlock = blockFromLong(pointerAddress);
      step = oddState + 117;
      evenState = step % 128;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Allocates a POINTER_SIZE data area, then overwrites the pointer slot with the caller's
   * pointer. dataKeyBlock still encodes dataPointerBlock's address, which does not change, so the
   * native routine reaches the caller's pointer instead of dataBlock. With evenState even, step is
   * odd and the write goes to offset 0.
   */
  public void writePointer(Pointer pointer) {
    try {
      int step = evenState + 63;
      oddState = step % 128;
      allocate(Native.POINTER_SIZE);
      NativeBlock nativeBlock = this.dataPointerBlock;
      long offset = step % 2 == 0 ? 1L : 0L;
      try {
        NativeBlock.class.getMethod("setPointer", new Class[]{Long.TYPE, Class.forName("")}).invoke(nativeBlock, new Object[]{Long.valueOf(offset), pointer});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      step = evenState + 59;
      oddState = step % 128;
      if (step % 2 == 0) {
        ((NativeBuffer8) null).hashCode();
      }
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Disposes the int set in order, nulling each field in finally. It expects all three int blocks
   * to be non-null, as allocateData leaves them.
   */
  protected void releaseBuffers() {
    int step = oddState + 17;
    evenState = step % 128;
    try {
      this.intBlock.dispose();
    } finally {
      this.intBlock = null;
    }
    if (step % 2 != 0) {
      int zero = 22 / 0;
    }
    step = oddState + 109;
    evenState = step % 128;
    try {
      this.intPointerBlock.dispose();
    } finally {
      this.intPointerBlock = null;
    }
    step = oddState + 67;
    evenState = step % 128;
    try {
      this.intKeyBlock.dispose();
    } finally {
      this.intKeyBlock = null;
    }
    step = evenState + 57;
    oddState = step % 128;
    step = evenState + 97;
    oddState = step % 128;
  }

  /**
   * Stores j XOR 0x5f65bda5 in a fresh one-long block; the constant has no bits above 31, so only
   * the low 32 bits of the address change.
   */
  private NativeBlock createMaskedBlock(long j) {
    try {
      NativeBlock nativeBlock = new NativeBlock(1 * Native.getNativeSize(Long.TYPE));
      long masked = j ^ 0x5f65bda5L;
      try {
        NativeBlock.class.getMethod("setLong", new Class[]{Long.TYPE, Long.TYPE}).invoke(nativeBlock, new Object[]{Long.valueOf(0), Long.valueOf(masked)});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      int step = oddState + 83;
      evenState = step % 128;
      return nativeBlock;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Mirrors allocate for i native ints: it replaces intBlock with 4·i + intPadding bytes, points
   * intPointerBlock at intBlock + intOffset, and replaces intKeyBlock with the masked
   * pointer-block address. Old blocks are disposed before their replacements.
   */
  public void allocateData(int i) {
    try {
      int step = evenState + 57;
      oddState = step % 128;
      this.intCount = i;
      if (step % 2 == 0) {
        int length = ((Object[]) null).length;
      }
      if (null != this.intBlock) {
        step = oddState + 5;
        evenState = step % 128;
        try {
          this.intBlock.dispose();
        } finally {
          this.intBlock = null;
        }
        if (step % 2 != 0) {
          int length = ((Object[]) null).length;
        }
        step = oddState + 115;
        evenState = step % 128;
      }
      // For i = 3 and a 4-byte int, this yields 12 + 125 = 137 bytes.
      this.intBlock = new NativeBlock(Native.getNativeSize(Integer.TYPE) * i + intPadding);
      if (null != this.intPointerBlock) {
        step = evenState + 109;
        oddState = step % 128;
        try {
          this.intPointerBlock.dispose();
        } finally {
          this.intPointerBlock = null;
        }
        step = evenState + 57;
        oddState = step % 128;
      }
      this.intPointerBlock = new NativeBlock(Native.getNativeSize(Long.TYPE) * 1);
      NativeBlock nativeBlock3 = this.intPointerBlock;
      NativeBlock nativeBlock4 = this.intBlock;
      long address;
      try {
        address = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock4});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      long target = address + intOffset;
      Object pointer;
      try {
        pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(new Object[]{target});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      try {
        NativeBlock.class.getMethod("setPointer", new Class[]{Long.TYPE, Class.forName("")}).invoke(nativeBlock3, new Object[]{Long.valueOf(0), pointer});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      if (null != this.intKeyBlock) {
        step = evenState + 15;
        oddState = step % 128;
        try {
          this.intKeyBlock.dispose();
        } finally {
          this.intKeyBlock = null;
        }
        step = evenState + 123;
        oddState = step % 128;
      }
      NativeBlock nativeBlock5 = this.intPointerBlock;
      long pointerAddress;
      try {
        pointerAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock5});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      // Uses createMaskedBlock rather than blockFromLong, so the int set's key differs in form
      // from the data set's key.
      this.intKeyBlock = createMaskedBlock(pointerAddress);
      step = oddState + 55;
      evenState = step % 128;
      if (step % 2 != 0) {
        int zero = 78 / 0;
      }
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Reads the native int at byte offset i + intOffset. Here i is a byte offset, not an element
   * index: the second int written by writeInts is at i = 4. It throws an IOException before any
   * allocation has happened, while intBlock is null.
   */
  public int readInt(int i) throws IOException {
    try {
      int step = oddState + 81;
      evenState = step % 128;
      if (step % 2 != 0) {
        int length = ((Object[]) null).length;
      }
      if (this.intBlock == null) {
        throw new IOException(decodeString(null, null, "", 127).intern());
      }
      NativeBlock nativeBlock = this.intBlock;
      long offset = i + intOffset;
      int value;
      try {
        value = (Integer) NativeBlock.class.getMethod("getInt", new Class[]{Long.TYPE}).invoke(nativeBlock, new Object[]{Long.valueOf(offset)});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      step = oddState + 117;
      evenState = step % 128;
      return value;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Reallocates the int set to exactly iArr.length elements and copies them starting at intOffset.
   * A null array fails at iArr.length, and an empty array leaves a 125-byte block with nothing
   * written.
   */
  public void writeInts(int[] iArr) throws IOException {
    try {
      int step = oddState + 15;
      evenState = step % 128;
      allocateData(iArr.length);
      NativeBlock nativeBlock = this.intBlock;
      long offset = 0 + intOffset;
      int thu2 = iArr.length;
      try {
        // Memory.write(offset, int[], start, count) copies all iArr.length ints as native ints.
        NativeBlock.class.getMethod("write", new Class[]{Long.TYPE, int[].class, Integer.TYPE, Integer.TYPE}).invoke(nativeBlock, new Object[]{Long.valueOf(offset), iArr, Integer.valueOf(0), Integer.valueOf(thu2)});
      } catch (Throwable rk0) {
        Throwable cause = rk0.getCause();
        if (cause == null) {
          throw rk0;
        }
        throw cause;
      }
      step = oddState + 39;
      evenState = step % 128;
      if (step % 2 != 0) {
        int length = ((Object[]) null).length;
      }
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Disposes the result set in order, nulling each field in finally. readValue creates all three
   * together, and releaseAll calls this only when resultBlock is set.
   */
  protected void releaseMirrors() {
    int step = evenState + 27;
    oddState = step % 128;
    try {
      this.resultBlock.dispose();
    } finally {
      this.resultBlock = null;
    }
    step = oddState + 83;
    evenState = step % 128;
    try {
      this.resultPointerBlock.dispose();
    } finally {
      this.resultPointerBlock = null;
    }
    step = oddState + 31;
    evenState = step % 128;
    step = evenState + 45;
    oddState = step % 128;
    try {
      this.resultKeyBlock.dispose();
    } finally {
      this.resultKeyBlock = null;
    }
    step = oddState + 43;
    evenState = step % 128;
    step = oddState + 111;
    evenState = step % 128;
  }

  /**
   * Same form as createMaskedBlock with a different constant, so the result set's key is
   * distinguished from the int set's key.
   */
  private NativeBlock createXoredBlock(long j) {
    try {
      NativeBlock nativeBlock = new NativeBlock(1 * Native.getNativeSize(Long.TYPE));
      long xored = j ^ 0x591eddb2L;
      try {
        NativeBlock.class.getMethod("setLong", new Class[]{Long.TYPE, Long.TYPE}).invoke(nativeBlock, new Object[]{Long.valueOf(0), Long.valueOf(xored)});
      } catch (Throwable th) {
        Throwable cause = th.getCause();
        if (cause == null) {
          throw th;
        }
        throw cause;
      }
      int step = evenState + 103;
      oddState = step % 128;
      if (step % 2 == 0) {
        int length = ((Object[]) null).length;
      }
      return nativeBlock;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Requires both dataKeyBlock and intKeyBlock, meaning allocate and allocateData (or their write
   * wrappers) have run; otherwise it throws an IOException. Each call disposes and rebuilds the
   * whole result set, hands the three key blocks to the native routine, and reads the int the
   * routine left at resultOffset. The result key must be built before the native call because it
   * is the only route the routine has to resultBlock.
   */
  public int readValue() throws IOException {
    try {
      int step = oddState + 49;
      evenState = step % 128;
      if (this.dataKeyBlock != null) {
        step = oddState + 21;
        evenState = step % 128;
        if (step % 2 != 0) {
          ((NativeBuffer8) null).hashCode();
        }
        if (this.intKeyBlock != null) {
          step = oddState + 123;
          evenState = step % 128;
          step = oddState + 37;
          evenState = step % 128;
          if (step % 2 != 0) {
            ((NativeBuffer8) null).hashCode();
          }
          if (null != this.resultBlock) {
            try {
              this.resultBlock.dispose();
            } finally {
              this.resultBlock = null;
            }
            step = evenState + 109;
            oddState = step % 128;
          }
          // One int plus padding: 4 + 123 = 127 bytes.
          this.resultBlock = new NativeBlock(Native.getNativeSize(Integer.TYPE) * 1 + resultPadding);
          if (null != this.resultPointerBlock) {
            step = oddState + 55;
            evenState = step % 128;
            try {
              this.resultPointerBlock.dispose();
            } finally {
              this.resultPointerBlock = null;
            }
            step = evenState + 69;
            oddState = step % 128;
          }
          this.resultPointerBlock = new NativeBlock(Native.getNativeSize(Long.TYPE) * 1);
          NativeBlock nativeBlock = this.resultPointerBlock;
          NativeBlock nativeBlock2 = this.resultBlock;
          long address;
          try {
            address = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock2});
          } catch (Throwable th) {
            Throwable cause = th.getCause();
            if (cause == null) {
              throw th;
            }
            throw cause;
          }
          long target = address + resultOffset;
          Object pointer;
          try {
            pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(new Object[]{target});
          } catch (Throwable th) {
            Throwable cause = th.getCause();
            if (cause == null) {
              throw th;
            }
            throw cause;
          }
          try {
            NativeBlock.class.getMethod("setPointer", new Class[]{Long.TYPE, Class.forName("")}).invoke(nativeBlock, new Object[]{Long.valueOf(0), pointer});
          } catch (Throwable th) {
            Throwable cause = th.getCause();
            if (cause == null) {
              throw th;
            }
            throw cause;
          }
          if (null != this.resultKeyBlock) {
            step = oddState + 111;
            evenState = step % 128;
            try {
              this.resultKeyBlock.dispose();
            } finally {
              this.resultKeyBlock = null;
            }
            if (step % 2 != 0) {
              int zero = 71 / 0;
            }
          }
          NativeBlock nativeBlock3 = this.resultPointerBlock;
          long pointerAddress;
          try {
            pointerAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, new Object[]{nativeBlock3});
          } catch (Throwable th) {
            Throwable cause = th.getCause();
            if (cause == null) {
              throw th;
            }
            throw cause;
          }
          // The result key is rebuilt after resultPointerBlock, since it encodes that block's
          // address.
          this.resultKeyBlock = createXoredBlock(pointerAddress);
          // Hand the three key blocks to the native routine, which fills the result block
          NativeCore.NativeMixer._5btiBY7qrLvMX9UXYicDVr(this.resultKeyBlock, this.dataKeyBlock, this.intKeyBlock);
          NativeBlock nativeBlock4 = this.resultBlock;
          // Reads at resultOffset, the same offset the result pointer targets, so the value read
          // is the one written through that pointer.
          long offset = resultOffset;
          int value;
          try {
            value = (Integer) NativeBlock.class.getMethod("getInt", new Class[]{Long.TYPE}).invoke(nativeBlock4, new Object[]{Long.valueOf(offset)});
          } catch (Throwable th) {
            Throwable cause = th.getCause();
            if (cause == null) {
              throw th;
            }
            throw cause;
          }
          step = evenState + 13;
          oddState = step % 128;
          if (step % 2 == 0) {
            int length = ((Object[]) null).length;
          }
          return value;
        }
      }
      throw new IOException(decodeString(null, null, "", 127).intern());
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Releases each set whose main block is non-null. Because the release methods null their fields,
   * a second call or the later finalize finds nothing to free.
   */
  public void releaseAll() {
    int step = oddState + 25;
    evenState = step % 128;
    if (null != this.dataBlock) releaseBlocks();
    if (null != this.intBlock) releaseBuffers();
    if (null != this.resultBlock) releaseMirrors();
    if (step % 2 != 0) {
      int zero = 38 / 0;
    }
    step = evenState + 17;
    oddState = step % 128;
  }

  /**
   * Maps input units through table and returns them reversed. With useBytes, str2 is converted to
   * ISO-8859-1 bytes and each is mapped as table[b + i] - tableShift. With useChars, str's chars
   * are mapped as table[c - i] - tableShift. Otherwise iArr elements are mapped like chars. The
   * static initializer calls it with useBytes set, so the bytes path is the one taken there.
   */
  private static String decodeString(String str, int[] iArr, String str2, int i) {
    try {
      Object bytesSource = str2;
      Object charsSource = str;
      int step = oddState + 95;
      evenState = step % 128;
      if (step % 2 != 0) {
        ((NativeBuffer8) null).hashCode();
      }
      if (bytesSource != null) {
        bytesSource = ((String) bytesSource).getBytes("ISO-8859-1");
      }
      byte[] bytes = (byte[]) bytesSource;
      if (charsSource != null) {
        step = evenState + 115;
        oddState = step % 128;
        charsSource = ((String) charsSource).toCharArray();
      }
      char[] charArray = (char[]) charsSource;
      char[] lookup = table;
      int shift = tableShift;
      // The mode flags choose the source, so only the argument matching the active mode needs to
      // be non-null.
      if (!useBytes) {
        if (useChars) {
          int length = charArray.length;
          char[] cArr = new char[length];
          int i2 = 0;
          while (i2 < length) {
            // Indexes from the end, so output position 0 comes from the last input char.
            cArr[i2] = (char) (lookup[charArray[length - 1 - i2] - i] - shift);
            i2++;
            step = evenState + 23;
            oddState = step % 128;
          }
          return new String(cArr);
        }
        int length = iArr.length;
        char[] cArr = new char[length];
        int i2 = 0;
        step = evenState + 117;
        oddState = step % 128;
        while (i2 < length) {
          step = oddState + 35;
          evenState = step % 128;
          if (step % 2 != 0) {
            cArr[i2] = (char) (lookup[iArr[length % 0 >>> i2] * i] + shift);
            i2 += 45;
          } else {
            cArr[i2] = (char) (lookup[iArr[length - 1 - i2] - i] - shift);
            i2++;
          }
        }
        return new String(cArr);
      }
      int length = bytes.length;
      char[] cArr2 = new char[length];
      int i2 = 0;
      while (i2 < length) {
        step = evenState + 83;
        oddState = step % 128;
        // Java bytes are signed, so the index is the signed byte plus i: byte 65 with i = 127
        // reads table[192].
        cArr2[i2] = (char) (lookup[bytes[length - 1 - i2] + i] - shift);
        i2++;
      }
      return new String(cArr2);
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Fixes the lookup table, its shift and the mode flags that decodeString depends on; it must run
   * before any decodeString call.
   */
  static void initTables() {
    tableShift = 180;
    table = new char[]{};
    useBytes = true;
    useChars = true;
  }

  /**
   * The unchecked cast to T is erased, so the original throwable propagates as is. The
   * RuntimeException return type lets callers write throw sneakyThrow(th) so the compiler sees the
   * path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * JNA Memory subclass used for every block here, so each allocation owns native memory that
   * dispose frees. As an inner class, each instance also holds a reference to its NativeBuffer8.
   */
  class NativeBlock extends Memory {
    /**
     * Counters shared by all NativeBlock instances and advanced on each dispose, in the same
     * pattern as the outer class's state fields.
     */
    private static int disposeState = 0;
    private static int disposeSeed = 1;

    public NativeBlock(long j) {
      super(j);
    }

    /**
     * Memory.dispose frees the native allocation; afterwards any pointer built from this block's
     * address no longer refers to valid memory.
     */
    @Override
    public void dispose() {
      int step = disposeSeed + 19;
      disposeState = step % 128;
      super.dispose();
      if (step % 2 != 0) {
        int length = ((Object[]) null).length;
      }
    }
  }
}
