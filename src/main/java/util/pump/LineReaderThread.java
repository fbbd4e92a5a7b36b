package util.pump;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs on its own thread and appends every line of the stream to one buffer; drain returns what
 * has been appended so far.
 */
final class LineReaderThread extends Thread {
  private final BufferedReader reader;
  private final StringBuilder buffer;
  private static byte[] keyBytes;
  private static int keyOffset;

  static {
    initTables();
  }

  public LineReaderThread(InputStream inputStream) {
    reader = new BufferedReader(new InputStreamReader(inputStream));
    buffer = new StringBuilder();
  }

  /**
   * Returns the content collected so far.
   * @return All the content.
   */
  public final String drain() {
    synchronized (buffer) {
      return invokeDecoded(buffer);
    }
  }

  @Override
  public final void run() {
    // The loop ends at end of stream, closing the reader, or on the first IOException, leaving it
    // open; lines already read stay in the buffer.
    do {
      String line;
      try {
        if ((line = reader.readLine()) == null) {
          reader.close();
          break;
        }
      } catch (IOException e) {
        break;
      }
      // Every stored line ends with LF, or with CR when the marker table is missing.
      byte[] terminator = new byte[]{(byte) (marker != null ? 10 : 13)};
      // new String(bytes, 0) maps each byte to one char with a zero high byte.
      String chunk = invokeDecoded(new StringBuilder().append(line).append(new String(terminator, 0)));
      synchronized (buffer) {
        buffer.append(chunk);
      }
    } while (true);
  }

  // Calls the no-argument method whose name is decoded from keyBytes on the given builder.
  private static String invokeDecoded(StringBuilder target) {
    try {
      // The method is looked up on Object but invoked on the builder, so the builder's own
      // override runs.
      return (String) Object.class.getMethod(decode((byte) 0, 0, (byte) 0), (Class<?>[]) null)
          .invoke(target, (Object[]) null);
    } catch (Throwable e) {
      // An InvocationTargetException wraps what the invoked method threw; rethrowing its cause
      // gives callers the original exception.
      Throwable cause = e.getCause();
      if (cause != null) {
        throw rethrow(cause);
      }
      throw rethrow(e);
    }
  }

  // Each output byte is the previous one plus the next keyBytes entry plus two.
  private static String decode(byte valueSeed, int lengthSeed, byte indexSeed) {
    // With all seeds zero the result has 8 characters, starts from value 116 and reads keyBytes
    // entries 4 through 10, the last of the 11.
    int index = 3 - 4 * indexSeed;
    int length = 2 * lengthSeed + 8;
    byte[] table = keyBytes;
    int value = 116 - 3 * valueSeed;
    byte[] out = new byte[length];
    int pos = 0;
    if (table == null) {
      value = length + index + 2;
    }
    while (true) {
      index++;
      out[pos] = (byte) value;
      if (++pos == length) {
        return new String(out, 0);
      }
      value = value + table[index] + 2;
    }
  }

  private static final byte[] marker;
  private static void initTables() {{
      keyBytes = new byte[] {
		0x1c, -0x7f, -0x75, -0x78, -0x7, -0x1e,
		0x1f, -0x4, -0xb, 0x3, -0x9
	  };

keyOffset = 0xd6;

  }}static{
marker = new byte[]{0x63, -0x5c, 0x61, 0x66};

  }

  /**
   * The cast is erased, so any Throwable, checked or not, leaves unchanged; the method never
   * returns, which lets callers write throw rethrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
