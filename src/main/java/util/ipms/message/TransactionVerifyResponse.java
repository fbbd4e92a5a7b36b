/*
 * Holds a response value and a string-to-string metadata map as an outgoing message whose two
 * instance fields Gson serializes under the keys "accepted" and "meta". Every accessor first
 * advances one of two static counters, flowState and flowSeed, by a fixed constant modulo 128 and
 * uses the parity of the result to pick a branch. The path taken therefore depends on the history
 * of calls across all instances and threads, not on the object. Text results come from decode(),
 * and some branches call a method on Object whose name is built by decodeName(). Throwables raised
 * on these paths leave through sneakyThrow().
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class TransactionVerifyResponse extends OutgoingMessageBase
        implements OobTransactionVerifyResponse {

    /**
     * Set only by the constructor and returned unchanged by getResponse(); it may be null.
     */
    @Expose
    @SerializedName("accepted")
    private OobTransactionVerifyResponseValue response;

    /**
     * getMeta() returns this same instance, so changes a caller makes to the returned map show in
     * this object. A null value is replaced there by an empty HashMap.
     */
    @Expose
    @SerializedName("meta")
    protected Map<String, String> meta;

    // Lookup table and shift used by decode()
    private static char[] decodeTable;
    /**
     * Subtracted from every table entry that decode() reads.
     */
    private static int decodeShift;
    /**
     * decode() checks useByteInput first, and that branch always returns, so with both flags true
     * as set below this one is never consulted.
     */
    private static boolean useCharInput;
    private static boolean useByteInput;

    // Control-flow counters; their parity selects the branch taken
    private static int flowState;
    /**
     * Each update adds a positive constant and takes the result modulo 128. Starting from 0 and 1,
     * both counters stay in 0..127. They are static, so all instances share them.
     */
    private static int flowSeed;

    // Table used by decodeName()
    private static byte[] nameTable;
    private static int nameTableKey;

    static {
        // Runs before the counters and decode settings are assigned, so nameTable is in place
        // first.
        initNameTable();
        flowState = 0;
        flowSeed = 1;
        decodeShift = 91;
        decodeTable = new char[]{};
        useByteInput = true;
        useCharInput = true;
    }

    /**
     * Stores both references as given, without copying them.
     */
    public TransactionVerifyResponse( OobTransactionVerifyResponseValue response, Map<String, String> meta) {
        this.response = response;
        this.meta = meta;
    }

    @Override
    public OobTransactionVerifyResponseValue getResponse() {
        int zero = 2 % 2;
        // This reduces to flowSeed plus 59, since ~(0x3b & ~0) & -1 is -60. With the initial
        // flowSeed of 1 that gives 60, which is even, so the default branch returns the stored
        // response.
        int next = flowSeed - (~(0x3b & ~0) & (0x3b | 0xffffffff)) - 1;
        flowState = next % 128;
        OobTransactionVerifyResponseValue value;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                value = response;
                try {
                    int trap = 66 / 0;
                    break;
                } catch (Throwable error) {
                    throw error;
                }
            default:
                value = response;
                break;
        }
        return value;
    }

    @Override
    public String getMessageType() {
        try {
            int zero = 2 % 2;
            int seed = flowSeed;
            int step = -79;
            // (seed ^ 79) + ((seed & 79) << 1) equals seed plus 79. It is stored modulo 128 in
            // flowState before the type string is decoded with offset 127.
            int next = (seed ^ -step) + ((seed & -step) << 1);
            flowState = next % 128;
            if (next % 2 != 0) {}
            String type = decode(null, null,
                    "",
                    127).intern();
            int state = flowState;
            int operand = -(-91);
            int mask = operand & ~-1 | ~0 & ~operand;
            // mask is ~91, i.e. -92, so this sum is flowState plus 92 minus 1, which is flowState
            // plus 91. An odd result returns the type directly.
            int following = (state & -mask) + (state | -mask) - ~-1 - 1;
            flowSeed = following % 128;
            switch (following % 2 == 0 ? 49 : 14) {
                case 14:
                    return type;
                default:
                    try {
                        try {
                            // On the even path, a no-argument method named by decodeName(0, 0, 0)
                            // is looked up on Object and invoked statically. Its Integer result is
                            // discarded and the decoded type is returned.
                            Class probeClass = Object.class;
                            byte zeroByte = (byte) 0;
                            byte zeroByteCopy = (byte) zeroByte;
                            ((Integer) probeClass.getMethod(decodeName(zeroByte, zeroByteCopy, (byte) zeroByteCopy), null).invoke(null, null)).intValue();
                            return type;
                        } catch (Throwable inner) {
                            // An exception thrown inside the invoked method arrives wrapped, so
                            // its cause is unwrapped and rethrown in its place. A lookup failure
                            // without a cause is rethrown itself.
                            Throwable cause = inner.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw inner;
                        }
                    } catch (Throwable outer) {
                        throw outer;
                    }
            }
        } catch (Throwable thrown) {
            // Lets checked throwables from reflection leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Map<String, String> getMeta() {
        int zero = 2 % 2;
        int state = flowState;
        int step = -75;
        int negStep = -step;
        int negStepCopy = -step;
        // 2 times (state | 75) minus (state ^ 75) equals state plus 75. For a flowState of 60 this
        // is 135, stored as 7 in flowSeed, and being odd it selects case 32.
        int next = ((state ^ negStep | state & negStep) << 1) - (state & ~negStepCopy | negStepCopy & ~state);
        flowSeed = next % 128;
        ensureMeta: {
            switch (next % 2 == 0 ? 19 : 32) {
                case 32:
                    // A null map leaves the switch and falls through to the allocation below. A
                    // non-null map skips it through the labelled break.
                    if (meta == null) {
                        break;
                    }
                    break ensureMeta;
                default:
                    {
                        Map current = meta;
                        try {
                            int length = ((Object[]) null).length;
                            if (current == null) {
                                break;
                            }
                            break ensureMeta;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
            }
            // The empty map is stored in the field, so later calls and the serialized form see
            // this same instance.
            meta = new HashMap<>();
            int resetState = flowState;
            int resetStep = -33;
            int resetOperand = -resetStep;
            int resetXor = ~(resetState & resetOperand) & (resetState | resetOperand);
            int resetOperandCopy = -resetStep;
            int resetMixed = resetState ^ ~resetOperandCopy;
            int resetCarry = (resetState & resetOperandCopy) << 1;
            // resetXor is flowState xor 33 and resetCarry is twice their AND, so their sum is
            // flowState plus 33.
            int resetNext = (resetXor & resetCarry) + (resetXor | resetCarry);
            flowSeed = resetNext % 128;
            if (resetNext % 2 == 0) {}
            int resetZero = 2 % 2;
        }
        Map result = meta;
        // Leaves flowState at flowSeed plus 57, modulo 128, before the map is returned.
        int finalNext = flowSeed + 57;
        flowState = finalNext % 128;
        if (finalNext % 2 != 0) {}
        return result;
    }

    @Override
    public String getMessageMIMEType() {
        try {
            int zero = 2 % 2;
            // The inner expression evaluates to -84, and its negated complement is -85, so sum is
            // flowState plus 84.
            int sum = flowState - ~-(0x53 & ~-1 | ~0 & ~83) - 1;
            int minusOne = -1;
            // (sum | -1) is -1 and (sum ^ -1) is ~sum, so next is sum minus 1, which is flowState
            // plus 83.
            int next = ((sum | minusOne) << 1) - (sum ^ minusOne);
            flowSeed = next % 128;
            String mimeType;
            // An even result decodes with offset 114 and an odd one with offset 127, so the two
            // branches can yield different strings.
            switch (next % 2 == 0 ? 1 : 0) {
                case 0:
                    mimeType = decode(null, null,
                            "",
                            127).intern();
                    break;
                default:
                    mimeType = decode(null, null,
                            "",
                            114).intern();
                    break;
            }
            int seed = flowSeed;
            // (seed & 17) + (seed | 17) equals seed plus 17. An odd result takes the reflective
            // path before returning, and an even one returns at once.
            int following = (seed & 0x11) + (seed | 0x11);
            flowState = following % 128;
            switch (following % 2 != 0 ? 60 : 1) {
                case 60:
                    try {
                        try {
                            Class probeClass = Object.class;
                            byte zeroByte = (byte) 0;
                            byte zeroByteCopy = (byte) zeroByte;
                            ((Integer) probeClass.getMethod(decodeName(zeroByte, zeroByteCopy, (byte) zeroByteCopy), null).invoke(null, null)).intValue();
                            return mimeType;
                        } catch (Throwable inner) {
                            Throwable cause = inner.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw inner;
                        }
                    } catch (Throwable outer) {
                        throw outer;
                    }
                default:
                    return mimeType;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void wipe() {
        int zero = 2 % 2;
        int seed = flowSeed;
        // doubled is twice (seed | 39) and xored is seed ^ 39.
        int doubled = (seed ^ 0x27 | seed & 0x27) << 1;
        int xored = seed & ~39 | 0x27 & ~seed;
        // The sum of the AND and the OR equals doubled minus xored, which is seed plus 39. That is
        // the only effect of wipe(): response and meta are left as they are.
        int next = (doubled & -xored) + (doubled | -xored);
        flowState = next % 128;
        if (next % 2 != 0) {}
    }

    // Decodes a string from the lookup table, reading the byte, char or int input in reverse
    private static String decode(String chars, int[] codes, String bytes, int offset) {
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            int zero = 2 % 2;
            // A non-null byte string is converted with String.getBytes before reading; a null one
            // stays null.
            switch (byteSource != null ? 35 : 22) {
                case 22:
                    break;
                default:
                    byteSource = ((String) byteSource).getBytes("");
                    break;
            }
            byte[] byteInput = (byte[]) byteSource;
            if (charSource != null) {
                int next = flowState + 53;
                flowSeed = next % 128;
                if (next % 2 == 0) {
                    // Both branches turn the char string into an array; choosing the branch also
                    // advances flowSeed.
                    charSource = ((String) charSource).toCharArray();
                    try {
                        int trap = 16 / 0;
                    } catch (Throwable error) {
                        throw error;
                    }
                } else {
                    charSource = ((String) charSource).toCharArray();
                }
            }
            char[] charInput = (char[]) charSource;
            int[] codeInput = codes;
            byte[] byteData = byteInput;
            int shiftOffset = offset;
            char[] table = decodeTable;
            int shift = decodeShift;
            if (useByteInput) {
                byte[] source = byteData;
                int length;
                char[] output = new char[length = byteData.length];
                int index = 0;
                int loopZero = 2 % 2;
                while (true) {
                    switch (index < length ? 1 : 0) {
                        case 1:
                            // Output is built back to front: for a three-byte input, output[0]
                            // comes from the last byte. Each byte plus offset indexes decodeTable,
                            // and shift is then subtracted. The char and int paths below subtract
                            // offset instead.
                            output[index] = (char) (table[source[length - 1 - index] + shiftOffset] - shift);
                            index++;
                            continue;
                        default:
                            return new String(output);
                    }
                }
            }
            if (useCharInput) {
                char[] source = charInput;
                int length;
                char[] output = new char[length = charInput.length];
                int index = 0;
                while (true) {
                    switch (index < length ? 0 : 1) {
                        case 1:
                            return new String(output);
                        default:
                            {
                                int next = flowSeed + 49;
                                flowState = next % 128;
                                if (next % 2 != 0) {}
                                output[index] = (char) (table[source[length - 1 - index] - shiftOffset] - shift);
                                index++;
                                continue;
                            }
                    }
                }
            }
            // Reached only when both flags are false.
            int[] source = codeInput;
            int length;
            char[] output = new char[length = codeInput.length];
            int index = 0;
            while (true) {
                switch (index < length ? 25 : 46) {
                    case 46:
                        {
                            String decoded = new String(output);
                            int next = flowState + 89;
                            flowSeed = next % 128;
                            if (next % 2 == 0) {}
                            return decoded;
                        }
                    default:
                        output[index] = (char) (table[source[length - 1 - index] - shiftOffset] - shift);
                        index++;
                        continue;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a method name from the name table
    private static String decodeName(int start, byte tableIndex, byte lengthFactor) {
        // With all arguments zero, the name is 8 bytes long, table reading starts at index 4, and
        // the first byte is 104.
        int length = 8 - 4 * lengthFactor;
        int index = 4 * tableIndex;
        index += 4;
        int out = 0;
        int value = 4 * start;
        value += 104;
        byte[] table = nameTable;
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // When a table is present, the first byte is emitted as is. Each later byte is the
        // previous byte minus the next table entry plus 3, so a table entry of 3 repeats the
        // previous byte.
        if (table == null) {
            previous = index;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[out++] = (byte) value;
                if (out == length) {
                    // The hibyte constructor with 0 turns each byte into a char whose high 8 bits
                    // are zero.
                    return new String(result, 0);
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + -delta + 3;
            emit = 1;
        }
    }

    private static void initNameTable() {
        nameTable = new byte[]{};
        nameTableKey = 63;
    }

    /**
     * The cast to T is erased, so the original throwable propagates unchanged. The declared
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
