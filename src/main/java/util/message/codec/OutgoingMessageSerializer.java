/*
 * Turns an outgoing OOB message into bytes: the request is converted to JSON by the shared
 * converter, then encoded in a charset whose name decodeString decrypts from packed ints with
 * BlowfishCipher and the static keySchedule. When the charset is unsupported, decodeByteString
 * rebuilds a method name from a byte table, and that method, called reflectively on the exception,
 * supplies the OobException detail. The tables and the phase and cycle counters are static and
 * shared by all instances and calls; the static initializer sets them before any method can run.
 */
package util.message.codec;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.cipher2.BlowfishCipher;
import util.response.convert.ConverterFactory;

public class OutgoingMessageSerializer implements OobOutgoingMessageHandler
{
    // Round keys used to decrypt the packed strings
    private static int[] keySchedule;
    // Branch counters updated on every call
    private static int phase;
    private static int cycle;
    private static byte[] encodedBytes;
    private static int encodedSeed;
    
    @Override
    public byte[] serialize(final OobOutgoingMessage request) throws OobException {
        try {
            final int unusedMod = 2 % 2;
            final int current = OutgoingMessageSerializer.cycle;
            final int negOffset = -49;
            final int offset = -negOffset;
            final int shiftedOr = (current ^ offset | current & offset) << 1;
            final int offset2 = -negOffset;
            final int xor = ~(current & offset2) & (current | offset2);
            // shiftedOr is 2 * (c | o) and xor is c ^ o; the expression reduces to shiftedOr -
            // xor, which is (c | o) + (c & o), i.e. cycle + 49, so an initial cycle of 1 yields
            // phase 50.
            final int next = ((shiftedOr | -xor) << 1) - (shiftedOr ^ -xor);
            OutgoingMessageSerializer.phase = next % 128;
            if (next % 2 != 0) {}
            final String text = ConverterFactory.getConverter().toJson(request);
            final byte[] array;
            try {
                // Four ints make two 64-bit blocks, which decrypt to eight chars; the first five
                // form the charset name.
                array = text.getBytes(decodeString(new int[] { -1949541372, 494841848, 1432103734, 2019606134 }, 5).intern());
            }
            catch (UnsupportedEncodingException ex) {
                final String detail;
                try {
                    detail = (String)UnsupportedEncodingException.class.getMethod(decodeByteString((byte)0, (byte)0, (byte)0), (Class<?>[])null).invoke(ex, (Object[])null);
                }
                catch (Throwable cause) {
                    final Throwable cause2 = cause.getCause();
                    // A failure inside the invoked method arrives wrapped, so its cause is thrown
                    // in place of the wrapper.
                    throw (cause2 != null) ? cause2 : cause;
                }
                throw new OobException(ex, detail);
            }
            final int previous = OutgoingMessageSerializer.phase;
            final int unusedXor = previous ^ ~101;
            final int and = previous & 0x65;
            final int negOr = -(previous | 0x65);
            // (a ^ b) + ((a & b) << 1) is a + b, and here b is phase | 101, so next2 is (phase &
            // 101) + (phase | 101), which is phase + 101.
            final int next2 = (and ^ -negOr) + ((and & -negOr) << 1);
            OutgoingMessageSerializer.cycle = next2 % 128;
            if (next2 % 2 == 0) {
                try {
                    final int n = ((Object[])null).length;
                    return array;
                }
                catch (Throwable t) {
                    throw t;
                }
            }
            return array;
        }
        catch (Throwable t2) {
            // Checked and unchecked throwables alike leave unchanged, so callers see the original
            // OobException or failure.
            throw sneakyThrow(t2);
        }
    }
    
    private static String decodeString(final int[] array, final int n) {
        final int unusedMod = 2 % 2;
        final char[] array2 = new char[4];
        // Every two input ints yield four chars; array.length must be even because array[i + 1] is
        // read on each pass, and n must not exceed twice that length.
        final char[] value = new char[array.length << 1];
        // The cipher gets a copy, so the shared schedule keeps its initial values for later calls.
        final int[] array3 = OutgoingMessageSerializer.keySchedule.clone();
        int i = 0;
        while (i < array.length) {
            final int before = OutgoingMessageSerializer.phase + 71;
            OutgoingMessageSerializer.cycle = before % 128;
            if (before % 2 == 0) {}
            // Each int is split into its high and low 16 bits, high first, forming one four-char
            // block from two ints.
            array2[0] = (char)(array[i] >> 16);
            array2[1] = (char)array[i];
            array2[2] = (char)(array[i + 1] >> 16);
            array2[3] = (char)array[i + 1];
            BlowfishCipher.cryptBlock(array2, array3, false);
            value[i << 1] = array2[0];
            value[(i << 1) + 1] = array2[1];
            value[(i << 1) + 2] = array2[2];
            value[(i << 1) + 3] = array2[3];
            i += 2;
            final int after = OutgoingMessageSerializer.phase + 59;
            OutgoingMessageSerializer.cycle = after % 128;
            if (after % 2 == 0) {}
            final int unusedMod2 = 2 % 2;
        }
        // Only the first n chars are kept; with eight chars and n = 5, the last three are dropped.
        final String s = new String(value, 0, n);
        final int exit = OutgoingMessageSerializer.cycle + 95;
        OutgoingMessageSerializer.phase = exit % 128;
        if (exit % 2 != 0) {
            try {
                final int unused = 28 / 0;
                return s;
            }
            catch (Throwable t) {
                throw t;
            }
        }
        return s;
    }
    
    /**
     * Builds 3 * n + 10 bytes starting at 4 * n2 + 103; each later byte is the previous one plus
     * the next table entry minus 7, read from index 4 * b + 4 on. With (0, 0, 0) that gives ten
     * bytes using entries 4 through 12.
     */
    private static String decodeByteString(final byte b, final short n, final int n2) {
        int last = 3 * n + 10;
        final byte[] source = OutgoingMessageSerializer.encodedBytes;
        int index = 4 * b + 4;
        int position = 0;
        int value = 4 * n2 + 103;
        final byte[] result = new byte[last];
        // After this, last is the final index, so the loop returns as soon as that slot is
        // written.
        last--;
        int previous = 0;
        int delta = 0;
        int write;
        if (source == null) {
            previous = value;
            delta = index;
            write = 0;
        }
        else {
            write = 1;
        }
        while (true) {
            if (write != 0) {
                result[position] = (byte)value;
                if (position == last) {
                    // Each byte becomes the low half of a char with a zero high byte.
                    return new String(result, 0);
                }
                previous = value;
                position++;
                delta = source[index];
                write = 0;
                continue;
            }
            index++;
            value = previous + delta - 7;
            write = 1;
        }
    }
    
    private static void initEncodedBytes() {
        OutgoingMessageSerializer.encodedBytes = new byte[] { 119, 72, 65, 5, 5, 22, -32, 31, 21, 7, -11, 13, 5 };
        OutgoingMessageSerializer.encodedSeed = 81;
    }
    
    /**
     * The cast to T is erased, so t is thrown as is, even if checked; the return type only lets
     * callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    static {
        initEncodedBytes();
        OutgoingMessageSerializer.phase = 0;
        OutgoingMessageSerializer.cycle = 1;
        OutgoingMessageSerializer.keySchedule = new int[] { -934539076, -1923657536, -1078266860, 1892096192, -591143441, -621987080, 918592763, 890604772, -1967474864, -123374150, -312656576, 1084549627, -837595581, -458857093, -1572256406, 306816405, 1954625013, -1748913231 };
    }
}
