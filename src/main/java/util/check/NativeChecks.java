/*
 * Turns integer status codes from native checks into either a true result or a thrown exception
 * whose message is rebuilt from a packed character table. verifyCode is the entry point, and
 * checkResult, check and verify pass straight through to it. For a failure it picks an exception
 * type and numeric code, and usually asks decodeMessage for the text. decodeMessage calls
 * decodeChars with a length, key and offset into the table. The table and its long key are filled
 * once in the static initializer, and all three methods also update two static counter fields that
 * they share.
 */
package util.check;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootPolicyException;
import util.net.proto.CodedException;

import java.nio.ByteBuffer;

public class NativeChecks {
    /**
     * Holds every encoded message back to back. The slices named in decodeMessage and verifyCode
     * start at 0 and run without gap or overlap up to index 1572, so the 1573-char size must grow
     * if a message is added. Example: code 0 uses offset 0 and length 7, and the next slice, for
     * -101, starts at 7.
     */
    private static char[] decodeTable;
    /**
     * Multiplied by each character's position inside decodeChars, so equal table chars at
     * different positions decode differently. It must be set before any call to decodeChars, which
     * is why the static block assigns it first.
     */
    private static long decodeKey;
    // Counters of the obfuscation layer; in single-threaded use the parity checks on them never fail.
    private static int nextIndex = 1;
    private static int lastIndex = 0;
    static {
        try {
            decodeKey = 7432932231860867440L;
            char[] buffer = new char[1573];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(buffer, 0, 1573);
            // Assigned only after the read succeeds. If any step above throws, the class fails to
            // initialize and decodeTable is never set.
            decodeTable = buffer;
        } catch (Throwable throwable) {
            // Rethrows the original Throwable unwrapped, which a static initializer could not
            // otherwise do for a checked exception. The JVM then reports it wrapped in
            // ExceptionInInitializerError unless it is an Error.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at run time, so the Throwable is thrown as is while the compiler
     * treats it as the inferred, unchecked T. The RuntimeException return value is never produced,
     * but it lets callers write throw sneakyThrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Returns the message text for a native status code.
    private static String decodeMessage(int code) {
        int counter = nextIndex + 75;
        lastIndex = counter % 128;
        if (counter % 2 != 0) {
            // throws ArithmeticException
            int trap = 19 / 0;
        }
        String string;
        // Each case names one slice by length, per-message key and start offset in decodeTable.
        // intern() returns the pooled instance, so repeat lookups of a code share one String.
        // Example: -600 reads 31 chars from 1216 through 1246, and -604 begins right after at
        // 1247.
        switch (code) {
            case -3001: {
                string = decodeChars(22, '\ua486', 1476).intern();
                nextIndex = (lastIndex + 65) % 128;
                return string;
            }
            case -3000: {
                // A key of zero leaves only the position term in decodeChars acting on each char.
                return decodeChars(23, '\0', 1453).intern();
            }
            case -1300: {
                return decodeChars(29, '\u6ff1', 1424).intern();
            }
            case -900: {
                return decodeChars(22, '\0', 1402).intern();
            }
            case -604: {
                string = decodeChars(28, '\0', 1247).intern();
                lastIndex = (nextIndex + 17) % 128;
                return string;
            }
            case -603: {
                return decodeChars(22, '\0', 1326).intern();
            }
            case -602: {
                return decodeChars(27, '\u17d0', 1299).intern();
            }
            case -601: {
                return decodeChars(24, '\0', 1275).intern();
            }
            case -600: {
                return decodeChars(31, '\uf777', 1216).intern();
            }
            case -301: {
                return decodeChars(25, '\u1cfa', 933).intern();
            }
            case -300: {
                string = decodeChars(82, '\uf770', 851).intern();
                nextIndex = (lastIndex + 101) % 128;
                return string;
            }
            case -133: {
                return decodeChars(24, '\u5e29', 1192).intern();
            }
            case -132: {
                return decodeChars(19, '\0', 1173).intern();
            }
            case -131: {
                return decodeChars(44, '\0', 1358).intern();
            }
            case -130: {
                return decodeChars(10, '\0', 1348).intern();
            }
            case -129: {
                return decodeChars(25, '\0', 1106).intern();
            }
            case -128: {
                string = decodeChars(33, '\u8588', 1073).intern();
                nextIndex = (lastIndex + 1) % 128;
                return string;
            }
            case -127: {
                string = decodeChars(42, '\0', 1131).intern();
                nextIndex = (lastIndex + 107) % 128;
                return string;
            }
            case -126: {
                return decodeChars(24, '\udc22', 1049).intern();
            }
            case -125: {
                string = decodeChars(60, '\0', 989).intern();
                nextIndex = (lastIndex + 45) % 128;
                return string;
            }
            case -124: {
                string = decodeChars(31, '\u2fb5', 958).intern();
                nextIndex = (lastIndex + 67) % 128;
                return string;
            }
            case -123: {
                return decodeChars(14, '\u9680', 837).intern();
            }
            case -122: {
                return decodeChars(38, '\0', 799).intern();
            }
            case -121: {
                string = decodeChars(39, '\u49eb', 760).intern();
                lastIndex = (nextIndex + 77) % 128;
                return string;
            }
            case -120: {
                string = decodeChars(47, '\0', 713).intern();
                nextIndex = (lastIndex + 9) % 128;
                return string;
            }
            case -119: {
                return decodeChars(47, '\0', 666).intern();
            }
            case -118: {
                return decodeChars(47, '\0', 619).intern();
            }
            case -117: {
                return decodeChars(17, '\u01f6', 602).intern();
            }
            case -116: {
                string = decodeChars(26, '\0', 576).intern();
                lastIndex = (nextIndex + 89) % 128;
                return string;
            }
            case -115: {
                return decodeChars(29, '\0', 547).intern();
            }
            case -114: {
                return decodeChars(26, '\0', 521).intern();
            }
            case -113: {
                string = decodeChars(25, '\0', 496).intern();
                lastIndex = (nextIndex + 73) % 128;
                return string;
            }
            case -112: {
                return decodeChars(33, '\u63a8', 463).intern();
            }
            case -111: {
                return decodeChars(25, '\0', 438).intern();
            }
            case -110: {
                return decodeChars(34, '\u1475', 404).intern();
            }
            case -109: {
                string = decodeChars(23, '\u81ac', 381).intern();
                nextIndex = (lastIndex + 5) % 128;
                return string;
            }
            case -108: {
                string = decodeChars(56, '\0', 325).intern();
                lastIndex = (nextIndex + 43) % 128;
                return string;
            }
            case -107: {
                return decodeChars(13, '\0', 294).intern();
            }
            case -105: {
                string = decodeChars(63, '\0', 231).intern();
                nextIndex = (lastIndex + 91) % 128;
                return string;
            }
            case -104: {
                string = decodeChars(48, '\0', 183).intern();
                nextIndex = (lastIndex + 57) % 128;
                return string;
            }
            case -103: {
                string = decodeChars(68, '\u4650', 115).intern();
                lastIndex = (nextIndex + 45) % 128;
                return string;
            }
            case -102: {
                string = decodeChars(57, '\u79b5', 58).intern();
                lastIndex = (nextIndex + 43) % 128;
                return string;
            }
            case -101: {
                return decodeChars(51, '\uaa52', 7).intern();
            }
            case -100: {
                string = decodeChars(18, '\0', 307).intern();
                lastIndex = (nextIndex + 69) % 128;
                return string;
            }
            // Code 0 has a message here, although verifyCode returns true for 0 without asking for
            // one.
            case 0: {
                string = decodeChars(7, '\u8e42', 0).intern();
                nextIndex = (lastIndex + 81) % 128;
                return string;
            }
            default: {
                // Reached for any code without a case, among them -605 and -106. verifyCode never
                // sends -605 here, since it decodes its own slice at 1520 instead.
                return decodeChars(22, '\0', 1498).intern();
            }
        }
    }

    /** Same as {@link #verifyCode(int)}. */
    public static boolean checkResult(int code) throws DeviceFingerprintException, PasswordManagerException, IdpStorageException, CodedException {
        // Each of the three wrappers delegates with no extra handling, so a new status code only
        // needs a case in verifyCode.
        return verifyCode(code);
    }

    /** Same as {@link #verifyCode(int)}. */
    public static boolean check(int code) throws DeviceFingerprintException, PasswordManagerException, IdpStorageException, CodedException {
        return verifyCode(code);
    }

    /** Same as {@link #verifyCode(int)}. */
    public static boolean verify(int code) throws DeviceFingerprintException, PasswordManagerException, IdpStorageException, CodedException {
        return verifyCode(code);
    }

    /** Same as {@link SecureCodec#checkAllNotNull(Object...)}. */
    public static void checkAllNotNull(Object... args) {
        SecureCodec.checkAllNotNull(args);
    }

    // Returns true for status 0 and throws the matching exception for any other status code.
    public static boolean verifyCode(int code) throws DeviceFingerprintException, PasswordManagerException, IdpStorageException, CodedException {
        // The switch below reads only its argument. The counter writes here share fields with
        // decodeMessage and decodeChars.
        int counter = lastIndex + 3;
        nextIndex = counter % 128;
        switch (code) {
            // Status 0 is the only path that can return. Every other value, listed or not, ends in
            // a throw.
            case 0: {
                int check = nextIndex + 51;
                lastIndex = check % 128;
                if (check % 2 != 0) {
                    // throws ArithmeticException
                    int trap = 63 / 0;
                }
                return true;
            }
            // -3001 is the only case built with 3238. -3000 and most of the -1xx codes share 3237.
            case -3001: {
                throw new CodedException(3238, NativeChecks.decodeMessage(-3001));
            }
            case -3000: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-3000));
            }
            // Thrown without a message, even though decodeMessage has a slice for -1300.
            case -1300: {
                throw new RootPolicyException();
            }
            case -900: {
                throw new IdpStorageException(NativeChecks.decodeMessage(-900));
            }
            // -605 has no case in decodeMessage, so its text comes straight from its own slice (27
            // chars at 1520) under code 3228. The codes -600 to -604 all use 3223.
            case -605: {
                throw new PasswordManagerException(3228, NativeChecks.decodeChars(27, '\u02cb', 1520).intern());
            }
            case -604: {
                throw new PasswordManagerException(3223, NativeChecks.decodeMessage(-604));
            }
            case -603: {
                throw new PasswordManagerException(3223, NativeChecks.decodeMessage(-603));
            }
            case -602: {
                throw new PasswordManagerException(3223, NativeChecks.decodeMessage(-602));
            }
            case -601: {
                throw new PasswordManagerException(3223, NativeChecks.decodeMessage(-601));
            }
            case -600: {
                throw new PasswordManagerException(3223, NativeChecks.decodeMessage(-600));
            }
            // -300, -301 and -900 all map to IdpStorageException, the same type thrown for
            // unlisted codes at the end.
            case -300: {
                throw new IdpStorageException(NativeChecks.decodeMessage(-300));
            }
            case -301: {
                throw new IdpStorageException(NativeChecks.decodeMessage(-301));
            }
            // -133 and -122 are the only codes raised as DeviceFingerprintException.
            case -133: {
                throw new DeviceFingerprintException(NativeChecks.decodeMessage(-133));
            }
            case -132: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-132));
            }
            case -131: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-131));
            }
            case -130: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-130));
            }
            case -129: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-129));
            }
            case -128: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-128));
            }
            case -127: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-127));
            }
            case -126: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-126));
            }
            case -125: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-125));
            }
            case -124: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-124));
            }
            case -123: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-123));
            }
            case -122: {
                throw new DeviceFingerprintException(NativeChecks.decodeMessage(-122));
            }
            case -121: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-121));
            }
            case -120: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-120));
            }
            case -119: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-119));
            }
            case -118: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-118));
            }
            case -117: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-117));
            }
            case -116: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-116));
            }
            case -115: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-115));
            }
            case -114: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-114));
            }
            case -113: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-113));
            }
            case -112: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-112));
            }
            case -111: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-111));
            }
            case -110: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-110));
            }
            case -109: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-109));
            }
            case -108: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-108));
            }
            // -107 and -101 become unchecked exceptions with no message. Callers that catch only
            // the declared checked types will not catch them.
            case -107: {
                throw new IllegalStateException();
            }
            case -105: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-105));
            }
            case -104: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-104));
            }
            case -103: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-103));
            }
            case -102: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-102));
            }
            case -101: {
                throw new IllegalArgumentException();
            }
            case -100: {
                throw new CodedException(3237, NativeChecks.decodeMessage(-100));
            }
        }
        // Reached for any code not listed above, such as -106 or any positive value. Its message
        // is the last slice of the table, 26 chars from 1547 through 1572.
        throw new IdpStorageException(NativeChecks.decodeChars(26, '\u36ee', 1547).intern());
    }

    // Decodes a slice of the character table with the given key.
    private static String decodeChars(int length, char key, int offset) {
        int counter = lastIndex + 33;
        nextIndex = counter % 128;
        char[] chars = new char[length];
        int index = 0;
        counter = nextIndex + 29;
        lastIndex = counter % 128;
        while (index < length) {
            // Multiplication binds tighter than XOR, so this is table ^ (index * decodeKey) ^ key,
            // computed in long arithmetic before narrowing.
            chars[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ key);
            index++;
        }
        // A new String is built on each call, and every caller interns it.
        return new String(chars);
    }
}
