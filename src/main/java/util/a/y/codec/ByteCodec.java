/*
 * Converts between bytes and hexadecimal through one shared Bouncy Castle HexEncoder. encodeRange
 * and encodeBytes turn bytes into hex digit bytes, decodeRange and decodeString return those
 * digits as a String, and encodeString parses a hex String back into bytes. The public methods
 * also advance the static counters state and phase and branch on the parity of the new value. When
 * the encoder throws, a message is built through unmaskText, buildString and reflection, and the
 * error is wrapped in EncodeException or DecodeException.
 */
package util.a.y.codec;

import java.io.ByteArrayOutputStream;

import util.cipher2.CharPermuter;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Encoder;
import org.bouncycastle.util.encoders.HexEncoder;

public class ByteCodec
{
    private static final Encoder codec;
    /**
     * Set by initSeed and used by unmaskText both for CharPermuter.permute and as the XOR key.
     */
    private static long seed;
    /**
     * state and phase stay within 0 to 127 because every update is a small positive step taken
     * modulo 128, with each derived from the other.
     */
    private static int state;
    private static int phase;
    private static byte[] table;
    private static int offset;

    static {
        // The table and seed are set before the encoder exists. Starting from state 0, next is 3,
        // so phase becomes 3 and the odd branch runs.
        initTable();
        ByteCodec.state = 0;
        ByteCodec.phase = 1;
        initSeed();
        codec = new HexEncoder();
        final int next = state + 3;
        ByteCodec.phase = next % 128;
        // an even counter deliberately faults here
        switch (next % 2 == 0 ? 68 : 15) {
            case 68:
                ((ByteCodec) null).hashCode();
                break;
            default:
                break;
        }
    }

    public static String decodeString(final byte[] textBytes) {
        // With phase at 1, next is 68, which is even, so the whole array goes to decodeRange and
        // state becomes 68.
        final int next = phase + 67;
        state = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1: {
                return decodeRange(textBytes, 0, textBytes.length);
            }
            default: {
                return decodeRange(textBytes, 1, textBytes.length);
            }
        }
    }

    public static String decodeRange(final byte[] textBytes, final int offset, final int length) {
        final int next = state + 27;
        phase = next % 128;
        String text;
        switch (next % 2 == 0 ? 91 : 43) {
            case 43: {
                text = Strings.fromByteArray(encodeRange(textBytes, offset, length));
                break;
            }
            default: {
                text = Strings.fromByteArray(encodeRange(textBytes, offset, length));
                final int fault = 35 / 0;
                break;
            }
        }
        // This reads state again, so it replaces the phase set at the start of the method.
        final int after = state + 45;
        phase = after % 128;
        return text;
    }

    public static byte[] encodeBytes(final byte[] bytes) {
        final int next = state + 15;
        phase = next % 128;
        switch (next % 2 == 0 ? 42 : 50) {
            default:
            case 50: {
                return encodeRange(bytes, 0, bytes.length);
            }
        }
    }

    public static byte[] encodeRange(final byte[] bytes, final int offset, final int length) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // HexEncoder writes two hex digits per input byte, so three input bytes yield six
            // output bytes.
            ByteCodec.codec.encode(bytes, offset, length, outputStream);
        }
        catch (Exception e) {
            final StringBuilder message = new StringBuilder().append(unmaskText("").intern());
            String detail;
            try {
                final byte none = (byte) 0;
                // Looks up a no-argument method on Exception by the name buildString produces and
                // calls it on the caught exception, expecting a String to append.
                detail = (String) Exception.class.getMethod(buildString(none, none, none), (Class<?>[]) null).invoke(e, (Object[]) null);
            }
            catch (Throwable failure) {
                // Reflection wraps a failure of the invoked method, so its cause is rethrown in
                // preference to the wrapper.
                final Throwable cause = failure.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(failure);
            }
            throw new EncodeException(message.append(detail).toString(), e);
        }
        final int next = state + 53;
        phase = next % 128;
        final int last = state + 59;
        phase = last % 128;
        switch (last % 2 == 0 ? 50 : 9) {
            case 9: {
                return outputStream.toByteArray();
            }
            default: {
                final byte[] encoded = outputStream.toByteArray();
                ((ByteCodec) null).hashCode();
                return encoded;
            }
        }
    }

    public static byte[] encodeString(final String str) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Parses pairs of hex digits into bytes, so "0a1b" yields the bytes 0x0a and 0x1b.
            ByteCodec.codec.decode(str, outputStream);
        }
        catch (Exception e) {
            final StringBuilder message = new StringBuilder().append(unmaskText("").intern());
            String detail;
            try {
                final byte none = (byte) 0;
                detail = (String) Exception.class.getMethod(buildString(none, none, none), (Class<?>[]) null).invoke(e, (Object[]) null);
            }
            catch (Throwable failure) {
                final Throwable cause = failure.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(failure);
            }
            throw new DecodeException(message.append(detail).toString(), e);
        }
        final int next = phase + 19;
        state = next % 128;
        final int last = state + 83;
        phase = last % 128;
        switch (last % 2 == 0 ? 55 : 87) {
            case 55: {
                final byte[] decoded = outputStream.toByteArray();
                ((ByteCodec) null).hashCode();
                return decoded;
            }
            default: {
                return outputStream.toByteArray();
            }
        }
    }

    // Permutes the characters with the seed, then XORs everything past the first four.
    private static String unmaskText(final String text) {
        final int next = phase + 59;
        state = next % 128;
        switch (next % 2 != 0 ? 41 : 50) {
            case 50:
                break;
            default: {
                final int length = ((Object[]) null).length;
                break;
            }
        }
        final char[] chars = text != null ? text.toCharArray() : null;
        final char[] d = CharPermuter.permute(seed, chars);
        int i = 4;
        final int round = state + 49;
        phase = round % 128;
        // state does not change inside the loop, so n6 has the same parity on every pass and one
        // form handles every character. When state is even, each character from index 4 on is
        // XORed with one of the first four and with (i - 4) times the seed, cut to 16 bits.
        while (i < d.length) {
            final int n6 = state + 123;
            phase = n6 % 128;
            if (n6 % 2 == 0) {
                d[i] = (char) (d[i] ^ d[i + 5] ^ (i / 4 | seed));
                i += 29;
                continue;
            }
            d[i] = (char) (d[i] ^ d[i % 4] ^ (i - 4) * seed);
            i++;
        }
        // The first four characters serve only as keys and are dropped, so the result is four
        // shorter than the permuted input.
        return new String(d, 4, d.length - 4);
    }

    static void initSeed() {
        seed = -7506955053727941032L;
    }

    // Rebuilds a string byte by byte from the table, each byte derived from the previous one.
    private static String buildString(int delta, int initialCapacity, int lead)
    {
        String r;
        byte[] source, data;
        int value, i, rv, pos, head, tail, emit;

        source = table;
        // The output holds 4 * initialCapacity + 10 bytes and starts with 103 - 2 * delta. With
        // all arguments 0, that gives ten bytes starting at 103, reading the table from index 4.
        value = 103 - 2 * delta;
        i = 0;
        initialCapacity = 4 * initialCapacity;
        initialCapacity += 10;
        pos = 4 - 4 * lead;
        data = new byte[initialCapacity];
        rv = initialCapacity - 1;
        head = 0;
        tail = 0;
        if (source == null)
        {
            head = value;
            tail = rv;
            emit = 0;
        }
        else
            emit = 1;

        for (;;)
        {
            if (emit != 0)
            {
                data[i] = (byte) value;
                if (i++ == rv)
                {
                    // This constructor stores each byte in the low eight bits of a char, so the
                    // values read as 0 to 255.
                    r = new String(data, 0);
                    return r;
                }
                head = value;
                // Each later byte is the previous one minus the table byte at pos minus 7, with
                // pos advancing once per byte.
                tail = source[pos];
                emit = 0;
            }
            else
            {
                ++pos;
                value = head + -tail - 7;
                emit = 1;
            }
        }
    }

    private static void initTable() {
        table = new byte[]{};
        offset = 77;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked throwables pass
        // undeclared, and the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
