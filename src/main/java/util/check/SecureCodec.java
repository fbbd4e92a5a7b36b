/*
 * Provides static helpers for argument checks, Base64 conversion, network state, stack-trace text,
 * byte-array copying and joining, in-place buffer scrambling and random filling. The static
 * initializer fills encodedBytes, keyBytes and keyTable in that order, then asks a reflectively
 * loaded class for an int that seeds the shared mask field version. xorBytes and wipeChars both
 * read and advance that mask, so the output of each call depends on every earlier call. Class,
 * method and message names are rebuilt at run time by literalFromKey, literalFromEncoded and
 * unscrambleLiteral, so those tables must be filled first. Reflective failures are unwrapped to
 * their cause and rethrown unchecked through rethrow.
 */
package util.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import util.cipher2.BlowfishCipher;
import util.crypto4.RandomSource;
import util.net.proto.CodedException;
import util.net.proto.CodedRuntimeException;
import util.hex.HexCodec;

/**
 * All state is static and shared by every caller; no method synchronizes on it.
 */
public final class SecureCodec {

    // Rolling mask shared by xorBytes and wipeChars.
    private static int version;
    /**
     * Cloned and passed as key data to BlowfishCipher.cryptBlock in unscrambleLiteral.
     */
    private static int[] keyTable;
    /**
     * Walked by literalFromKey to build characters; elements of it are also used as that method's
     * own arguments, so it must be set before any reflective name is built.
     */
    private static byte[] keyBytes;
    private static int keyLimit;
    /**
     * Walked by literalFromEncoded, the only shown reader.
     */
    private static byte[] encodedBytes;
    private static int encodedLimit;

    static {
        // The order matters: literalFromKey at the next step reads keyBytes both for its arguments
        // and for its walk, so the tables must exist first.
        try {
            initEncodedBytes();
            initKeyBytes();
            initKeyTable();
            Object generator;
            try {
                // Creates an instance through the no-argument constructor of a class whose name
                // literalFromKey builds; fillMarkedBuffer builds the same name with the same
                // arguments.
                generator = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]))
                        .getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
            } catch (Throwable e) {
                // A reflective call wraps an exception thrown by its target, keeping the original
                // as the cause; throwing the cause surfaces that original, while an error with no
                // cause propagates as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int seed;
            try {
                Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                // Calls a no-argument method, named by literalFromKey, on the new instance and
                // unboxes its Integer result; any other result type fails with ClassCastException.
                seed = (Integer) type.getMethod(
                        literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)),
                        (Class<?>[]) null
                ).invoke(generator, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // This is the only seeding of the mask; afterwards only xorBytes and wipeChars change
            // it.
            version = seed;
        } catch (Throwable t) {
            // Lets checked throwables leave the initializer without a throws clause; any failure
            // here makes the class fail to initialize.
            throw rethrow(t);
        }
    }

    /**
     * Only null is rejected; the caller's message becomes the exception text.
     */
    public static void checkNotNull(Object arg, String str) {
        if (arg == null) {
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Stops at the first null element; a null varargs array itself fails at args.length with
     * NullPointerException.
     */
    public static void checkAllNotNull(Object... args) {
        for (int i = 0; i < args.length; i++) {
            checkNotNull(args[i], unscrambleLiteral(new int[]{}, 29).intern());
        }
    }

    /**
     * Checks only the array reference, not its elements.
     */
    public static void checkArrayNotNull(Object[] args) {
        if (args == null) {
            throw new IllegalArgumentException(unscrambleLiteral(new int[]{}, 29).intern());
        }
    }

    /**
     * Rejects both null and zero-length arrays with the caller's message.
     */
    public static void checkNotEmpty(byte[] args, String msg) {
        if (args == null || args.length <= 0) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Rejects null and zero-length strings alike.
     */
    public static void checkStringNotEmpty(String str, String str2) {
        if (str == null || str.length() <= 0) {
            throw new IllegalArgumentException(str2);
        }
    }

    /**
     * Same scan as checkAllNotNull, applied to strings, so an empty element also fails.
     */
    public static void checkAllStringsNotEmpty(String... args) {
        for (int i = 0; i < args.length; i++) {
            checkStringNotEmpty(args[i], unscrambleLiteral(new int[]{}, 29).intern());
        }
    }

    /**
     * Length comes from SecureString.stringLength, so a present but empty value is rejected like
     * null.
     */
    public static void checkSecureStringNotEmpty(SecureString str, String str2) {
        if (null == str || str.stringLength() <= 0) {
            throw new IllegalArgumentException(str2);
        }
    }

    public static void checkSecureString(SecureString str) {
        checkSecureStringNotEmpty(str, unscrambleLiteral(new int[]{}, 29).intern());
    }

    /**
     * Flag 0 is Android's Base64.DEFAULT, which wraps lines and ends with a line break.
     */
    public static String toBase64(SecureByteArray src) {
        return encodeBase64(src, 0);
    }

    public static String encodeBase64(SecureByteArray src, int flags) {
        // Flattens the secure wrapper to a plain byte array before encoding.
        byte[] encoded = Base64.encode(src.toByteArray(), flags);
        // The String is built before xorBytes overwrites the encoded bytes, so the returned text
        // is unaffected; the call still advances the shared mask. Base64 output is ASCII, so the
        // default charset does not change it.
        String ret = new String(encoded);
        xorBytes(encoded);
        return ret;
    }

    public static SecureByteArray decodeBase64(String str, String charsetName) throws UnsupportedEncodingException {
        byte[] decoded;
        try {
            // A null charset name falls back to the platform default charset.
            if (charsetName != null) {
                decoded = Base64.decode(str.getBytes(charsetName), 0);
            } else {
                decoded = Base64.decode(str.getBytes(), 0);
            }
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(unscrambleLiteral(new int[]{}, 23).intern());
        }
        return new SecureBytes(decoded, true);
    }

    // Counts characters of the alphabet; line breaks are skipped, anything else fails.
    public static boolean isBase64Text(String s) {
        // The accepted characters are the 65-character string from unscrambleLiteral. Example:
        // eight accepted characters split by \r\n give count 8 and true; six give false. An empty
        // string gives count 0 and true; null fails at toCharArray.
        String alphabet = unscrambleLiteral(new int[]{}, 65).intern();
        char[] chars = s.toCharArray();
        int length = s.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (alphabet.indexOf(chars[i]) == -1) {
                if (chars[i] != '\n' && chars[i] != '\r') {
                    return false;
                }
            } else {
                count++;
            }
        }
        return count % 4 == 0;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; reflection or
     * cast failures are rethrown instead of producing false.
     */
    public static boolean isNetworkConnected() {
        try {
            Context context = ApplicationContextHolder.getContext();
            // A 12-character key passed as the single String argument of the reflective call
            // below.
            String lookupKey = unscrambleLiteral(new int[]{}, 12).intern();
            Object service;
            try {
                // Invokes on the application context a String-argument method whose class and
                // method names literalFromKey builds, then treats the result as a
                // ConnectivityManager; any other result type fails at the cast.
                service = Class.forName(literalFromKey(keyBytes[12], keyBytes[80], keyBytes[3]))
                        .getMethod(literalFromKey(keyBytes[14], (byte) 50, (byte) -keyBytes[38]), String.class)
                        .invoke(context, new Object[]{lookupKey});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // getActiveNetworkInfo returns null when there is no default network, which yields
            // false.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) service).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * Walks a chain of throwables, printing each one and appending its text. Null input returns
     * null. Example with one cause: result is the 14-character separator, the outer trace, then
     * the 12-character separator and the cause's trace.
     */
    public static String stackTraceToString(Exception ex) {
        try {
            if (ex == null) {
                return null;
            }
            Object current = ex;
            // Accumulates the output; it starts empty, and concat returns a new string on each
            // pass.
            String lastStackTrace = new String();
            while (current != null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                Object previous;
                try {
                    // Calls a PrintWriter-argument method, named by literalFromKey, on the current
                    // throwable so its text lands in stringWriter.
                    Throwable.class.getMethod(
                            literalFromKey(keyBytes[7], (byte) (keyBytes[7] | 0x23), keyBytes[33]),
                            PrintWriter.class
                    ).invoke(current, new Object[]{printWriter});
                    // Keeps the throwable just printed so the next lookup runs on it after current
                    // is replaced.
                    previous = current;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    // A no-argument method, named by literalFromKey, supplies the next throwable;
                    // the loop ends when it returns null.
                    current = Throwable.class.getMethod(
                            literalFromKey(keyBytes[14], keyBytes[12], keyBytes[27]),
                            (Class<?>[]) null
                    ).invoke(previous, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String separated;
                // The separator depends on whether this trace is the last: the final trace gets
                // the 12-character separator, each earlier one the 14-character one.
                if (current == null) {
                    separated = lastStackTrace.concat(unscrambleLiteral(new int[]{}, 12).intern());
                } else {
                    separated = lastStackTrace.concat(unscrambleLiteral(new int[]{}, 14).intern());
                }
                lastStackTrace = separated.concat(stringWriter.toString());
            }
            return lastStackTrace;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a new array holding src[from, to). Example: length 5, from 1, to 4 gives three
     * bytes, src[1] through src[3]; from equal to to gives an empty array.
     */
    public static byte[] copyRange(byte[] src, int from, int to) {
        if (null == src || from < 0 || to < 0 || to > src.length) {
            throw new IllegalArgumentException();
        }
        // from greater than to makes len negative and is rejected here; since to cannot exceed
        // src.length, this also covers from beyond the end.
        int len = to - from;
        if (len < 0) {
            throw new IllegalArgumentException();
        }
        byte[] ret = new byte[len];
        System.arraycopy(src, from, ret, 0, len);
        return ret;
    }

    // Copies up to count bytes, stopping early at the end of either array.
    public static byte[] copyBytes(byte[] srcSeg, int srcPos, byte[] dstSeg, int dstPos, int count) {
        if (srcSeg == null || dstSeg == null || srcPos < 0 || dstPos < 0) {
            throw new IllegalArgumentException();
        }
        int src = srcPos;
        int dst = dstPos;
        for (int n = 0; n < count; n++) {
            if (src >= srcSeg.length || dst >= dstSeg.length) {
                break;
            }
            dstSeg[dst] = srcSeg[src];
            src++;
            dst++;
        }
        return dstSeg;
    }

    /**
     * Null parts add no length and are skipped when copying. Example: {1,2}, null, {3} gives
     * {1,2,3}; a null varargs array fails at arrays.length.
     */
    public static byte[] concat(byte[]... arrays) {
        int len = 0;
        for (int i = 0; i < arrays.length; i++) {
            byte[] part = arrays[i];
            if (part != null) {
                len += part.length;
            }
        }
        byte[] ret = new byte[len];
        int pos = 0;
        for (int i = 0; i < arrays.length; i++) {
            byte[] part = arrays[i];
            if (part != null) {
                copyBytes(part, 0, ret, pos, part.length);
                pos += part.length;
            }
        }
        return ret;
    }

    /**
     * Zeroes the caller's array in place; the caller's variable still refers to that same, now
     * zeroed, array.
     */
    public static void wipe(byte[] arr) {
        if (null != arr) {
            Arrays.fill(arr, (byte) 0);
            arr = null;
        }
    }

    // Overwrites the buffer from both ends with masked values and advances the shared mask.
    public static void xorBytes(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        // Key starts at data[0] plus the mask. Each step writes the AND of the two lowest
        // unvisited bytes, XORed with key, to the high end, and the AND of the two highest, XORed
        // with key+3 and 0x50, to the low end; a zero AND writes 0. Example: {5,3}, mask 0 gives
        // {89,4} and mask 8.
        byte key = (byte) (data[0] + version);
        int low = 0;
        int high = data.length - 1;
        // front and back are read before either write, but bytes written on earlier steps feed
        // later reads as the ends move inward.
        while (low < high) {
            byte front = (byte) (data[low] & data[low + 1]);
            byte back = (byte) (data[high] & data[high - 1]);
            if (front != 0) {
                data[high] = (byte) (front ^ key);
            } else {
                data[high] = 0;
            }
            key = (byte) (key + 3);
            if (back != 0) {
                data[low] = (byte) (back ^ (key ^ 0x50));
            } else {
                data[low] = 0;
            }
            low++;
            high--;
        }
        // Only odd lengths leave a middle byte, XORed with the key plus 1. A single byte b becomes
        // b XOR (b + mask + 1).
        if (low == high) {
            byte middle = data[high];
            key = (byte) (key + 1);
            data[low] = (byte) (middle ^ key);
        }
        // The mask becomes the final key, sign-extended to the range -128..127; null or empty
        // input returns early and leaves it unchanged.
        version = key;
    }

    /**
     * Scrambles each array in order, so the mask carries from one array to the next; null elements
     * are skipped by xorBytes without moving the mask.
     */
    public static void wipeAll(byte[]... dataArray) {
        for (int i = 0; i < dataArray.length; i++) {
            xorBytes(dataArray[i]);
        }
    }

    /**
     * Scrambles each value in the map's iteration order, leaving keys untouched; a null map is a
     * no-op.
     */
    public static void wipeValues(Map<?, byte[]> data) {
        if (null != data) {
            Iterator<? extends Map.Entry<?, byte[]>> imps = data.entrySet().iterator();
            while (imps.hasNext()) {
                xorBytes(imps.next().getValue());
            }
        }
    }

    // Character counterpart of xorBytes.
    public static void wipeChars(char[] arr) {
        if (null == arr || arr.length <= 0) {
            return;
        }
        // Unlike xorBytes, the low element is replaced by its AND first, and that new value feeds
        // both the high element's computation and the zero test. Example: {5,3}, mask 0 gives low
        // 1, high 3 AND 1 then XOR 5 equals 4, low 4 XOR 88 equals 92, so {92,4}, mask 8.
        char key = (char) (arr[0] + version);
        int low = 0;
        int high = arr.length - 1;
        while (low < high) {
            char last = arr[high];
            arr[low] = (char) (arr[low] & arr[low + 1]);
            // Read after arr[low] is rewritten, so on a two-element step it sees the new low
            // value.
            char beforeLast = arr[high - 1];
            arr[high] = (char) (last & beforeLast);
            if (arr[low] != '\0') {
                arr[high] = (char) (arr[high] ^ key);
            } else {
                arr[high] = '\0';
            }
            key = (char) (key + 3);
            // The low element is derived from the already scrambled high element, not from the
            // original high pair.
            if (arr[high] != '\0') {
                arr[low] = (char) (arr[high] ^ (key ^ 0x50));
            } else {
                arr[low] = '\0';
            }
            low++;
            high--;
        }
        if (low == high) {
            char middle = arr[high];
            key = (char) (key + 1);
            arr[low] = (char) (middle ^ key);
        }
        // Here the mask is stored from a char, so it lies in 0..65535, unlike the byte range
        // xorBytes leaves.
        version = key;
    }

    public static byte[] hexToBytes(String hex) {
        // An odd length is padded in front with the one-character string from unscrambleLiteral,
        // so HexCodec.decode always receives an even number of characters; null input fails at
        // length.
        if (hex.length() % 2 != 0) {
            return HexCodec.decode(unscrambleLiteral(new int[]{}, 1).intern() + hex);
        }
        return HexCodec.decode(hex);
    }

    // Joins the parts, each followed by a zero byte, and stores each part's length.
    public static byte[] joinWithTerminators(byte[][] parts, int[] lengths) {
        // lengths must be non-null and non-empty, and must have at least parts.length slots or the
        // writes below go out of bounds.
        checkAllNotNull(new Object[]{lengths});
        if (lengths.length <= 0) {
            throw new IllegalStateException(unscrambleLiteral(new int[]{}, 13).intern());
        }
        byte[] result;
        if (parts != null && parts.length > 0) {
            int total = 0;
            for (int i = 0; i < parts.length; i++) {
                // Each part adds its length plus one terminator, so a null part still costs one
                // byte. Example: {1,2}, null, {3} gives {1,2,0,0,3,0} and lengths {2,0,1}.
                total = total + (parts[i] != null ? parts[i].length : 0) + 1;
            }
            result = new byte[total];
            int pos = 0;
            for (int i = 0; i < parts.length; i++) {
                int len = parts[i] != null ? parts[i].length : 0;
                lengths[i] = len;
                for (int k = 0; k < len; k++) {
                    result[pos] = parts[i][k];
                    pos++;
                }
                result[pos] = 0;
                pos++;
            }
        } else {
            // Null or empty parts produce a single zero byte and record length 0 in the first
            // slot.
            lengths[0] = 0;
            result = new byte[1];
            result[0] = 0;
        }
        return result;
    }

    // Joins the strings' bytes, each followed by a zero byte, and stores each byte length.
    public static byte[] joinStringsWithTerminators(String[] parts, int[] lengths) {
        checkAllNotNull(new Object[]{lengths});
        if (lengths.length <= 0) {
            throw new IllegalStateException(unscrambleLiteral(new int[]{}, 13).intern());
        }
        byte[] result;
        if (parts != null && parts.length > 0) {
            int total = 0;
            for (int i = 0; i < parts.length; i++) {
                int len;
                // Lengths are byte counts from getBytes in the default charset, which is UTF-8 on
                // Android, so a non-ASCII character can add several bytes. Example: {"ab", null}
                // gives {97,98,0,0} and lengths {2,0}.
                if (parts[i] != null && parts[i].getBytes() != null) {
                    len = parts[i].getBytes().length;
                } else {
                    len = 0;
                }
                total = total + len + 1;
            }
            result = new byte[total];
            int pos = 0;
            for (int i = 0; i < parts.length; i++) {
                int len;
                if (parts[i] != null && parts[i].getBytes() != null) {
                    len = parts[i].getBytes().length;
                } else {
                    len = 0;
                }
                lengths[i] = len;
                for (int k = 0; k < len; k++) {
                    // getBytes is called again for every byte copied, producing a fresh array each
                    // time.
                    result[pos] = parts[i].getBytes()[k];
                    pos++;
                }
                result[pos] = 0;
                pos++;
            }
        } else {
            lengths[0] = 0;
            result = new byte[1];
            result[0] = 0;
        }
        return result;
    }

    /**
     * Null gives null; otherwise the default-charset bytes plus one zero byte. Example: "ab" gives
     * {97,98,0}, and "" gives {0}.
     */
    public static byte[] toNullTerminatedBytes(String s) {
        if (s == null) {
            return null;
        }
        int len;
        if (s.getBytes() != null) {
            len = s.getBytes().length;
        } else {
            len = 0;
        }
        byte[] result = new byte[len + 1];
        for (int i = 0; i < len; i++) {
            result[i] = s.getBytes()[i];
        }
        result[len] = 0;
        return result;
    }

    /**
     * Keeps only the low eight bits: 300 becomes {44}.
     */
    public static byte[] toByteArray(int value) {
        return new byte[]{(byte) value};
    }

    // Picks distinct positions below 128, fills the buffer and places ranged values at the first three positions.
    public static void fillMarkedBuffer(byte[] positions, byte[] buffer, boolean useLowRange) {
        // positions needs at least three entries, since indexes 0 to 2 are read later, and buffer
        // must be long enough for every drawn position.
        try {
            Object generator;
            try {
                generator = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]))
                        .getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            for (int i = 0; i < positions.length; i++) {
                int value;
                try {
                    Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                    // Each position is the result of an int-argument method, named by
                    // literalFromKey, called with 128 and narrowed to a byte.
                    value = (Integer) type.getMethod(
                            literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)), int.class
                    ).invoke(generator, new Object[]{128});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                positions[i] = (byte) value;
                boolean unique = false;
                // On a clash with any earlier position the value is redrawn and the scan restarts,
                // ending only once it differs from all of them.
                while (!unique) {
                    unique = true;
                    for (int k = 0; k < i; k++) {
                        if (positions[i] == positions[k]) {
                            int retry;
                            try {
                                Class<?> type = Class.forName(
                                        literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                                retry = (Integer) type.getMethod(
                                        literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)),
                                        int.class
                                ).invoke(generator, new Object[]{128});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            positions[i] = (byte) retry;
                            unique = false;
                            break;
                        }
                    }
                }
            }
            try {
                // Hands the whole buffer to a byte[]-argument method of the instance; this call
                // runs before the three writes below, so those writes are the final values at the
                // marked positions.
                Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]))
                        .getMethod(literalFromKey(keyBytes[13], keyBytes[43], keyBytes[6]), byte[].class)
                        .invoke(generator, new Object[]{buffer});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            byte first = positions[0];
            int firstValue;
            try {
                Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                firstValue = (Integer) type.getMethod(
                        literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)), int.class
                ).invoke(generator, new Object[]{40});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Stores the draw for argument 40 plus 30; a draw of 10 stores 40.
            buffer[first] = (byte) (firstValue + 30);
            byte second = positions[1];
            int secondValue;
            try {
                Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                secondValue = (Integer) type.getMethod(
                        literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)), int.class
                ).invoke(generator, new Object[]{31});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Stores the draw for argument 31 plus 70; a draw of 5 stores 75.
            buffer[second] = (byte) (secondValue + 70);
            // The flag picks the third value: the draw for 30 with no offset, or the draw for 20
            // plus 81, so a draw of 4 stores 85.
            if (useLowRange) {
                byte third = positions[2];
                int thirdValue;
                try {
                    Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                    thirdValue = (Integer) type.getMethod(
                            literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)), int.class
                    ).invoke(generator, new Object[]{30});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                buffer[third] = (byte) thirdValue;
            } else {
                byte third = positions[2];
                int thirdValue;
                try {
                    Class<?> type = Class.forName(literalFromKey((byte) -keyBytes[42], keyBytes[7], keyBytes[7]));
                    thirdValue = (Integer) type.getMethod(
                            literalFromKey(keyBytes[13], keyBytes[35], (byte) (keyBytes[35] - 2)), int.class
                    ).invoke(generator, new Object[]{20});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                buffer[third] = (byte) (thirdValue + 81);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void fillRandom(byte[] data) {
        try {
            try {
                // Copies random.length bytes, so the whole array is filled only when randomBytes
                // returns exactly data.length bytes.
                byte[] random = new RandomSource().randomBytes(data.length);
                System.arraycopy(random, 0, data, 0, random.length);
            } catch (CodedException e) {
                // A CodedException becomes an unchecked CodedRuntimeException with the same code
                // and with the text from a no-argument method named by literalFromEncoded.
                int code = e.getCode();
                String message;
                try {
                    message = (String) CodedException.class.getMethod(
                            literalFromEncoded((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null
                    ).invoke(e, (Object[]) null);
                } catch (Throwable e1) {
                    Throwable cause = e1.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e1;
                }
                throw new CodedRuntimeException(code, message);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Each pair of ints gives four 16-bit characters, the high and low halves of each int, which
     * BlowfishCipher.cryptBlock transforms with flag false before they are stored. source must
     * have even length, and len cannot exceed twice its length.
     */
    private static String unscrambleLiteral(int[] source, int len) {
        char[] chars = new char[4];
        char[] rsl = new char[source.length << 1];
        // Works on a clone, so any change cryptBlock makes to its key argument cannot reach
        // keyTable.
        int[] keyData = keyTable.clone();
        for (int i = 0; i < source.length; i += 2) {
            chars[0] = (char) (source[i] >> 16);
            chars[1] = (char) source[i];
            chars[2] = (char) (source[i + 1] >> 16);
            chars[3] = (char) source[i + 1];
            BlowfishCipher.cryptBlock(chars, keyData, false);
            rsl[i << 1] = chars[0];
            rsl[(i << 1) + 1] = chars[1];
            rsl[(i << 1) + 2] = chars[2];
            rsl[(i << 1) + 3] = chars[3];
        }
        // Keeps only the first len characters. Example: four ints give eight characters.
        return new String(rsl, 0, len);
    }

    private static void initKeyTable() {
        keyTable = new int[]{};
    }

    // Each character is the previous one plus the next key byte minus 3.
    private static String literalFromKey(byte keyOffset, byte encodedIndex, byte length) {
        // The output has 26 minus length characters, the first equal to 112 minus keyOffset. Bytes
        // are read from index 76 minus encodedIndex onward. Example: keyOffset 0, length 23, and
        // next bytes 5 and 4 give characters 112, 114 and 115.
        int position = 75 - encodedIndex;
        byte[] bytes = keyBytes;
        int size = 26 - length;
        int resultIndex = 0;
        int current = 112 - keyOffset;
        byte[] rsl = new byte[size];
        if (bytes == null) {
            current = current + size - 3;
        }
        while (true) {
            position++;
            rsl[resultIndex] = (byte) current;
            resultIndex++;
            if (resultIndex == size) {
                // This String constructor takes each byte as the low eight bits of a character, so
                // negative values map to 128..255.
                return new String(rsl, 0);
            }
            current = current + bytes[position] - 3;
        }
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyLimit = 60;
    }

    // Each character is the previous one plus the next encoded byte minus 7.
    private static String literalFromEncoded(short start, byte sizeOffset, byte valueOffset) {
        // The output has 10 minus 4 times sizeOffset characters, starting at 103 minus twice
        // valueOffset, and reading encodedBytes from index 4 minus twice start. Example: all-zero
        // arguments give ten characters from indexes 4 through 12; a byte 9 after a character 103
        // gives 105.
        int current = 103 - 2 * valueOffset;
        byte[] bytes = encodedBytes;
        int resultIndex = 0;
        int size = 10 - 4 * sizeOffset;
        int position = 3 - 2 * start;
        byte[] rsl = new byte[size];
        // size now holds the last index, so the return check comes before the increment.
        size--;
        if (bytes == null) {
            current = current + position - 7;
        }
        while (true) {
            position++;
            rsl[resultIndex] = (byte) current;
            if (resultIndex == size) {
                return new String(rsl, 0);
            }
            current = current + bytes[position] - 7;
            resultIndex++;
        }
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedLimit = 65;
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, is thrown without
     * a throws clause. It never returns; its RuntimeException return type only lets callers write
     * throw rethrow(t) so the compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
