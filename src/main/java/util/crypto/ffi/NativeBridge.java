/*
 * Marshals three native calls through per-call memory helpers: a ContextWriter for opening a
 * context, a NativeBuffer2 for a two-pointer operation and a NativeBuffer4 for a transform with
 * many arguments. Each method writes its pointers and caller arrays into the helper, reads back an
 * integer result and copies any returned arrays into the caller's arrays in place. An IOException
 * from a helper becomes the result -100 instead of propagating. All callers share the single
 * INSTANCE and the static counters stateA and stateB, which every call advances.
 */
package util.crypto.ffi;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

import util.nativemem.ContextWriter;
import util.nativemem.NativeBuffer2;
import util.nativemem.NativeBuffer4;

public class NativeBridge {

    /**
     * Public and non-final; it is assigned once, in the static initializer, and nothing here
     * reassigns it.
     */
    public static NativeBridge INSTANCE;

    // Obfuscation counters, advanced on every call.
    private static int stateA;
    private static int stateB;

    static {
        stateA = 0;
        stateB = 1;
        INSTANCE = new NativeBridge();
        stateB = (stateA + 29) % 128;
    }

    // openContext — opens a context for the given handle and stores it in outRef.
    public int openContext(Pointer driverHandleRef, PointerByReference outRef) {
        int rc;
        try {
            ContextWriter writer = new ContextWriter();
            writer.open();
            writer.setPointer(driverHandleRef);
            rc = writer.getResult();
            // The context is published only after the result has been read; if any earlier step
            // throws IOException, outRef keeps its previous value and only -100 comes back.
            outRef.setValue(writer.getContext());
            stateB = (stateA + 111) % 128;
        } catch (IOException e) {
            // This value is returned for an IOException from any step of the writer, whichever
            // step failed.
            rc = -100;
        }
        stateB = (stateA + 33) % 128;
        return rc;
    }

    // runOperation — 2-pointer process call filling the output buffer and its length.
    public int runOperation(Pointer driverHandleRef, Pointer payloadRef, byte[] output, int[] outputLen) {
        int rc;
        try {
            NativeBuffer2 mem2 = new NativeBuffer2();
            mem2.setPointer(driverHandleRef);
            mem2.setAltPointer(payloadRef);
            // The caller's output array and its length array are written in first, so the native
            // side sees their current contents and capacity before filling them.
            mem2.writeBytes(output);
            mem2.writeInts(outputLen);
            rc = mem2.readValue();
            byte[] rawOut = mem2.readBytes();
            // This copy assumes the returned bytes fit: if rawOut is longer than output,
            // System.arraycopy throws IndexOutOfBoundsException, which the IOException handler
            // does not catch.
            System.arraycopy(rawOut, 0, output, 0, rawOut.length);
            int[] rawLen = mem2.readInts();
            System.arraycopy(rawLen, 0, outputLen, 0, rawLen.length);
            stateA = (stateB + 3) % 128;
        } catch (IOException e) {
            rc = -100;
        }
        int step = stateB + 1;
        stateA = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                return rc;
            default:
                int trap = ((Object[]) null).length;
                return rc;
        }
    }

    // runTransform — full process call with optional supplementary buffer.
    public int runTransform(Pointer ctxRef, Pointer keyRef, byte[] cipherText, byte[] optionalTag, int[] ctLen, byte[] plainOut, int[] plainOutLen, int opCode, byte[] configBlock, int[] cfgLen) {
        // Any Throwable, including checked ones raised by reflection below, is passed through
        // rethrow, so it escapes without the method declaring it.
        try {
            int rc;
            try {
                NativeBuffer4 mem5 = new NativeBuffer4();
                mem5.storePointer(ctxRef);
                mem5.setTargetPointer(keyRef);
                mem5.writeBytes(cipherText);
                // A null tag selects case 1, which writes a reflectively built Pointer in the
                // tag's place instead of tag bytes; a non-null tag is written as bytes.
                switch (optionalTag == null ? 1 : 0) {
                    case 1: {
                        Pointer nullRef;
                        try {
                            java.lang.reflect.Constructor c = Class.forName("").getDeclaredConstructor(long.class);
                            Object[] args = new Object[1];
                            args[0] = 0L;
                            nullRef = (Pointer) c.newInstance(args);
                        } catch (Throwable ite) {
                            // Reflective construction wraps constructor failures, so the cause is
                            // unwrapped and thrown when present; otherwise the original throwable
                            // is thrown.
                            Throwable cause = ite.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ite;
                        }
                        mem5.writePointer(nullRef);
                        stateB = (stateA + 105) % 128;
                        break;
                    }
                    default: {
                        mem5.writeBytes3(optionalTag);
                        stateB = (stateA + 55) % 128;
                    }
                }
                mem5.writeInts2(ctLen);
                mem5.writeBytes2(plainOut);
                mem5.write(plainOutLen);
                mem5.storeInt(opCode);
                mem5.writeBytes4(configBlock);
                mem5.writeInts(cfgLen);
                // Of the output arrays, only configBlock and cfgLen are copied back after the
                // call, and both copies need the caller's arrays to be at least as long as the
                // returned ones.
                rc = mem5.readInt();
                byte[] rawConfig = mem5.readBytes();
                System.arraycopy(rawConfig, 0, configBlock, 0, rawConfig.length);
                int[] rawCfgLen = mem5.readInts();
                System.arraycopy(rawCfgLen, 0, cfgLen, 0, rawCfgLen.length);
                stateA = (stateB + 31) % 128;
            } catch (IOException e) {
                rc = -100;
            }
            stateA = (stateB + 97) % 128;
            return rc;
        } catch (Throwable t) {
            throw NativeBridge.rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked Throwable leaves as if unchecked; the
        // RuntimeException return type lets callers write throw rethrow(t), which the compiler
        // treats as ending the path.
        throw (T) thrown;
    }

}
