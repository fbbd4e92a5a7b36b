/*
 * Manages three groups of JNA native memory. Each group is a padded byte buffer, a cell holding a
 * pointer some bytes into that buffer, and a slot holding that cell's address in encoded form.
 * allocate and allocateSecondary, or setPointer and setSecondaryPointer, build the first two
 * groups. hasData needs both of those, builds the third group around a one-byte buffer, passes all
 * three slots to a native library call and reports whether the byte the third cell points at is
 * nonzero. release, also run from finalize, frees whichever groups exist.
 */
package util.memory3;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeBuffer4
{
  /**
   * Decoded once in the static initializer from the string table.
   */
  public static String label;

  /**
   * Size most recently passed to allocate, not counting padding.
   */
  private int              length = 0;
  /**
   * First group: buffer is the padded block, pointerCell holds buffer's address plus bufferOffset,
   * and pointerSlot holds pointerCell's address as encoded by newLongCell.
   */
  private MemoryBlock      buffer  = null;
  private MemoryBlock      pointerCell = null;
  private MemoryBlock      pointerSlot = null;

  /**
   * Size most recently passed to allocateSecondary.
   */
  private int              index   = 0;
  private MemoryBlock      secondaryBuffer = null;
  private MemoryBlock      secondaryPointerCell = null;
  private MemoryBlock      secondaryPointerSlot = null;

  private MemoryBlock      tertiaryBuffer = null;
  private MemoryBlock      tertiaryPointerCell = null;
  private MemoryBlock      tertiaryPointerSlot = null;

  /**
   * Padding added to each buffer and the offset its pointer cell points to. Each offset stays
   * below its padding, so the byte pointed at lies inside the block even when the size is zero.
   */
  private static int bufferPadding;
  private static int bufferOffset;
  private static int secondaryPadding;
  private static int secondaryOffset;
  private static int tertiaryPadding;
  private static int tertiaryOffset;

  /**
   * Biases that decodeString applies to its length, table index and first-character arguments; set
   * by initTables.
   */
  private static int lengthBias;
  private static int indexBias;
  private static int charBias;
  private static byte[] stringTable;
  private static short[] shortTable;

  static
  {
    // initTables must run before decodeString, which reads the table and the biases set there.
    initTables();
    label = new String(decodeString((short) -6, 15, -1174069096, (byte) -42, 2073761149).intern());
    bufferPadding = 153;
    bufferOffset = 100;
    secondaryPadding = 127;
    secondaryOffset = 92;
    tertiaryPadding = 91;
    tertiaryOffset = 68;
  }

  @Override
  protected void finalize()
  {
    // Frees native blocks still held when the object is collected.
    release();
  }

  /**
   * Called by release only once buffer is non-null; each finally nulls its field whether or not
   * dispose throws.
   */
  protected void releaseBuffers()
  {
    try
    {
      buffer.dispose();
    } finally {
      buffer = null;
    }

    try
    {
      pointerCell.dispose();
    } finally {
      pointerCell = null;
    }

    try
    {
      pointerSlot.dispose();
    } finally {
      pointerSlot = null;
    }
  }

  // Stores the value as little-endian bytes, each XORed with a rolling key.
  private MemoryBlock newLongCell(long value)
  {
    int key = 1716797476;
    MemoryBlock cell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
    byte[] arrayOfByte = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      // The shift binds tighter than &, so this keeps byte i and moves it down; for value 0x0102
      // and i = 1 it yields 0x01. Index 0 holds the low byte.
      arrayOfByte[i] = (byte) ((value & 255L << i * 8) >> i * 8);
    }

    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      byte original = arrayOfByte[i];
      arrayOfByte[i] = (byte) (arrayOfByte[i] ^ (byte) (0xff & key));
      int shift = i % (Native.getNativeSize(int.class) * 8);
      // After byte i is masked, the key combines itself shifted left by i with itself shifted
      // right by 31 - i, then is multiplied by the complement of the unmasked byte, so each output
      // byte depends on every earlier input byte.
      key = (key << shift | key >>> (Native.getNativeSize(int.class) * 8 - 1) - shift) * ~(0xff & original);
    }

    long packed = 0L;
    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      // Reassembles the masked bytes in the same low-byte-first order before writing them as one
      // long.
      packed |= (long) (0xff & arrayOfByte[i]) << i * 8;
    }
    cell.setLong(0L, packed);
    return cell;
  }

  public void allocate(int size)
  {
    this.length = size;
    // The old block is freed before it is replaced, and the cell and slot are rebuilt because they
    // hold addresses derived from the new block.
    if (null != this.buffer)
    {
      try
      {
        this.buffer.dispose();
      } finally {
        this.buffer = null;
      }
    }

    // Adds 153 spare bytes. The cell below points 100 bytes in, which leaves size + 53 usable
    // bytes from that pointer.
    this.buffer = new MemoryBlock(Native.getNativeSize(byte.class) * size + bufferPadding);
    if (null != this.pointerCell)
    {
      try
      {
        this.pointerCell.dispose();
      } finally {
        this.pointerCell = null;
      }
    }

    this.pointerCell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
    long l = Pointer.nativeValue(this.buffer);
    l += bufferOffset;
    this.pointerCell.setPointer(0L, new Pointer(l));

    if (null != this.pointerSlot)
    {
      try
      {
        this.pointerSlot.dispose();
      } finally {
        this.pointerSlot = null;
      }
    }

    // The slot records the cell's own address, not the buffer's, so reaching the buffer takes two
    // hops from the decoded slot.
    l = Pointer.nativeValue(this.pointerCell);

    this.pointerSlot = newLongCell(l);
  }

  public void setPointer(Pointer pointer)
  {
    // Allocates a pointer-sized buffer, then overwrites the cell with the caller's pointer, so the
    // slot leads to the caller's memory rather than to the new buffer.
    allocate(Native.POINTER_SIZE);
    this.pointerCell.setPointer(0L, pointer);
  }

  protected void releaseSecondary()
  {
    try {
      this.secondaryBuffer.dispose();
    }
    finally
    {
      this.secondaryBuffer = null;
    }

    try {
      this.secondaryPointerCell.dispose();
    }
    finally
    {
      this.secondaryPointerCell = null;
    }

    try
    {
      this.secondaryPointerSlot.dispose();
    } finally {
      this.secondaryPointerSlot = null;
    }
  }

  // Same encoding as newLongCell, with a different starting key.
  private MemoryBlock packLong(long value)
  {
    int key = 1495383087;
    MemoryBlock cell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
    byte[] arrayOfByte = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      arrayOfByte[i] = (byte) ((value & 255L << i * 8) >> i * 8);
    }

    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      byte original = arrayOfByte[i];
      arrayOfByte[i] = (byte) (arrayOfByte[i] ^ (byte) (0xff & key));
      int shift = i % (Native.getNativeSize(int.class) * 8);
      key = (key << shift | key >>> (Native.getNativeSize(int.class) * 8 - 1) - shift) * ~(0xff & original);
    }

    long packed = 0L;
    for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++)
    {
      packed |= (long) (0xff & arrayOfByte[i]) << i * 8;
    }
    cell.setLong(0L, packed);
    return cell;
  }

  public void allocateSecondary(int size)
  {
    this.index = size;
    if (null != this.secondaryBuffer)
    {
      try {
        this.secondaryBuffer.dispose();
      } finally {
        this.secondaryBuffer = null;
      }
    }

    // With 127 bytes of padding and the cell pointing 92 bytes in, size + 35 bytes remain usable
    // from that pointer.
    this.secondaryBuffer = new MemoryBlock(Native.getNativeSize(byte.class) * size + secondaryPadding);
    if (null != this.secondaryPointerCell)
    {
      try
      {
        this.secondaryPointerCell.dispose();
      } finally {
        this.secondaryPointerCell = null;
      }
    }
    this.secondaryPointerCell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
    long l = Pointer.nativeValue(this.secondaryBuffer);
    l += secondaryOffset;
    this.secondaryPointerCell.setPointer(0L, new Pointer(l));

    if (null != this.secondaryPointerSlot)
    {
      try {
        this.secondaryPointerSlot.dispose();
      } finally {
        this.secondaryPointerSlot = null;
      }
    }
    l = Pointer.nativeValue(this.secondaryPointerCell);

    this.secondaryPointerSlot = packLong(l);
  }

  public void setSecondaryPointer(Pointer pointer)
  {
    // Same pattern as setPointer, for the secondary group.
    allocateSecondary(Native.POINTER_SIZE);
    this.secondaryPointerCell.setPointer(0L, pointer);
  }

  protected void releaseTertiary()
  {
    try {
      this.tertiaryBuffer.dispose();
    }
    finally
    {
      this.tertiaryBuffer = null;
    }

    try
    {
      this.tertiaryPointerCell.dispose();
    } finally {
      this.tertiaryPointerCell = null;
    }

    try {
      this.tertiaryPointerSlot.dispose();
    } finally {
      this.tertiaryPointerSlot = null;
    }
  }

  /**
   * XORs the address with a fixed constant, and XORing again with the same constant recovers it.
   * Only the tertiary slot uses this form.
   */
  private MemoryBlock newMaskedCell(long value)
  {
    MemoryBlock cell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
    value ^= 221792954L;
    cell.setLong(0L, value);
    return cell;
  }

  public boolean hasData() throws IOException
  {
    // Both earlier slots must exist. If either is missing, an IOException with a decoded message
    // is thrown.
    if (null != this.pointerSlot && null != this.secondaryPointerSlot)
    {
      if (null != this.tertiaryBuffer)
      {
        try {
          this.tertiaryBuffer.dispose();
        } finally {
          this.tertiaryBuffer = null;
        }
      }

      // A one-byte block with 91 bytes of padding gives 92 bytes; the cell points 68 bytes in,
      // leaving 24 bytes from that pointer. hasData rebuilds this group on every call.
      this.tertiaryBuffer = new MemoryBlock(Native.getNativeSize(byte.class) * 1 + tertiaryPadding);
      if (null != this.tertiaryPointerCell)
      {
        try {
          this.tertiaryPointerCell.dispose();
        } finally {
          this.tertiaryPointerCell = null;
        }
      }

      this.tertiaryPointerCell = new MemoryBlock(Native.getNativeSize(long.class) * 1);
      long l = Pointer.nativeValue(this.tertiaryBuffer);
      l += tertiaryOffset;
      this.tertiaryPointerCell.setPointer(0L, new Pointer(l));

      if (null != this.tertiaryPointerSlot)
      {
        try {
          this.tertiaryPointerSlot.dispose();
        } finally {
          this.tertiaryPointerSlot = null;
        }
      }

      l = Pointer.nativeValue(this.tertiaryPointerCell);
      this.tertiaryPointerSlot = newMaskedCell(l);
      NativeBridge.library._EzJNCd7C4ztYR4RE296aM3ZnrocNYzGwa(this.tertiaryPointerSlot, this.pointerSlot, this.secondaryPointerSlot);

      // Reads at tertiaryOffset from the block start, which is the byte the tertiary cell points
      // to, after the native call returns.
      boolean bool = this.tertiaryBuffer.getByte(tertiaryOffset) != 0;
      return bool;
    }
    throw new IOException(decodeString((short) 14, 31, -1174069145, (byte) -71, 2073761163).intern());
  }

  public void release()
  {
    // Each group is freed only if its buffer exists, so calling release twice, or before any
    // allocation, frees nothing more.
    if (null != this.buffer) releaseBuffers();
    if (null != this.secondaryBuffer) releaseSecondary();
    if (null != this.tertiaryBuffer) releaseTertiary();
  }

  private static String decodeString(short shift, int length, int offset, byte mask, int first)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    // The stored length is offset by lengthBias, and the sum -1 marks a length held in the table
    // entry at the index base.
    int count = length + lengthBias;
    // a length of -1 means the real length is stored in the table
    boolean lengthFromTable = count == -1;
    if (lengthFromTable) {
      if (stringTable != null) {
        count = (byte) (stringTable[offset + indexBias] + lengthBias);
      } else {
        count = (short) (shortTable[offset + indexBias] + lengthBias);
      }
    }

    if (count > 0) {
      // Characters 2 to count come from the entries at the index base and upward, read from the
      // highest entry down; when the length came from the table, the extra 1 skips the length
      // entry.
      int position = offset + count - 2 + indexBias + (lengthFromTable ? 1 : 0);
      // The first character is first plus charBias. Each later one adds (entry + shift), cast to
      // the table's type and XORed with mask, to the previous character, wrapping within 16 bits.
      // A count of zero or less gives an empty string.
      char c = (char) (first + charBias);
      localStringBuilder.append(c);
      for (int n = 1; n < count; n++) {
        // The short table is used only when stringTable is null.
        if (stringTable != null) {
          c += (byte) (stringTable[position--] + shift) ^ mask;
        } else {
          c += (short) (shortTable[position--] + shift) ^ mask;
        }
        localStringBuilder.append(c);
      }
    }
    return localStringBuilder.toString();
  }

  static void initTables() {
    // Sets stringTable and the three biases that decodeString reads; shortTable is not set here.
    stringTable = new byte[] { -86, -86, -94, -84, -15, 6, -88, 62, -80, 63, -88, 51, -26, -3, 56, -79, 62, -100, 72, -102, 62, -94, 57, -86, -17, 6, -86, -90, 58, -88, 51, -89, 72, -102, 58, -37, -1, -85, -92, -22, -1, -85, -92, 57, -20, 7, -86, 57, -93, 66, -20, 33, -3, -29, 67, 40, 49, -40, -56, -9, 54, 64, 3, 49, -41, 65, 43, -50, 58, 53, 57, 50, -106, 45, -32, 11, -3, 41, -40, 12, -23, 54, 0, 0 };

    charBias = -2073761054;
    lengthBias = 19;
    indexBias = 1174069145;
  }

  /**
   * As an inner class, each block keeps a reference to its owning NativeBuffer4. dispose only
   * delegates to JNA Memory, which frees the native allocation.
   */
  class MemoryBlock extends Memory
  {
    public MemoryBlock(long size)
    {
      super(size);
    }

    @Override
    public void dispose()
    {
      super.dispose();
    }
  }
}
