/*
 * Turns an outgoing OOB message into bytes: the request goes to JSON through the shared converter,
 * and the text is encoded with a charset whose name decodeChars rebuilds from a static char table.
 * If that charset is unsupported, decodeBytes rebuilds a method name from a byte table, that
 * method is called reflectively on the exception, and its String result becomes the OobException
 * detail. The tables and the phase and cycle counters are static, so all instances and calls share
 * them, and the static initializer fills them before any method runs.
 */
package util.message.codec;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.response.convert.ConverterFactory;

public class OutgoingMessageEncoder implements OobOutgoingMessageHandler
{
    private static char[] encodedChars;
    /**
     * Each char is XORed with its index times this value, so every position gets its own mask;
     * only the low 16 bits survive the char cast.
     */
    private static long charKey;
    // Branch counters updated on every call
    private static int phase;
    private static int cycle;
    private static byte[] encodedBytes;
    private static int encodedSeed;
    
    @Override
    public byte[] serialize(final OobOutgoingMessage request) throws OobException {
        try {
            final int unusedMod = 2 % 2;
            final int current = OutgoingMessageEncoder.cycle;
            final int negOffset = -39;
            final int offset = -negOffset;
            final int unusedXor = current ^ ~offset;
            final int offset2 = -negOffset;
            // (current & offset) + (current | offset) equals current + offset, so next is cycle +
            // 39; from the initial cycle of 1 that gives phase 40.
            final int next = (current & offset) + (current ^ offset2 | current & offset2);
            OutgoingMessageEncoder.phase = next % 128;
            if (next % 2 != 0) {}
            final String text = ConverterFactory.getConverter().toJson(request);
            final byte[] array;
            try {
                array = text.getBytes(decodeChars(5, '\u03ff', 0).intern());
            }
            catch (UnsupportedEncodingException ex) {
                final String detail;
                try {
                    // A no-argument method, named by the decodeBytes result, is invoked on the
                    // exception, and its String result becomes the detail message.
                    detail = (String)UnsupportedEncodingException.class.getMethod(decodeBytes((byte)-1, (byte)0, (byte)0), (Class<?>[])null).invoke(ex, (Object[])null);
                }
                catch (Throwable cause) {
                    // A failure inside the invoked method arrives wrapped, so its cause is thrown
                    // instead; a lookup failure has no cause and is thrown as is.
                    final Throwable cause2 = cause.getCause();
                    throw (cause2 != null) ? cause2 : cause;
                }
                throw new OobException(ex, detail);
            }
            // Subtracting ~81, which is -82, and then 1 adds 81; from phase 40 that gives cycle
            // 121.
            final int next2 = OutgoingMessageEncoder.phase - ~81 - 1;
            OutgoingMessageEncoder.cycle = next2 % 128;
            if (next2 % 2 != 0) {
                return array;
            }
            try {
                ((OutgoingMessageEncoder)null).baseHashCode();
                return array;
            }
            catch (Throwable t) {
                throw t;
            }
        }
        catch (Throwable t) {
            // Every throwable, checked or not, passes through unchanged, so the OobException built
            // above reaches the caller as itself.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Char k is encodedChars[n + k] XOR k * charKey XOR c, so at k = 0 only c alters the entry; n
     * + i must stay within the table.
     */
    private static String decodeChars(final int i, final char c, final int n) {
        final int unusedMod = 2 % 2;
        final char[] value = new char[i];
        int index = 0;
        final int entry = OutgoingMessageEncoder.cycle + 115;
        OutgoingMessageEncoder.phase = entry % 128;
        if (entry % 2 != 0) {
            final int unused = 4 << 3;
        }
        else {
            final int unused = 2 % 2;
        }
        while (index < i) {
            value[index] = (char)(OutgoingMessageEncoder.encodedChars[n + index] ^ index * OutgoingMessageEncoder.charKey ^ c);
            ++index;
        }
        final String s = new String(value);
        final int exit = OutgoingMessageEncoder.cycle + 105;
        OutgoingMessageEncoder.phase = exit % 128;
        if (exit % 2 != 0) {}
        return s;
    }
    
    /**
     * Builds 10 - 4 * b bytes starting at 103 - 3 * b2; each later byte is the previous one minus
     * the next table entry minus 7, read from index n + 5 on. With (-1, 0, 0) that is ten bytes
     * using entries 4 through 12.
     */
    private static String decodeBytes(final short n, final byte b, final byte b2) {
        int index = n;
        index += 4;
        int value = 103 - 3 * b2;
        int position = 0;
        final int length = 10 - 4 * b;
        final byte[] source = OutgoingMessageEncoder.encodedBytes;
        final byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        int write;
        if (source == null) {
            previous = length;
            delta = value;
            write = 0;
        }
        else {
            write = 1;
        }
        while (true) {
            if (write != 0) {
                result[position] = (byte)value;
                if (++position == length) {
                    // This constructor puts each byte into the low half of a char with a zero high
                    // byte, so no charset is involved.
                    return new String(result, 0);
                }
                previous = value;
                index++;
                delta = source[index];
                write = 0;
                continue;
            }
            value = previous + -delta - 7;
            write = 1;
        }
    }
    
    private static void initEncodedBytes() {
        OutgoingMessageEncoder.encodedBytes = new byte[] { 80, -48, -85, 98, -5, -22, 32, -31, -21, -7, 11, -13, -5 };
        OutgoingMessageEncoder.encodedSeed = 40;
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private int baseHashCode() {
        return super.hashCode();
    }
    
    static {
        initEncodedBytes();
        OutgoingMessageEncoder.phase = 0;
        OutgoingMessageEncoder.cycle = 1;
        OutgoingMessageEncoder.charKey = 1841261294984205915L;
        OutgoingMessageEncoder.encodedChars = new char[] { '\u03aa', '\u95f0', '\u2f0f', '\uc0c3', '\u5aab' };
    }
}
