package util.io;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import util.cipher2.TeaCipher;

public class CountingInputStream extends FilterInputStream {
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    private static int stateA = 0;
    private static int stateB = 1;

    static {
        initTables();
        stateA = 0;
        stateB = 1;
        keyD = '\u3ec6';
        keyB = '\u3f18';
        keyA = '\u4bc6';
        keyC = '\u3ebb';
    }

    private long bytesRead = 0;
    private long markedCount = 0;

    /**
     * Constructs a CountingInputStream wrapping the given input stream.
     *
     * @param in The input stream to wrap
     */
    public CountingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns the number of bytes read so far.
     *
     * @return The number of bytes read
     */
    public synchronized long getCount() {
        try {
           int guardSum = 2 % 2;
            int next = ((stateB) + (19));
            stateA = ((next) % (128));
            if (((next) % (2)) != (0)) {
                long result = bytesRead;
                try {
                    Class c = Object.class;
                   byte b = 0;
                    Method m = c.getMethod(decodeString(b, b, (byte) b), new Class[0]);
                    ((Integer) m.invoke(null, new Object[0])).intValue();
                    return result;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) throw cause;
                    throw e;
                }
            }
            return bytesRead;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Read a single byte from the stream.
     *
     * @return The byte read, or -1 on end of stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public synchronized int read() throws IOException {
       int guardSum = 2 % 2;
        int next = ((stateA) + (33));
        stateB = ((next) % (128));
        if (((next) % (2)) == (0)) {

        }
        int data = super.read();
        switch (data >= 0 ? 1 : 22) {
            case 22:
                break;
            default: {
                bytesRead++;
               int guardSum2 = 2 % 5;
                int next2 = ((stateB) + (125));
                stateA = ((next2) % (128));
                if (((next2) % (2)) == (0)) {

                }
               int guardSum3 = 2 % 2;
                break;
            }
        }
        int next2 = ((stateA) + (99));
        stateB = ((next2) % (128));
        switch (((next2) % (2)) == (0) ? 0 : 1) {
            case 1:
                return data;
            default:
                try {
                    int z = 67 / (0);
                    return data;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Read into a byte array.
     *
     * @param b The buffer into which the data is read
     * @param off The offset within the buffer
     * @param len The maximum number of bytes to read
     * @return The number of bytes read, or -1 on end of stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public synchronized int read(@NonNull byte[] b, int off, int len) throws IOException {
       int guardSum = 2 % 2;
        int next = ((stateA) + (47));
        stateB = ((next) % (128));
        if (((next) % (2)) == (0)) {

        }
        int read = super.read(b, off, len);
        if (read > 0) {
            int next2 = ((stateA) + (55));
            stateB = ((next2) % (128));
            switch (((next2) % (2)) == (0) ? 0 : 1) {
                case 1:
                    bytesRead = ((bytesRead) + (read));
                    break;
                default:
                    bytesRead = ((bytesRead) & (read));
                    break;
            }
        }
        int next3 = ((stateA) + (117));
        stateB = ((next3) % (128));
        switch (((next3) % (2)) == (0) ? 0 : 1) {
            case 1:
                return read;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return read;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Skip bytes in the stream.
     *
     * @param n The number of bytes to skip
     * @return The number of bytes actually skipped
     * @throws IOException If an I/O error occurs
     */
    @Override
    public synchronized long skip(long n) throws IOException {
       int guardSum = 2 % 2;
        int next = ((stateA) + (37));
        stateB = ((next) % (128));
        if (((next) % (2)) == (0)) {

        }
        long skipped = super.skip(n);
        switch (skipped > 0 ? 1 : 0) {
            case 1: {
                int next2 = ((stateB) + (121));
                stateA = ((next2) % (128));
                switch (((next2) % (2)) == (0) ? 0 : 1) {
                    case 1:
                        bytesRead = ((bytesRead) - (skipped));
                        break;
                    default:
                        bytesRead = ((bytesRead) + (skipped));
                        break;
                }
                break;
            }
        }
        return skipped;
    }

    /**
     * Mark the current position in the stream.
     *
     * @param readlimit The maximum limit of bytes that can be read before the
     * mark position becomes invalid
     */
    @Override
    public synchronized void mark(int readlimit) {
       int guardSum = 2 % 2;
        int next = ((stateA) + (69));
        stateB = ((next) % (128));
        if (((next) % (2)) == (0)) {

        }
        super.mark(readlimit);
        markedCount = bytesRead;
        int next2 = ((stateB) + (7));
        stateA = ((next2) % (128));
        if (((next2) % (2)) == (0)) {

        }
    }

    /**
     * Reset the stream to the most recent mark.
     *
     * @throws IOException If marking is not supported or if an I/O error occurs
     */
    @Override
    public synchronized void reset() throws IOException {
        try {
           int guardSum = 2 % 2;
            int next = ((stateB) + (29));
            stateA = ((next) % (128));
            if (((next) % (2)) == (0)) {

            }
            if (!markSupported()) {
                throw new IOException(decode("").intern());
            }
            super.reset();
            bytesRead = markedCount;
            int next2 = ((stateA) + (31));
            stateB = ((next2) % (128));
            switch (((next2) % (2)) == (0) ? 1 : 0) {
                case 0:
                    return;
                default:
                    try {
                        Class c = Object.class;
                       byte b = 0;
                        Method m = c.getMethod(decodeString(b, b, (byte) b), new Class[0]);
                        ((Integer) m.invoke(null, new Object[0])).intValue();
                        return;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) throw cause;
                        throw e;
                    }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Deciphers the string pair by pair; the first char holds the length.
    private static String decode(String encoded) {
        try {
            Object array = encoded;
           int guardSum = 2 % 2;
            int next = ((stateA) + (63));
            stateB = ((next) % (128));
            if (((next) % (2)) == (0)) {

            }
            if (array != null) {
                int next2 = ((stateA) + (19));
                stateB = ((next2) % (128));
                switch (((next2) % (2)) == (0) ? 1 : 0) {
                    case 1:
                        array = encoded.toCharArray();
                        try {
                            Class c = Object.class;
                           byte b = 0;
                            Method m = c.getMethod(decodeString(b, b, (byte) b), new Class[0]);
                            ((Integer) m.invoke(null, new Object[0])).intValue();
                            break;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) throw cause;
                            throw e;
                        }
                    default:
                        array = encoded.toCharArray();
                        break;
                }
               int guardSum2 = 2 % 2;
            }
            char[] chars = (char[]) array;
            char[] out = new char[chars.length];
            char[] block = new char[2];
            for (int i = 0; i < chars.length; i += 2) {
                block[0] = chars[i];
                block[1] = chars[i + 1];
                TeaCipher.mixBlock(block, keyA, keyB, keyC, keyD);
                out[i] = block[0];
                out[i + 1] = block[1];
            }
            int len = out[0];
            String result = new String(out, 1, len);
            int next3 = ((stateB) + (25));
            stateA = ((next3) % (128));
            if (((next3) % (2)) == (0)) {

            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Builds a string byte by byte, each one derived from the previous one and a table entry.
    private static String decodeString(int guard1, short guard2, int len) {
        len = len * 2 + 8;
        int value = guard2 * 3 + 104;
        int guard3 = guard1 * 4 + 4;
        byte[] tbl = table;
        int i = 0;
        byte[] out = new byte[len];
        int last = len - 1;
        int previous = 0;
        int step = 0;
        boolean useTbl;
        if (tbl == null) {
            previous = value;
            step = guard3;
            useTbl = false;
        } else {
            useTbl = true;
        }
        while (true) {
            if (useTbl) {
                out[i] = (byte) value;
                if (i == last) {
                    return new String(out, 0);
                }
                previous = value;
                i++;
                step = tbl[guard3];
                useTbl = false;
                continue;
            }
            guard3 += 1;
            value = previous + step + 3;
            useTbl = true;
        }
    }

    private static byte[] table;
    private static int seed;

    private static void initTables() {
        // Initialize any lookup tables if needed
        table = new byte[]{};
        seed = 0x2D;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
