/*
 * Implements a PIN authentication mode on top of a native library reached through JNA.
 * Construction allocates a native object and wraps its address in NativeHandle, invalidate passes
 * a string and its length to the native configure call, and the handle's finalizer asks the
 * library to reset that address. authenticate and reset never complete normally: each throws a
 * runtime exception whose message decodeString builds. The class is also its own session
 * validator, since getCallback hands back this instance and isValid answers true. Most methods
 * read and update two static counters through additions modulo 128, and the parity of each sum
 * only picks between switch branches.
 */
package util.nativeapi.bridge;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthMode;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import util.auth.mode.AuthModeSession;
import util.auth.mode.SessionValidator;
import util.check.NativeChecks;

public class PinAuth implements PinAuthMode, AuthModeSession, SessionValidator {
    private NativeHandle handle;
    /**
     * Subtracted from every decoded char after the shift is added, so the net offset per char is
     * shift - 1.
     */
    private static int charShift;
    /**
     * counterB and counterC are shared by all instances. Each method reads one, adds a constant
     * and stores the sum modulo 128 in the other.
     */
    private static int counterB = 0;
    private static int counterC = 1;

    static {
        charShift = 1;
    }

    public PinAuth() {
        PointerByReference reference = new PointerByReference();
        // allocate fills the reference and returns 0 on success; on any other code handle stays
        // null and later native calls receive null.
        if (LibraryBridge.INSTANCE.allocate(reference) == 0) {
            handle = new NativeHandle(reference.getValue());
        }
    }

    // The counter arithmetic only shuffles static state; the type is always 1.
    @Override
    public int getType() {
        int pad = 2 % 2;
        int seed = counterB;
        // Both expressions reduce to plain sums: step is counterB + 0x4b, and result =
        // 2*(counterB|0x7b) - (counterB^0x7b) = counterB + 0x7b. With counterB at its initial 0,
        // result is 123, which is odd, so case 1 returns 1.
        int step = (seed & 0x4b) + (seed ^ 0x4b | seed & 0x4b);
        counterC = step % 128;
        if (step % 2 == 0) {}
        int next = counterB;
        int doubled = (next ^ 0x7b | next & 0x7b) << 1;
        int mixed = next ^ 0x7b;
        int result = (doubled & -mixed) + (doubled | -mixed);
        counterC = result % 128;
        switch (result % 2 == 0 ? 0 : 1) {
            case 1:
                return 1;
            default:
                try {
                    ((PinAuth) null).superHashCode();
                    return 1;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public SessionValidator getCallback() {
        int pad = 2 % 2;
        int seed = counterC;
        // step reduces to counterC + 0x75. From the initial counterC of 1 that gives 118, which is
        // even, so case 1 keeps this.
        int step = ((seed ^ 0x75 | seed & 0x75) << 1) - (~(seed & 0x75) & (seed | 0x75));
        counterB = step % 128;
        PinAuth self;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                self = this;
                break;
            default:
                try {
                    self = this;
                    ((PinAuth) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int next = counterC;
        int bias = -71;
        int offset = -bias;
        int inverted = next ^ ~offset;
        int common = next & offset;
        int offsetCopy = -bias;
        int negUnion = -(next ^ offsetCopy | next & offsetCopy);
        // result reduces to counterC + 71 and is stored in counterB. self is this on the branch
        // taken.
        int result = ((common | -negUnion) << 1) - (common ^ -negUnion);
        counterB = result % 128;
        if (result % 2 != 0) {}
        return self;
    }

    @Override
    public void authenticate(String value, AuthInput input) throws IdpAuthException {
        int pad = 2 % 2;
        // Throws an IdpRuntimeException whatever the arguments; the message comes from
        // decodeString with shift 95, rotation 49 and no reversal, then interned.
        throw new IdpRuntimeException(decodeString(51, 95,
                "",
                49, false).intern());
    }

    @Override
    public void reset(String value) throws IdpAuthException {
        int pad = 2 % 2;
        // Throws in the same way, with a message decoded using rotation 25 and reversal.
        throw new IdpRuntimeException(decodeString(46, 95,
                "",
                25, true).intern());
    }

    @Override
    public boolean isValid(String value) throws IdpAuthException {
        int pad = 2 % 2;
        // ~0x45 is -70 and ~-1 is 0, so step is counterB + 69. Both branches set true, so isValid
        // returns true for any value, including null.
        int step = counterB - (~(0x45 & ~0) & (0x45 | 0xffffffff)) - ~-1 - 1;
        counterC = step % 128;
        boolean valid;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                valid = true;
                break;
            default:
                valid = true;
                break;
        }
        return valid;
    }

    @Override
    public void invalidate(String value) throws IdpAuthException {
        int pad = 2 % 2;
        int seed = counterC;
        // step is counterC + 85, because xor plus the doubled and-bits equals addition.
        int step = (seed ^ 0x55) + ((seed & 0x55) << 1);
        counterB = step % 128;
        if (step % 2 != 0) {}
        // Failures of the native call are ignored.
        checked: {
            try {
                // configure gets the handle, the string and its char count. A null value makes
                // value.length() throw NullPointerException, which the catch absorbs like a failed
                // verifyCode, skipping the counter update below.
                NativeChecks.verifyCode(LibraryBridge.INSTANCE.configure(handle, value, value.length()));
            } catch (Exception e) {
                break checked;
            }
            int next = counterC;
            int bias = -7;
            int offset = -bias;
            int diff = next & ~offset | offset & ~next;
            int carry = -((next & -bias) << 1);
            // sum reduces to counterC + 7.
            int sum = (diff & -carry) + (diff | -carry);
            counterB = sum % 128;
            switch (sum % 2 != 0 ? 96 : 69) {
                case 96:
                    {
                        int filler = 3 / 5;
                        break;
                    }
                default:
                    {
                        int filler = 2 % 2;
                        break;
                    }
            }
        }
        // ~-~-(-113) evaluates to -115, so tail is counterB + 113; an odd tail returns normally.
        int tail = counterB - ~-~-(-113) - 1 - 1;
        counterC = tail % 128;
        switch (tail % 2 == 0 ? 6 : 44) {
            case 6:
                try {
                    int crash = 85 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    // Shifts each char, rotates the result by the given places and optionally reverses it.
    private static String decodeString(int length, int shift, String source, int rotation, boolean reverse) {
        // A non-null source becomes a char array. The output length comes from length, not from
        // the source, so the loop reads source chars 0 to length-1.
        Object data = source;
        int pad = 2 % 2;
        if (data != null) {
            int mark = counterB + 117;
            counterC = mark % 128;
            switch (mark % 2 == 0 ? 57 : 33) {
                case 57:
                    data = ((String) data).toCharArray();
                    try {
                        int crash = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    data = ((String) data).toCharArray();
                    break;
            }
        }
        char[] input = (char[]) data;
        int size = length;
        int delta = shift;
        char[] chars = input;
        int turn = rotation;
        boolean flip = reverse;
        int total = size;
        char[] out = new char[size];
        int index = 0;
        int pad2 = 2 % 2;
        while (true) {
            // While index < total, the default branch shifts one char per pass. Once all chars are
            // written, case 54 applies rotation and reversal and returns.
            switch (index < total ? 36 : 54) {
                case 54:
                    switch (turn > 0 ? 0 : 1) {
                        case 0:
                            {
                                int places = turn;
                                char[] copy = new char[total];
                                System.arraycopy(out, 0, copy, 0, total);
                                // Rotates left by places: copy[0..places) moves to the tail and
                                // copy[places..total) to the front, so abcde with turn 2 becomes
                                // cdeab. turn must not exceed total, or arraycopy throws.
                                System.arraycopy(copy, 0, out, total - places, places);
                                System.arraycopy(copy, places, out, 0, total - places);
                                break;
                            }
                        default:
                            break;
                    }
                    switch (flip ? 39 : 53) {
                        case 53:
                            break;
                        default:
                            {
                                char[] reversed = new char[total];
                                int pos = 0;
                                int mark = counterB + 119;
                                counterC = mark % 128;
                                if (mark % 2 == 0) {}
                                int pad3 = 2 % 2;
                                for (; pos < total; pos++) {
                                    int tick = counterC + 87;
                                    counterB = tick % 128;
                                    if (tick % 2 != 0) {}
                                    // Mirrors the rotated array. The counters are bumped once per
                                    // character but do not affect the output.
                                    reversed[pos] = out[total - pos - 1];
                                }
                                out = reversed;
                                break;
                            }
                    }
                    return new String(out);
                default:
                    // Adds delta, then subtracts charShift, so each output char is input + shift -
                    // 1, wrapped to 16 bits by the char cast.
                    out[index] = (char) (delta + chars[index]);
                    out[index] -= charShift;
                    index++;
                    continue;
            }
        }
    }

    private int superHashCode() {
        // Returns Object's identity hash, bypassing any override.
        return super.hashCode();
    }

    /**
     * Pointer subclass holding the native object's address. The outer instance keeps it in handle,
     * and its finalizer releases it.
     */
    class NativeHandle extends Pointer {
        private static int handleSeed;
        private static int handleState;
        private static byte[] nameData;
        private static int nameSeed;

        static {
            // initNameData runs first, so nameData is set before any decodeName call from
            // finalize.
            initNameData();
            handleSeed = 0;
            handleState = 1;
        }

        NativeHandle(Pointer pointer) {
            // Copies the raw address out of the JNA pointer that allocate returned.
            super(Pointer.nativeValue(pointer));
        }

        // Releases the native handle when the object is collected.
        @Override
        public void finalize() {
            try {
                int pad = 2 % 2;
                int seed = handleSeed;
                int bias = -107;
                int offset = -bias;
                int doubled = (seed ^ offset | seed & offset) << 1;
                int negDiff = -(seed ^ -bias);
                // step reduces to handleSeed + 107 and is kept in handleState; it does not affect
                // the release.
                int step = (doubled & negDiff) + (doubled | negDiff);
                handleState = step % 128;
                if (step % 2 == 0) {}
                try {
                    try {
                        // reset is asked to release this address, and verifyCode turns a failing
                        // code into an IdpException.
                        NativeChecks.verifyCode(LibraryBridge.INSTANCE.reset(this));
                    } catch (IdpException e) {
                        String message;
                        try {
                            Class type = IdpException.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            // Calls a no-argument IdpException method whose name decodeName
                            // rebuilds from nameData, and uses its string result as the
                            // IllegalStateException message.
                            message = (String) type.getMethod(decodeName(zero, zeroCopy, (byte) zeroCopy), null).invoke(e, null);
                        } catch (Throwable reflectError) {
                            // Reflection wraps an exception thrown by the invoked method in
                            // InvocationTargetException. Rethrowing the cause lets the original
                            // surface.
                            Throwable cause = reflectError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectError;
                        }
                        throw new IllegalStateException(message);
                    }
                } catch (Throwable failure) {
                    try {
                        // The superclass finalize still runs on the failure path. Its own errors
                        // are dropped so that failure is what propagates.
                        super.finalize();
                    } catch (Throwable ignored) {}
                    throw failure;
                }
                released: {
                    try {
                        // On success the superclass finalize runs; if it throws, the block exits
                        // and the counter update is skipped.
                        super.finalize();
                    } catch (Throwable e) {
                        break released;
                    }
                    int next = handleSeed;
                    int base = -15;
                    int positive = -base;
                    int inverted = next ^ ~positive;
                    int common = next & positive;
                    int positiveCopy = -base;
                    int union = next ^ positiveCopy | next & positiveCopy;
                    // sum reduces to handleSeed + 15, stored in handleState.
                    int sum = ((common | union) << 1) - (common ^ union);
                    handleState = sum % 128;
                    if (sum % 2 == 0) {}
                    int pad2 = 2 % 2;
                }
                // tail is handleState + 109, stored in handleSeed; an even tail returns.
                int tail = handleState - ~-(-109) - 1;
                handleSeed = tail % 128;
                switch (tail % 2 != 0 ? 0 : 1) {
                    case 1:
                        return;
                    default:
                        try {
                            int crash = 0 / 0;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
            } catch (Throwable undeclared) {
                // rethrow lets checked Throwables escape finalize, which declares none, without
                // wrapping them.
                throw rethrow(undeclared);
            }
        }

        // Rebuilds a method name from the byte table.
        private static String decodeName(byte length, int index, byte start) {
            // The output has 2*length+10 bytes. The first byte is 4*start+103, and each later byte
            // is the previous one plus table[pos] - 7, reading table from 4*index+4 onward. With
            // length 0 that is 10 bytes.
            int value = 4 * start;
            value += 103;
            byte[] table = nameData;
            int pos = 4 * index;
            pos += 4;
            int written = -1;
            int size = 2 * length;
            size += 10;
            byte[] result = new byte[size];
            size--;
            int previous = 0;
            int addend = 0;
            int emit;
            if (table == null) {
                previous = value;
                addend = size;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    written++;
                    result[written] = (byte) value;
                    if (written == size) {
                        // The String constructor taking a high byte of 0 maps each byte to the
                        // char of its unsigned value.
                        return new String(result, 0);
                    }
                    previous = value;
                    addend = table[pos];
                    emit = 0;
                    continue;
                }
                pos++;
                value = previous + addend - 7;
                emit = 1;
            }
        }

        private static void initNameData() {
            nameData = new byte[]{};
            nameSeed = 205;
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T is erased, so the argument is thrown unchanged. The
            // RuntimeException return type exists only so callers can write throw rethrow(...).
            throw (T) thrown;
        }
    }
}
