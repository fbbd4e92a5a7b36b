/*
 * Turns a Base64 payload into three SecureString values by decoding it to text and cutting out the
 * text that follows each of three lookup keys. decryptAll decodes the payload, trims up to two
 * trailing zero bytes and calls decryptSecure once per key. decryptSecure finds the key, ends the
 * value at the nearest of the last head and tail markers after it, and strips a pattern. Every
 * key, marker and pattern is built at run time by decode, which maps stored input through the
 * static table and seed. The static counters nextValue and lastValue are shared by all three
 * methods, and their parity picks branches, so the order of calls changes later branch choices.
 */
package util.strings;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.ArrayList;

import util.check.EncodedSecureString;
import util.check.SecureCodec;

/**
 * Decodes a Base64 payload into the secure strings stored behind known key markers.
 */
public class StringDecoder {
    /**
     * Read by decode as its base. On the byte, char and int paths it is subtracted from each
     * looked-up table entry before the result is cast to char.
     */
    private static int seed = 183;
    /**
     * Lookup alphabet that decode indexes with each shifted input value. No method shown here
     * writes to it.
     */
    private static char[] table = new char[]{};
    /**
     * When true, decode reads its byte input. It starts true and is not reassigned in this class,
     * so the char and int paths of decode run only if it is changed.
     */
    private static boolean forwardOrder = true;
    /**
     * Consulted only when forwardOrder is false. Then true selects the char input path and false
     * selects the int code path.
     */
    private static boolean reverseOrder = true;
    /**
     * One of two shared counters, starting at 1. Each update stores a non-negative sum reduced
     * with % 128, so the value stays in 0..127, and the parity of that sum chooses between two
     * branches.
     */
    private static int nextValue = 1;
    /**
     * Partner counter to nextValue, starting at 0. Methods alternate writing the two, so the
     * branch choices in any call depend on the updates made by every earlier call.
     */
    private static int lastValue = 0;

    /**
     * Returns the value that follows keyString in encrypted, up to the next head or tail marker,
     * or null when the key cannot be found.
     */
    static SecureString decryptSecure(String encrypted, String keyString) {
        int entryPadding = 2 % 2;
        // Called with false before any input check and with true at the null exits further down.
        // The second string places keyString between two decoded pieces, and Java string
        // concatenation renders a null keyString as the text null rather than failing.
        AccessChecks.guardStringPair(false,
                decode(null, null, "", 127).intern(),
                decode(null, null,
                "",
                127).intern() + keyString + decode(null, null, "", 127).intern());
        // Bounds for the value. Both stay null until one of the key comparisons below assigns a
        // pair.
        String head = null;
        String tail = null;
        // A null encrypted skips all extraction and falls through to the closing guard call and a
        // null return.
        switch (encrypted != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int nonNullBase = nextValue;
                    int nonNullConst = -75;
                    int nonNullNeg = -nonNullConst;
                    int nonNullXor = nonNullBase ^ ~nonNullNeg;
                    int nonNullNegAgain = -nonNullConst;
                    // The term b ^ n | b & n equals b | n, and (b & n) + (b | n) equals b + n, so
                    // this is nextValue + 75. With the initial nextValue 1 it gives 76, and
                    // lastValue becomes 76.
                    int nonNullNext = (nonNullBase & nonNullNeg)
                            + (nonNullBase ^ nonNullNegAgain | nonNullBase & nonNullNegAgain);
                    // The % 128 keeps the stored counter in 0..127. Parity tests on the unreduced
                    // sum agree with the stored value because 128 is even.
                    lastValue = nonNullNext % 128;
                    if (nonNullNext % 2 != 0) {}
                    // An empty encrypted string also leads to the shared null exit at the bottom.
                    switch (encrypted.length() != 0 ? 91 : 31) {
                        case 91:
                            {
                                int lengthBase = nextValue;
                                int lengthConst = -87;
                                int lengthNeg = -lengthConst;
                                // -~x is x + 1, so the expression reduces to (b & 87) + (b | 87),
                                // that is nextValue + 87.
                                int lengthNext = (lengthBase & -lengthConst)
                                        - ~(lengthBase ^ lengthNeg | lengthBase & lengthNeg) - 1;
                                lastValue = lengthNext % 128;
                                if (lengthNext % 2 != 0) {}
                                // A null keyString leaves through the same chain of breaks as an
                                // empty text.
                                switch (keyString != null ? 33 : 42) {
                                    case 42:
                                        break;
                                    default:
                                        {
                                            int keyBase = nextValue;
                                            int keyConst = -119;
                                            int keyNeg = -keyConst;
                                            int keyNegAgain = -keyConst;
                                            // Twice (b | 119) minus (b ^ 119) equals b + 119. This
                                            // form of addition recurs throughout the class with
                                            // other constants.
                                            int keyNext = ((keyBase ^ keyNeg | keyBase & keyNeg) << 1)
                                                    - (keyBase & ~keyNegAgain | keyNegAgain & ~keyBase);
                                            lastValue = keyNext % 128;
                                            if (keyNext % 2 != 0) {}
                                            // An empty keyString also ends in the shared null
                                            // exit.
                                            switch (keyString.length() != 0 ? 1 : 0) {
                                                case 1:
                                                    {
                                                        int keyLengthBase = lastValue;
                                                        int keyLengthConst = -33;
                                                        int keyLengthNeg = -keyLengthConst;
                                                        // keyLengthDouble is 2(b | 33) and keyLengthXor is b
                                                        // ^ 33. Since (d & -x) + (d | -x) is d - x,
                                                        // nextValue becomes (lastValue + 33) % 128. For
                                                        // example, lastValue 76 gives 109.
                                                        int keyLengthDouble = (keyLengthBase ^ keyLengthNeg
                                                                | keyLengthBase & keyLengthNeg) << 1;
                                                        int keyLengthNegAgain = -keyLengthConst;
                                                        int keyLengthXor = keyLengthBase & ~keyLengthNegAgain
                                                                | keyLengthNegAgain & ~keyLengthBase;
                                                        int keyLengthNext = (keyLengthDouble & -keyLengthXor)
                                                                + (keyLengthDouble | -keyLengthXor);
                                                        nextValue = keyLengthNext % 128;
                                                        if (keyLengthNext % 2 == 0) {}
                                                        // A key as long as the whole text leaves no room for
                                                        // a value. The method then breaks out of each
                                                        // enclosing switch in turn, reaches the closing
                                                        // guard call and returns null. This case includes
                                                        // encrypted being exactly the key.
                                                        if (keyString.length() == encrypted.length()) {
                                                            break;
                                                        }
                                                        // Only the first occurrence of the key counts. Later
                                                        // duplicates are ignored, and the value search
                                                        // starts right after this one.
                                                        int keyPos = encrypted.indexOf(keyString);
                                                        // A missing key takes the default branch with
                                                        // selector 62, which updates the counters and
                                                        // returns null without the closing guard call.
                                                        switch (keyPos == -1 ? 62 : 21) {
                                                            case 21:
                                                                {
                                                                    // valueStart = keyPos + keyString.length()
                                                                    int negKeyLength = -keyString.length();
                                                                    int keyLength = -negKeyLength;
                                                                    // For keyPos 4 and a key of length 3, orTwice is
                                                                    // 2*(4|3) = 14 and negXor is -(4^3) = -7. The final
                                                                    // XOR-plus-carry addition of 14 and -7 gives
                                                                    // valueStart 7, the index just after the key.
                                                                    int orTwice = (keyPos ^ keyLength | keyPos & keyLength) << 1;
                                                                    int keyLengthAgain = -negKeyLength;
                                                                    int negXor = -(keyPos & ~keyLengthAgain | keyLengthAgain & ~keyPos);
                                                                    int valueStart = (orTwice ^ negXor) + ((orTwice & negXor) << 1);
                                                                    // keyString is compared case-insensitively with
                                                                    // decoded names to choose the marker pair. A match
                                                                    // with this first name takes the default branch,
                                                                    // which picks one of two pairs by counter parity.
                                                                    // Any other key moves on to the next comparisons.
                                                                    switch (decode(null, null,
                                                                            "",
                                                                            127).intern().equalsIgnoreCase(keyString) ? 0 : 1) {
                                                                        case 1:
                                                                            // Second name: a match assigns one marker pair
                                                                            // directly, decoded with shift 127.
                                                                            switch (decode(null, null,
                                                                                    "",
                                                                                    127).intern().equalsIgnoreCase(keyString) ? 1
                                                                                    : 0) {
                                                                                case 1:
                                                                                    {
                                                                                        int current = lastValue;
                                                                                        // The constant works out to 26, because ~25 is -26
                                                                                        // and is then negated. sum is current + 26, and
                                                                                        // ((sum | -1) << 1) - (sum ^ -1) is sum - 1, so
                                                                                        // nextValue becomes lastValue + 25 reduced mod 128.
                                                                                        int constant = -(0x19 & ~-1 | ~0 & ~25);
                                                                                        int sum = (current ^ constant) + ((current & constant) << 1);
                                                                                        int next = ((sum | -1) << 1) - (sum ^ -1);
                                                                                        nextValue = next % 128;
                                                                                        if (next % 2 == 0) {}
                                                                                        head = decode(null, null,
                                                                                                "",
                                                                                                127).intern();
                                                                                        tail = decode(null, null,
                                                                                                "",
                                                                                                127).intern();
                                                                                        int later = lastValue;
                                                                                        int laterXor = later ^ ~99;
                                                                                        // (later & 0x63) + (later | 0x63) is later + 99,
                                                                                        // which is stored in nextValue.
                                                                                        int laterNext = (later & 0x63)
                                                                                                + (later ^ 0x63 | later & 0x63);
                                                                                        nextValue = laterNext % 128;
                                                                                        if (laterNext % 2 == 0) {}
                                                                                        int padding = 2 % 2;
                                                                                        break;
                                                                                    }
                                                                                default:
                                                                                    // Third name: a match with selector 22 assigns a
                                                                                    // marker pair. A key that matches none of the three
                                                                                    // names reaches the guard call with selector 33.
                                                                                    switch (decode(null, null,
                                                                                            "",
                                                                                            127).intern().equalsIgnoreCase(keyString) ? 22
                                                                                            : 33) {
                                                                                        case 33:
                                                                                            {
                                                                                                // Same guard as at entry, but this time an extra
                                                                                                // decoded piece is appended after keyString.
                                                                                                AccessChecks.guardStringPair(true,
                                                                                                        decode(null, null,
                                                                                                        "",
                                                                                                        127).intern(),
                                                                                                        decode(null, null,
                                                                                                        "",
                                                                                                        127).intern() + keyString + decode(null, null,
                                                                                                        "", 127).intern() + decode(null,
                                                                                                        null,
                                                                                                        "",
                                                                                                        127).intern());
                                                                                                int current = lastValue;
                                                                                                int constant = -45;
                                                                                                int negated = -constant;
                                                                                                int xorMix = current ^ ~negated;
                                                                                                int andMix = current & negated;
                                                                                                int negAgain = -constant;
                                                                                                int orMix = -(current ^ negAgain | current & negAgain);
                                                                                                // -orMix is current | 45, and ((a | o) << 1) - (a ^
                                                                                                // o) is a + o. So next is (current & 45) + (current
                                                                                                // | 45), which is current + 45.
                                                                                                int next = ((andMix | -orMix) << 1) - (andMix ^ -orMix);
                                                                                                nextValue = next % 128;
                                                                                                if (next % 2 == 0) {}
                                                                                                int padding = 2 % 2;
                                                                                                break;
                                                                                            }
                                                                                        default:
                                                                                            {
                                                                                                int current = lastValue;
                                                                                                int constant = -69;
                                                                                                int negated = -constant;
                                                                                                int xorMix = current ^ ~negated;
                                                                                                int andMix = current & negated;
                                                                                                // Here orMix is written directly as -(current | 69),
                                                                                                // giving next = current + 69.
                                                                                                int orMix = -(current | -constant);
                                                                                                int next = ((andMix | -orMix) << 1) - (andMix ^ -orMix);
                                                                                                nextValue = next % 128;
                                                                                                if (next % 2 == 0) {}
                                                                                                head = decode(null, null,
                                                                                                        "",
                                                                                                        127).intern();
                                                                                                tail = decode(null, null,
                                                                                                        "",
                                                                                                        127).intern();
                                                                                                int later = nextValue;
                                                                                                // laterConst is 9. later - ~9 is later + 10, and the
                                                                                                // (x & -1) + (x | -1) step subtracts one, so
                                                                                                // lastValue becomes nextValue + 9.
                                                                                                int laterConst = -(-9);
                                                                                                int laterDiff = later
                                                                                                        - (~(laterConst & ~0) & (laterConst | 0xffffffff));
                                                                                                int laterNext = (laterDiff & -1) + (laterDiff | -1);
                                                                                                lastValue = laterNext % 128;
                                                                                                switch (laterNext % 2 != 0 ? 49 : 40) {
                                                                                                case 49:
                                                                                                {
                                                                                                int padding = 2 * 4;
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                {
                                                                                                int padding = 2 % 2;
                                                                                                break;
                                                                                                }
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                    }
                                                                                    break;
                                                                            }
                                                                            break;
                                                                        default:
                                                                            {
                                                                                int current = lastValue;
                                                                                // 2(c | 5) minus the XOR, written as ~(c & 5) & (c |
                                                                                // 5), gives c + 5. Its parity picks the marker pair:
                                                                                // odd uses shift 127 for both markers, even uses 7
                                                                                // for head and 62 for tail.
                                                                                int next = ((current ^ 5 | current & 5) << 1)
                                                                                        - (~(current & 5) & (current | 5));
                                                                                nextValue = next % 128;
                                                                                switch (next % 2 == 0 ? 0 : 1) {
                                                                                    case 1:
                                                                                        head = decode(null, null,
                                                                                                "",
                                                                                                127).intern();
                                                                                        tail = decode(null, null,
                                                                                                "",
                                                                                                127).intern();
                                                                                        break;
                                                                                    default:
                                                                                        // The shifts passed to decode differ between head
                                                                                        // and tail on this branch, so the two markers are
                                                                                        // read from different table offsets.
                                                                                        head = decode(null, null,
                                                                                                "",
                                                                                                7).intern();
                                                                                        tail = decode(null, null,
                                                                                                "",
                                                                                                62).intern();
                                                                                        break;
                                                                                }
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                    }
                                                                    // lastIndexOf returns the final occurrence, so a
                                                                    // marker that appears several times bounds the value
                                                                    // at its last copy. The result -1 means the marker
                                                                    // is absent.
                                                                    int headIndex = encrypted.lastIndexOf(head);
                                                                    int headLimit;
                                                                    // An absent head makes the limit the text length, so
                                                                    // only the tail marker can cut the value short.
                                                                    switch (headIndex < 0 ? 1 : 0) {
                                                                        case 1:
                                                                            {
                                                                                int current = nextValue;
                                                                                int constant = -103;
                                                                                int negated = -constant;
                                                                                int negAgain = -constant;
                                                                                // Reduces to nextValue + 103.
                                                                                int next = ((current ^ negated | current & negated) << 1)
                                                                                        - (~(current & negAgain) & (current | negAgain));
                                                                                lastValue = next % 128;
                                                                                switch (next % 2 != 0 ? 3 : 63) {
                                                                                    case 3:
                                                                                        headLimit = encrypted.length();
                                                                                        try {
                                                                                            int trap = 80 / 0;
                                                                                            break;
                                                                                        } catch (Throwable e) {
                                                                                            throw e;
                                                                                        }
                                                                                    default:
                                                                                        headLimit = encrypted.length();
                                                                                        break;
                                                                                }
                                                                                int later = nextValue;
                                                                                int laterConst = -81;
                                                                                // later + 81, using the (a & b) + (a | b) form.
                                                                                int laterNext = (later & -laterConst) + (later | -laterConst);
                                                                                lastValue = laterNext % 128;
                                                                                switch (laterNext % 2 != 0 ? 59 : 81) {
                                                                                    case 59:
                                                                                        {
                                                                                            int padding = 4 / 5;
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        {
                                                                                            int padding = 2 % 2;
                                                                                            break;
                                                                                        }
                                                                                }
                                                                                break;
                                                                            }
                                                                        default:
                                                                            {
                                                                                // When the head is present, its last position
                                                                                // becomes the candidate end.
                                                                                headLimit = headIndex;
                                                                                int current = nextValue;
                                                                                // The constant is -(~51) = 52, and the trailing - 1
                                                                                // makes next equal nextValue + 51.
                                                                                int constant = -(0x33 & ~-1 | ~0 & ~51);
                                                                                int next = (current ^ constant) + ((current & constant) << 1) - 1;
                                                                                lastValue = next % 128;
                                                                                if (next % 2 != 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                    }
                                                                    int headCandidate = headLimit;
                                                                    int headEnd;
                                                                    // A head at or before valueStart lies inside or
                                                                    // before the key, so it cannot end the value, and
                                                                    // the end falls back to the text length. For
                                                                    // example, valueStart 7, head last at 5 and length
                                                                    // 20 give headEnd 20.
                                                                    switch (headCandidate <= valueStart ? 10 : 15) {
                                                                        case 10:
                                                                            {
                                                                                int current = lastValue;
                                                                                int constant = -69;
                                                                                int negated = -constant;
                                                                                int xorMix = current ^ ~negated;
                                                                                int negAgain = -constant;
                                                                                // (c & 69) - ~(c | 69) - 1 equals c + 69.
                                                                                int next = (current & negated) - ~(current ^ negAgain | current & negAgain)
                                                                                        - 1;
                                                                                nextValue = next % 128;
                                                                                switch (next % 2 == 0 ? 39 : 80) {
                                                                                    case 39:
                                                                                        headEnd = encrypted.length();
                                                                                        try {
                                                                                            int trap = 50 / 0;
                                                                                            break;
                                                                                        } catch (Throwable e) {
                                                                                            throw e;
                                                                                        }
                                                                                    default:
                                                                                        headEnd = encrypted.length();
                                                                                        break;
                                                                                }
                                                                                int later = nextValue;
                                                                                int laterConst = -61;
                                                                                int laterNext = (later & -laterConst) + (later | -laterConst);
                                                                                lastValue = laterNext % 128;
                                                                                if (laterNext % 2 != 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                        default:
                                                                            {
                                                                                // A head after the value start becomes the end. For
                                                                                // example, a head at 15 with valueStart 7 gives
                                                                                // headEnd 15.
                                                                                headEnd = headCandidate;
                                                                                int current = nextValue;
                                                                                int constant = -37;
                                                                                int negated = -constant;
                                                                                int negAgain = -constant;
                                                                                int xorMix = current ^ ~negAgain;
                                                                                // (c ^ 37) + 2(c & 37) is c + 37.
                                                                                int next = (current & ~negated | negated & ~current)
                                                                                        + ((current & negAgain) << 1);
                                                                                lastValue = next % 128;
                                                                                if (next % 2 != 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                    }
                                                                    int headBound = headEnd;
                                                                    // Tail handling mirrors the head: the last
                                                                    // occurrence is used, and the bound becomes the text
                                                                    // length when the tail is absent or lies at or
                                                                    // before valueStart.
                                                                    int tailIndex = encrypted.lastIndexOf(tail);
                                                                    int tailLimit;
                                                                    switch (tailIndex < 0 ? 1 : 0) {
                                                                        case 1:
                                                                            {
                                                                                int current = nextValue;
                                                                                // ((c | 9) << 1) - (c ^ 9) is c + 9.
                                                                                int next = ((current | 9) << 1) - (current ^ 9);
                                                                                lastValue = next % 128;
                                                                                switch (next % 2 != 0 ? 0 : 1) {
                                                                                    case 0:
                                                                                        tailLimit = encrypted.length();
                                                                                        try {
                                                                                            int trap = ((Object[]) null).length;
                                                                                            break;
                                                                                        } catch (Throwable e) {
                                                                                            throw e;
                                                                                        }
                                                                                    default:
                                                                                        tailLimit = encrypted.length();
                                                                                        break;
                                                                                }
                                                                                int later = nextValue;
                                                                                int laterConst = -61;
                                                                                int laterNeg = -laterConst;
                                                                                // laterXor is later ^ 61 and laterAnd is 2(later &
                                                                                // 61). Their OR/XOR sum below is later + 61.
                                                                                int laterXor = ~(later & laterNeg) & (later | laterNeg);
                                                                                int laterAnd = (later & -laterConst) << 1;
                                                                                int laterNext = ((laterXor | laterAnd) << 1) - (laterXor ^ laterAnd);
                                                                                lastValue = laterNext % 128;
                                                                                if (laterNext % 2 != 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                        default:
                                                                            {
                                                                                tailLimit = tailIndex;
                                                                                int current = nextValue;
                                                                                int constant = -109;
                                                                                // doubled is 2(current | 109). Subtracting xorMix,
                                                                                // done through the (d & -x) + (d | -x) form, gives
                                                                                // current + 109.
                                                                                int doubled = (current | -constant) << 1;
                                                                                int xorMix = current ^ -constant;
                                                                                int next = (doubled & -xorMix) + (doubled | -xorMix);
                                                                                lastValue = next % 128;
                                                                                if (next % 2 != 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                    }
                                                                    int tailCandidate = tailLimit;
                                                                    int tailEnd;
                                                                    // Same rule as for the head: only a tail strictly
                                                                    // after valueStart can end the value.
                                                                    switch (tailCandidate <= valueStart ? 0 : 1) {
                                                                        case 1:
                                                                            {
                                                                                tailEnd = tailCandidate;
                                                                                int current = nextValue;
                                                                                int constant = -63;
                                                                                int negated = -constant;
                                                                                int xorMix = current ^ ~negated;
                                                                                int andMix = current & negated;
                                                                                int negAgain = -constant;
                                                                                int orMix = -(current ^ negAgain | current & negAgain);
                                                                                // andMix plus -orMix, which is current | 63, gives
                                                                                // current + 63.
                                                                                int next = (andMix ^ -orMix) + ((andMix & -orMix) << 1);
                                                                                lastValue = next % 128;
                                                                                switch (next % 2 != 0 ? 0 : 1) {
                                                                                    case 1:
                                                                                        {
                                                                                            int padding = 2 % 2;
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        {
                                                                                            int minusFive = -5;
                                                                                            int fiveXor = 5 ^ ~minusFive;
                                                                                            int fiveSum = (5 ^ minusFive) + ((5 & minusFive) << 1);
                                                                                            break;
                                                                                        }
                                                                                }
                                                                                break;
                                                                            }
                                                                        default:
                                                                            {
                                                                                int current = lastValue;
                                                                                int constant = -37;
                                                                                // current + 37. After this, tailEnd falls back to
                                                                                // the full length.
                                                                                int next = (current ^ -constant) + ((current & -constant) << 1);
                                                                                nextValue = next % 128;
                                                                                if (next % 2 == 0) {}
                                                                                tailEnd = encrypted.length();
                                                                                int later = lastValue;
                                                                                int laterConst = -11;
                                                                                int laterNeg = -laterConst;
                                                                                int laterXor = later ^ ~laterNeg;
                                                                                int laterNegAgain = -laterConst;
                                                                                // -(-(x)) is x and -~x is x + 1, so laterNext is
                                                                                // (later & 11) + (later | 11), that is later + 11.
                                                                                int laterNext = (later & laterNeg)
                                                                                        - ~-(-(later ^ laterNegAgain | later & laterNegAgain)) - 1;
                                                                                nextValue = laterNext % 128;
                                                                                switch (laterNext % 2 == 0 ? 96 : 87) {
                                                                                    case 87:
                                                                                        {
                                                                                            int padding = 2 % 2;
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        {
                                                                                            int padding = 2 * 2;
                                                                                            break;
                                                                                        }
                                                                                }
                                                                                break;
                                                                            }
                                                                    }
                                                                    int tailBound = tailEnd;
                                                                    int valueEnd;
                                                                    // valueEnd is the smaller bound, so the value stops
                                                                    // at whichever marker comes first. For example,
                                                                    // headEnd 15 and tailEnd 12 give 12. With equal
                                                                    // bounds the tail bound is taken, which is the same
                                                                    // number. With no marker after the key, both bounds
                                                                    // are the length and the value runs to the end.
                                                                    switch (headBound < tailBound ? 16 : 19) {
                                                                        case 16:
                                                                            {
                                                                                int current = nextValue;
                                                                                // current + 93 (0x5d), by the same -~ cancellation
                                                                                // as above.
                                                                                int next = (current & 0x5d)
                                                                                        - ~-(-(current ^ 0x5d | current & 0x5d)) - 1;
                                                                                lastValue = next % 128;
                                                                                switch (next % 2 != 0 ? 10 : 0) {
                                                                                    case 10:
                                                                                        try {
                                                                                            valueEnd = headBound;
                                                                                            int trap = 58 / 0;
                                                                                            break;
                                                                                        } catch (Throwable e) {
                                                                                            throw e;
                                                                                        }
                                                                                    default:
                                                                                        valueEnd = headBound;
                                                                                        break;
                                                                                }
                                                                                int later = lastValue;
                                                                                // later + 105 (0x69).
                                                                                int laterNext = (later & 0x69)
                                                                                        + (later ^ 0x69 | later & 0x69);
                                                                                nextValue = laterNext % 128;
                                                                                if (laterNext % 2 == 0) {}
                                                                                int padding = 2 % 2;
                                                                                break;
                                                                            }
                                                                        default:
                                                                            {
                                                                                valueEnd = tailBound;
                                                                                int current = lastValue;
                                                                                int constant = -83;
                                                                                int negated = -constant;
                                                                                int negAgain = -constant;
                                                                                int xorMix = current ^ ~negAgain;
                                                                                // current + 83.
                                                                                int next = (current & ~negated | negated & ~current)
                                                                                        + ((current & negAgain) << 1);
                                                                                nextValue = next % 128;
                                                                                switch (next % 2 == 0 ? 8 : 95) {
                                                                                    case 95:
                                                                                        {
                                                                                            int padding = 2 % 2;
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        {
                                                                                            int padding = 4 >>> 4;
                                                                                            break;
                                                                                        }
                                                                                }
                                                                                break;
                                                                            }
                                                                    }
                                                                    int end = valueEnd;
                                                                    // Cuts the text from valueStart to the chosen end.
                                                                    // valueStart never exceeds end, because each bound
                                                                    // is either the text length or a position after
                                                                    // valueStart. replaceAll treats the decoded string
                                                                    // as a regular expression and removes every match.
                                                                    // The text is then wrapped in an EncodedSecureString
                                                                    // and returned as a SecureString.
                                                                    EncodedSecureString retval = new EncodedSecureString(encrypted.substring(valueStart, end)
                                                                            .replaceAll(decode(null, null,
                                                                            "", 127).intern(),
                                                                            ""));
                                                                    // ~-1 is 0 and -~87 is 88, so resultNext is
                                                                    // lastValue + 87.
                                                                    int resultNext = lastValue - (~(0x57 & ~0) & (0x57 | 0xffffffff))
                                                                            - ~-1 - 1;
                                                                    nextValue = resultNext % 128;
                                                                    switch (resultNext % 2 == 0 ? 7 : 15) {
                                                                        case 7:
                                                                            try {
                                                                                int trap = ((Object[]) null).length;
                                                                                return retval;
                                                                            } catch (Throwable e) {
                                                                                throw e;
                                                                            }
                                                                        default:
                                                                            return retval;
                                                                    }
                                                                }
                                                            default:
                                                                {
                                                                    int current = nextValue;
                                                                    int xorMix = current ^ ~81;
                                                                    // When the key is not found, (c ^ 81) + 2(c & 81)
                                                                    // gives c + 81 for lastValue.
                                                                    int first = (~(current & 0x51) & (current | 0x51))
                                                                            + ((current & 0x51) << 1);
                                                                    lastValue = first % 128;
                                                                    if (first % 2 != 0) {}
                                                                    int later = lastValue;
                                                                    // laterConst works out to 42, and the trailing -1
                                                                    // leaves later + 41.
                                                                    int laterConst = -~-(-41);
                                                                    int laterNext = (later ^ laterConst) + ((later & laterConst) << 1) - ~-1 - 1;
                                                                    nextValue = laterNext % 128;
                                                                    if (laterNext % 2 == 0) {}
                                                                    // Unlike the shared null exit below, this return
                                                                    // skips the closing guard call.
                                                                    return null;
                                                                }
                                                        }
                                                    }
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                }
        }
        // Reached for a null or empty text, a null or empty key, or a key as long as the text. The
        // guard receives the same four-piece string shape as in the no-match case of the key
        // comparisons.
        AccessChecks.guardStringPair(true,
                decode(null, null, "", 127).intern(),
                decode(null, null,
                "",
                127).intern() + keyString + decode(null, null, "", 127).intern() + decode(null, null,
                "",
                127).intern());
        int exitBase = lastValue;
        int exitXor = exitBase ^ ~45;
        int exitAnd = exitBase & 0x2d;
        int exitOr = exitBase ^ 0x2d | exitBase & 0x2d;
        // exitAnd plus exitOr is (b & 45) + (b | 45), that is lastValue + 45.
        int exitNext = (exitAnd ^ exitOr) + ((exitAnd & exitOr) << 1);
        nextValue = exitNext % 128;
        switch (exitNext % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int trap = 90 / 0;
                    return null;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return null;
        }
    }

    /**
     * Decodes the Base64 payload and extracts the three values stored behind the known keys,
     * or returns null when any of them is missing.
     */
    public static ArrayList<SecureString> decryptAll(String encoded) {
        int entryPadding = 2 % 2;
        int entryBase = nextValue;
        // nextValue + 65. From the initial nextValue 1 this is 66, which is even, so the default
        // branch below performs the null test.
        int entryNext = (entryBase & 0x41) - ~(entryBase | 0x41) - 1;
        lastValue = entryNext % 128;
        // The labeled block is left with break nullCheck only for non-null input. Null input falls
        // out of the switch and returns null after one more counter update.
        nullCheck: {
            switch (entryNext % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        int selector;
                        try {
                            int trap = 61 / 0;
                            selector = encoded == null ? 35 : 25;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (selector) {
                            case 25:
                                break nullCheck;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    // Non-null encoded jumps past the block to Base64 decoding.
                    switch (encoded == null ? 0 : 1) {
                        case 1:
                            break nullCheck;
                        default:
                            break;
                    }
                    break;
            }
            // lastValue - ~49 adds 50, and the XOR-plus-shift form subtracts one, so nextValue
            // becomes lastValue + 49.
            int nullBase = lastValue - ~49;
            int nullNext = (nullBase ^ -1) + ((nullBase & -1) << 1);
            nextValue = nullNext % 128;
            switch (nullNext % 2 == 0 ? 0 : 1) {
                case 1:
                    return null;
                default:
                    try {
                        ((StringDecoder) null).baseHashCode();
                        return null;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
        // Flag 0 is Base64.DEFAULT. android.util.Base64 throws IllegalArgumentException on
        // malformed input, and that exception propagates to the caller.
        byte[] decoded = Base64.decode(encoded, 0);
        // A null array leads to a null result.
        switch (decoded == null ? 3 : 23) {
            case 3:
                {
                    int current = lastValue;
                    int constant = -49;
                    int negated = -constant;
                    int negAgain = -constant;
                    int xorMix = current ^ ~negAgain;
                    // c + 49. The next step stores nextValue + 61 in lastValue, because ~-(-61) is
                    // ~61 = -62.
                    int next = (current & ~negated | negated & ~current) + ((current & negAgain) << 1);
                    nextValue = next % 128;
                    if (next % 2 == 0) {}
                    int later = nextValue - ~-(-61) - 1;
                    lastValue = later % 128;
                    if (later % 2 != 0) {}
                    return null;
                }
            default:
                {
                    int length = decoded.length;
                    // Payloads of two bytes or fewer are never trimmed and go straight to text
                    // conversion.
                    switch (length > 2 ? 98 : 90) {
                        case 98:
                            {
                                int current = lastValue;
                                int constant = -21;
                                int negated = -constant;
                                int xorMix = current ^ ~negated;
                                int negAgain = -constant;
                                // current + 21.
                                int next = (current & negated) + (current ^ negAgain | current & negAgain);
                                nextValue = next % 128;
                                if (next % 2 == 0) {}
                                // checks whether the last byte is zero padding
                                int lastLength = decoded.length;
                                int minusOne = -1;
                                int orTwice = (lastLength ^ minusOne | lastLength & minusOne) << 1;
                                int xorValue = lastLength & ~minusOne | minusOne & ~lastLength;
                                // orTwice is (L | -1) << 1 = -2 and xorValue is ~L = -L - 1. The
                                // outer form adds orTwice and -xorValue, giving L - 1, the last
                                // index. For example, a 10-byte payload tests decoded[9].
                                switch (decoded[((orTwice | -xorValue) << 1) - (orTwice ^ -xorValue)] == 0 ? 50 : 16) {
                                    case 50:
                                        {
                                            int trimBase = nextValue;
                                            int trimConst = -(-93);
                                            // trimConst is 93. Subtracting ~93 adds 94, and the -1
                                            // makes lastValue equal to nextValue + 93.
                                            int trimNext = trimBase - (trimConst & ~-1 | ~0 & ~trimConst) - 1;
                                            lastValue = trimNext % 128;
                                            int trimmedLength;
                                            trim: {
                                                switch (trimNext % 2 != 0 ? 0 : 1) {
                                                    case 1:
                                                        {
                                                            // notLengthTwice is (~length | length) << 1 = -2,
                                                            // and negNotLength is -~length = length + 1. Their
                                                            // sum makes trimmedLength equal to length - 1, which
                                                            // drops the zero last byte. For example, length 10
                                                            // gives 9.
                                                            int notLengthTwice = (~length | length & ~0) << 1;
                                                            int negNotLength = -(length & ~-1 | ~0 & ~length);
                                                            trimmedLength = ((notLengthTwice | negNotLength) << 1) - (notLengthTwice ^ negNotLength);
                                                            int secondLength = decoded.length;
                                                            int minusTwo = -2;
                                                            // step is ~(-2) = 1, and the index expression is
                                                            // secondLength - 1 - 1, the second-to-last byte. If
                                                            // that byte is non-zero, only one byte is dropped.
                                                            int step = ~(minusTwo & ~0) & (minusTwo | 0xffffffff);
                                                            switch (decoded[(secondLength ^ -step) + ((secondLength & -step) << 1) - 1]
                                                                    == 0 ? 91 : 0) {
                                                                case 0:
                                                                    break trim;
                                                                default:
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        {
                                                            int reduced = ((length | 0xfffffffe) << 1)
                                                                    - (length ^ 0xfffffffe);
                                                            trimmedLength = (reduced ^ -(-121)) + ((reduced & -(-121)) << 1);
                                                            switch (decoded[decoded.length * 3] == 0 ? 82 : 0) {
                                                                case 82:
                                                                    break;
                                                                default:
                                                                    break trim;
                                                            }
                                                            break;
                                                        }
                                                }
                                                int zeroBase = lastValue;
                                                int zeroConst = -51;
                                                // zeroBase + 51.
                                                int zeroNext = (zeroBase & -zeroConst) + (zeroBase | -zeroConst);
                                                nextValue = zeroNext % 128;
                                                if (zeroNext % 2 == 0) {}
                                                // ~t + 2t is t - 1, so a second trailing zero is
                                                // dropped too. For example, length 10 ending in two
                                                // zeros gives 8. Zeros before those two are kept, so
                                                // at most two bytes are trimmed.
                                                trimmedLength = ~trimmedLength + ((trimmedLength & ~0) << 1);
                                                int afterBase = lastValue;
                                                int afterConst = -41;
                                                int afterNeg = -afterConst;
                                                // afterBase + 41: ~-(x) is x - 1, which cancels the
                                                // final - 1.
                                                int afterNext = ((afterBase | -afterConst) << 1)
                                                        - ~-(afterBase & ~afterNeg | afterNeg & ~afterBase) - 1;
                                                nextValue = afterNext % 128;
                                                if (afterNext % 2 == 0) {}
                                                int padding = 2 % 2;
                                            }
                                            // The trimmed buffer replaces decoded, so the string
                                            // below is built from exactly trimmedLength bytes.
                                            byte[] buffer = new byte[trimmedLength];
                                            SecureCodec.copyBytes(decoded, 0, buffer, 0, trimmedLength);
                                            decoded = buffer;
                                            // lastValue + 49.
                                            int copyNext = lastValue + 49;
                                            nextValue = copyNext % 128;
                                            if (copyNext % 2 == 0) {}
                                            int padding = 2 % 2;
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // Uses the platform default charset, which is UTF-8 on Android.
                    String string = new String(decoded);
                    // First lookup. If it is null, the default branch returns null without trying
                    // the other two keys.
                    SecureString retval = decryptSecure(string,
                            decode(null, null,
                            "", 127)
                            .intern());
                    switch (null == retval ? 0 : 1) {
                        case 1:
                            {
                                // Second key, searched in the same text. Each decryptSecure call
                                // scans the whole string again.
                                SecureString retvalWithHack = decryptSecure(string,
                                        decode(null, null, "", 127).intern());
                                switch (null == retvalWithHack ? 2 : 39) {
                                    case 39:
                                        {
                                            // Third key. A list is built only when all three
                                            // lookups are non-null.
                                            SecureString retvalWithOldHack = decryptSecure(string,
                                                    decode(null, null,
                                                    "",
                                                    127).intern());
                                            switch (null == retvalWithOldHack ? 43 : 54) {
                                                case 43:
                                                    {
                                                        int current = nextValue;
                                                        int xorMix = current ^ ~65;
                                                        int andMix = current & 0x41;
                                                        int orMix = current ^ 0x41 | current & 0x41;
                                                        // (andMix & orMix) + (andMix | orMix) is current +
                                                        // 65. The step after it computes later + 119.
                                                        int next = (andMix & orMix) + (andMix | orMix);
                                                        lastValue = next % 128;
                                                        if (next % 2 != 0) {}
                                                        int later = lastValue;
                                                        int laterConst = -119;
                                                        int laterNeg = -laterConst;
                                                        int laterXor = later ^ ~laterNeg;
                                                        int laterAnd = later & laterNeg;
                                                        int laterOr = later | -laterConst;
                                                        int laterNext = ((laterAnd | laterOr) << 1) - (laterAnd ^ laterOr);
                                                        nextValue = laterNext % 128;
                                                        if (laterNext % 2 == 0) {}
                                                        return null;
                                                    }
                                                default:
                                                    {
                                                        // Positions 0, 1 and 2 hold the values in lookup
                                                        // order, so callers tell them apart by index.
                                                        ArrayList<SecureString> list = new ArrayList<>();
                                                        list.add(0, retval);
                                                        list.add(1, retvalWithHack);
                                                        list.add(2, retvalWithOldHack);
                                                        int current = nextValue;
                                                        // orTwice minus xorMix, expressed through the OR/XOR
                                                        // form, is nextValue + 125.
                                                        int orTwice = (current ^ 0x7d | current & 0x7d) << 1;
                                                        int xorMix = current ^ 0x7d;
                                                        int next = ((orTwice | -xorMix) << 1) - (orTwice ^ -xorMix);
                                                        lastValue = next % 128;
                                                        if (next % 2 != 0) {}
                                                        return list;
                                                    }
                                            }
                                        }
                                    default:
                                        {
                                            int current = nextValue;
                                            int constant = -71;
                                            int negated = -constant;
                                            int xorMix = current ^ ~negated;
                                            // (c ^ 71) - ~(2(c & 71)) - 1 is (c ^ 71) + 2(c & 71),
                                            // which is current + 71.
                                            int next = (current ^ -constant) - ~((current & negated) << 1) - 1;
                                            lastValue = next % 128;
                                            ArrayList<SecureString> list;
                                            switch (next % 2 != 0 ? 19 : 4) {
                                                case 19:
                                                    try {
                                                        list = null;
                                                        ((StringDecoder) null).baseHashCode();
                                                        break;
                                                    } catch (Throwable e) {
                                                        throw e;
                                                    }
                                                default:
                                                    // If the second value is missing, the result is
                                                    // null, never a partial list.
                                                    list = null;
                                                    break;
                                            }
                                            int later = lastValue;
                                            int laterConst = -83;
                                            int laterNeg = -laterConst;
                                            int laterOrTwice = (later ^ laterNeg | later & laterNeg) << 1;
                                            int laterXor = later ^ -laterConst;
                                            // later + 83.
                                            int laterNext = (laterOrTwice & -laterXor) + (laterOrTwice | -laterXor);
                                            nextValue = laterNext % 128;
                                            switch (laterNext % 2 == 0 ? 1 : 0) {
                                                case 1:
                                                    try {
                                                        int trap = ((Object[]) null).length;
                                                        return list;
                                                    } catch (Throwable e) {
                                                        throw e;
                                                    }
                                                default:
                                                    return list;
                                            }
                                        }
                                }
                            }
                        default:
                            {
                                int current = lastValue;
                                // The constant is 58. sum is current + 58, and the XOR form
                                // subtracts one, giving current + 57.
                                int constant = -(0x39 & ~-1 | ~0 & ~57);
                                int sum = (current & constant) + (current | constant);
                                int minusOne = -1;
                                int next = (sum ^ minusOne) + ((sum & minusOne) << 1);
                                nextValue = next % 128;
                                ArrayList<SecureString> list;
                                switch (next % 2 == 0 ? 72 : 52) {
                                    case 52:
                                        // If the first value is missing, the result is null.
                                        list = null;
                                        break;
                                    default:
                                        try {
                                            list = null;
                                            int trap = 20 / 0;
                                            break;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                }
                                int later = nextValue;
                                int laterConst = -85;
                                int laterNeg = -laterConst;
                                int laterNegAgain = -laterConst;
                                int laterXor = later ^ ~laterNegAgain;
                                // The XOR written as ~(a & b) & (a | b), plus twice the AND, is
                                // later + 85.
                                int laterNext = (~(later & laterNeg) & (later | laterNeg)) + ((later & laterNegAgain) << 1);
                                lastValue = laterNext % 128;
                                if (laterNext % 2 != 0) {}
                                return list;
                            }
                    }
                }
        }
    }

    /**
     * Maps the encoded input through the lookup table in reverse order; the source is the byte
     * input, the char input or the int codes, depending on the configured flags.
     */
    private static String decode(String charInput, int[] codeInput, String byteInput, int shift) {
        // Every exception is caught and rethrown unchecked, including the checked one that
        // String.getBytes(String) declares, so decode needs no throws clause.
        try {
            Object byteSource = byteInput;
            Object charSource = charInput;
            int padding = 2 % 2;
            // Each call stores lastValue + 119 in nextValue, so every decode in an argument list
            // shifts the branch choices of its caller.
            int entryNext = lastValue + 119;
            nextValue = entryNext % 128;
            if (entryNext % 2 == 0) {}
            // A non-null byteInput is converted to a byte array with the given charset name before
            // mapping.
            switch (byteSource != null ? 0 : 1) {
                case 0:
                    {
                        int convertNext = lastValue + 19;
                        nextValue = convertNext % 128;
                        switch (convertNext % 2 == 0 ? 47 : 98) {
                            case 47:
                                byteSource = ((String) byteSource).getBytes("");
                                try {
                                    ((StringDecoder) null).baseHashCode();
                                    break;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            default:
                                byteSource = ((String) byteSource).getBytes("");
                                break;
                        }
                        int convertPadding = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            byte[] bytes = (byte[]) byteSource;
            // A non-null charInput becomes a char array. Null inputs stay null and are
            // dereferenced only on the path that reads them.
            switch (charSource != null ? 67 : 59) {
                case 67:
                    charSource = ((String) charSource).toCharArray();
                    break;
                default:
                    break;
            }
            char[] chars = (char[]) charSource;
            int[] codes = codeInput;
            byte[] byteData = bytes;
            int offset = shift;
            char[] alphabet = table;
            int base = seed;
            // forwardOrder selects the byte path. Otherwise reverseOrder chooses the chars over
            // the int codes. Every path fills result from the end of its source.
            switch (forwardOrder ? 1 : 0) {
                case 1:
                    {
                        byte[] reversedSource = byteData;
                        int length;
                        // One output char per input byte.
                        char[] result = new char[length = byteData.length];
                        int index = 0;
                        while (index < length) {
                            // lastValue + 75. Its parity chooses the step used for this position.
                            int before = lastValue + 75;
                            nextValue = before % 128;
                            if (before % 2 == 0) {
                                result[index] = (char) (alphabet[reversedSource[length + 0 << index] / offset] % base);
                                index += 98;
                            } else {
                                // Reads the source from its end: for length 5, index 0 reads byte
                                // 4 and index 4 reads byte 0. Java bytes are signed, so with shift
                                // 127 the table index b + 127 spans -1 to 254. The table entry
                                // minus seed is truncated to a char.
                                result[index] = (char) (alphabet[reversedSource[length - 1 - index] + offset] - base);
                                index++;
                            }
                            // nextValue + 7, stored in lastValue for the next iteration's parity
                            // test.
                            int after = nextValue + 7;
                            lastValue = after % 128;
                            if (after % 2 != 0) {}
                            int loopPadding = 2 % 2;
                        }
                        return new String(result);
                    }
                default:
                    {
                        if (reverseOrder) {
                            // nextValue + 41. An odd sum starts the fill at index 1, which leaves
                            // result[0] as the zero char.
                            int charNext = nextValue + 41;
                            lastValue = charNext % 128;
                            char[] source;
                            int length;
                            char[] result;
                            int index;
                            switch (charNext % 2 != 0 ? 1 : 0) {
                                case 1:
                                    source = chars;
                                    result = new char[length = chars.length];
                                    index = 1;
                                    break;
                                default:
                                    source = chars;
                                    result = new char[length = chars.length];
                                    index = 0;
                                    break;
                            }
                            int loopPadding = 2 % 2;
                            for (; index < length; index++) {
                                // The char path subtracts the shift from each source char, whereas
                                // the byte path adds it.
                                result[index] = (char) (alphabet[source[length - 1 - index] - offset] - base);
                            }
                            return new String(result);
                        }
                        int[] codeSource = codes;
                        int length;
                        // Int path: one output char per code, read in reverse with the same
                        // subtract-shift, subtract-seed mapping.
                        char[] result = new char[length = codes.length];
                        int index = 0;
                        while (true) {
                            switch (index < length ? 61 : 30) {
                                case 30:
                                    {
                                        String text = new String(result);
                                        // lastValue + 73.
                                        int doneNext = lastValue + 73;
                                        nextValue = doneNext % 128;
                                        if (doneNext % 2 == 0) {}
                                        return text;
                                    }
                                default:
                                    result[index] = (char) (alphabet[codeSource[length - 1 - index] - offset] - base);
                                    index++;
                                    continue;
                            }
                        }
                    }
            }
        } catch (Throwable thrown) {
            // Throwing the returned value tells the compiler that control ends here. rethrow
            // itself never returns normally.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and does not convert anything, so the
        // original Throwable is thrown with its type and stack trace unchanged.
        throw (T) thrown;
    }

    /**
     * Returns the hashCode inherited from Object for this instance, bypassing any override a
     * subclass might add.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
