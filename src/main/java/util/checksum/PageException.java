/*
 * Carries a numeric code beside the message so callers such as PageBook's parser can tell failure
 * kinds apart, optionally chained to another PageException. The static block fills the byte table
 * read by decodeString and sets the counters that getCode advances; getCode routes any throwable
 * from its body through sneakyThrow so it escapes unchecked.
 */
package util.checksum;

public class PageException extends Exception {
    /**
     * Fixed at construction; PageBook passes 4 for unmatched input and 5 for a value shorter than
     * its declared length.
     */
    private final int code;
    private static int lastIndex;
    private static byte[] encodedData;
    private static int callCount;
    private static int spare;

    static {
        initEncodedData();
        lastIndex = 0;
        callCount = 1;
    }

    public PageException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public PageException(int code, String msg, PageException cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        try {
            int i = 2 % 2;
            // callCount becomes (lastIndex + 119) % 128, and the block below runs only when that
            // sum is even.
            int i2 = lastIndex + 119;
            callCount = i2 % 128;
            int result = this.code;
            if (i2 % 2 == 0) {
                try {
                    Class cls = Object.class;
                    byte b = (byte) (encodedData[3] + 1);
                    byte b2 = (byte) b;
                    ((Integer) cls.getMethod(decodeString(b, (byte) b2, b2), null).invoke(null, null)).intValue();
                } catch (Throwable cause) {
                    // A throwable that has a cause, as reflective invocation wraps failures of the
                    // invoked method, is replaced by that cause before rethrowing.
                    Throwable th = cause;
                    Throwable cause2 = cause.getCause();
                    if (cause2 == null) {
                        throw th;
                    }
                    throw cause2;
                }
            }
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Builds a string from the encoded byte table, one byte per step.
    private static String decodeString(byte len, short off, int index) {
        byte[] data = encodedData;
        // The table is read from index 4 - 2*len, the output holds 4*off + 8 bytes, and the first
        // byte is 3*index + 104 cut to a byte.
        int localIndex = (4 - (2 * len));
        int offset = -1;
        int nameEnd = (4 * off) + 8;
        int indexEnd = (3 * index) + 104;
        byte[] result = new byte[nameEnd];
        int resultLen = nameEnd - 1;
        int maxLen = 0;
        int origIndex = 0;
        boolean ended = true;
        if (data == null) {
            int indexStart = indexEnd;
            origIndex = localIndex;
            maxLen = indexStart;
            ended = false;
        }
        while (true) {
            if (!ended) {
                localIndex++;
                // Each following byte is the previous one minus the table byte just read, plus 3.
                indexEnd = maxLen + (-origIndex) + 3;
                ended = true;
            } else {
                offset++;
                result[offset] = (byte) indexEnd;
                if (offset != resultLen) {
                    maxLen = indexEnd;
                    origIndex = data[localIndex];
                    ended = false;
                } else {
                    // With hibyte 0, each char takes the byte as its low 8 bits.
                    return new String(result, 0);
                }
            }
        }
    }

    private static void initEncodedData() {
        encodedData = new byte[]{};
        spare = 19;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException at the call site, so no throws
        // clause is needed; the return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
