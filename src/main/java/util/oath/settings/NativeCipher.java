/*
 * Singleton with three entry points, each of which packs pointers, ints and byte arrays into a
 * native buffer object, reads back a status, and copies the results into the caller's arrays. Each
 * method hands its arguments to a NativeBuffer, NativeBlock or NativeBuffer3 in parameter order,
 * reads the status int, then copies the returned bytes and ints into its last two array
 * parameters. An IOException from the buffer becomes status -100 instead of an exception. The
 * static counters are shared across calls without synchronization.
 */
package util.oath.settings;

import com.sun.jna.Pointer;

import java.io.IOException;
import java.lang.reflect.Constructor;

import util.memory2.NativeBlock;
import util.memory2.NativeBuffer;
import util.memory2.NativeBuffer3;
import util.check.SecureCodec;

public class NativeCipher {

    /**
     * Created once in the static block; with the constructor private, this is the only instance
     * this class creates.
     */
    public static NativeCipher INSTANCE;
    // control-flow counters used by the opaque branches below
    private static int flowState;
    private static int flowIndex;

    static {
        flowState = 0;
        flowIndex = 1;
        INSTANCE = new NativeCipher();
        // Starting from flowIndex 1, next is 56, which is even, so the branch below is skipped
        // during class initialization.
        int next = flowIndex + 55;
        flowState = next % 128;
        if (next % 2 != 0) {
            // deliberately throws NullPointerException
            ((NativeCipher) null).hashCode();
        }
    }

    private NativeCipher() {}

    /**
     * Returns the status read from the buffer, or -100 on IOException. On success, data and
     * intArray are overwritten from index 0 with the returned bytes and ints, so each must be at
     * least as long as what comes back, or arraycopy throws IndexOutOfBoundsException.
     */
    public int encryptBlock(Pointer p, Pointer ciphertext, Pointer key, int firstInt,
            int secondInt, byte[] data, int[] intArray) {
        int status;
        try {
            NativeBuffer nativeBuffer = new NativeBuffer();
            nativeBuffer.storePointer(p);
            nativeBuffer.bindPointer(ciphertext);
            nativeBuffer.storeKeyPointer(key);
            nativeBuffer.storeInt(firstInt);
            nativeBuffer.storeInt2(secondInt);
            nativeBuffer.writeAll(data);
            nativeBuffer.writeInts(intArray);
            status = nativeBuffer.readNativeInt();
            byte[] readAll = nativeBuffer.readAll();
            // readAll is copied into data before SecureCodec.xorBytes receives it, so nothing that
            // call does to readAll reaches the caller's array.
            System.arraycopy(readAll, 0, data, 0, readAll.length);
            SecureCodec.xorBytes(readAll);
            int[] readInts = nativeBuffer.readInts();
            System.arraycopy(readInts, 0, intArray, 0, readInts.length);
            flowState = (flowIndex + 21) % 128;
        } catch (IOException e) {
            // If only readInts failed, data has already been overwritten even though -100 is
            // returned.
            status = -100;
        }
        int result = status;
        int next = flowIndex + 115;
        flowState = next % 128;
        if (next % 2 != 0) {
            // deliberately throws ArithmeticException
            int trap = 96 / 0;
        }
        return result;
    }

    /**
     * Same exchange as encryptBlock, but through a NativeBlock that also takes buffer and pos.
     * Returned bytes go to output and ints to outputInts, which must be long enough to hold them.
     */
    public int decryptBlock(Pointer innerBuffer, Pointer secondPointer, Pointer thirdPointer,
            int firstInt, int secondInt, byte[] buffer, int pos, byte[] output,
            int[] outputInts) {
        int r;
        try {
            NativeBlock block = new NativeBlock();
            block.attachPointer(innerBuffer);
            block.storePointer(secondPointer);
            block.storeSecondPointer(thirdPointer);
            block.storeInt(firstInt);
            block.writeInt(secondInt);
            block.write2(buffer);
            block.writeInt2(pos);
            block.write(output);
            block.writeInts(outputInts);
            // The status is read before the byte and int results. Any failed read gives -100,
            // though output may already be filled if only readInts fails.
            r = block.read();
            byte[] resultData = block.readBytes();
            System.arraycopy(resultData, 0, output, 0, resultData.length);
            SecureCodec.xorBytes(resultData);
            int[] resultInts = block.readInts();
            System.arraycopy(resultInts, 0, outputInts, 0, resultInts.length);
            flowState = (flowIndex + 29) % 128;
        } catch (IOException e) {
            r = -100;
        }

        int result = r;
        int next = flowState + 125;
        flowIndex = next % 128;
        return result;
    }

    /**
     * Widest of the three calls: three pointers, thirteen ints and six byte arrays go into a
     * NativeBuffer3, and optionalBytes gets a special case when null. Results come back the same
     * way as in encryptBlock, into outputBytes and outputInts.
     */
    public int executeBlock(Pointer firstPointer, Pointer secondPointer, Pointer thirdPointer,
            int firstInt, int secondInt, int thirdInt, byte[] firstBytes, int fourthInt,
            byte[] secondBytes, int fifthInt, int sixthInt, int seventhInt, byte[] optionalBytes,
            int eighthInt, int ninthInt, byte[] fourthBytes, int tenthInt, byte[] fifthBytes,
            int eleventhInt, int twelfthInt, int thirteenthInt, byte[] outputBytes,
            int[] outputInts) {
        try {
            int r;
            try {
                NativeBuffer3 buffer = new NativeBuffer3();
                buffer.storePointer(firstPointer);
                buffer.attach(secondPointer);
                buffer.bindPointer(thirdPointer);
                buffer.writeInt3(firstInt);
                buffer.writeIntAndRefresh(secondInt);
                buffer.storeInt2(thirdInt);
                buffer.writeBytes(firstBytes);
                buffer.storeInt(fourthInt);
                buffer.write4(secondBytes);
                buffer.writeMainInt(fifthInt);
                buffer.writeCacheInt(sixthInt);
                buffer.storeInt3(seventhInt);
                if (optionalBytes == null) {
                    // without data a null pointer is passed instead
                    Pointer p;
                    try {
                        // The replacement is made by reflection through a constructor taking a
                        // single long, given 0L, and is cast to Pointer.
                        Constructor<?> ctor = Class.forName("")
                                .getDeclaredConstructor(long.class);
                        Object[] args = new Object[] { 0L };
                        p = (Pointer) ctor.newInstance(args);
                    } catch (Throwable e) {
                        // A rethrown cause that is an IOException is caught by the inner handler
                        // and becomes status -100. Any other throwable reaches the outer catch and
                        // leaves through rethrow unchanged.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    buffer.bind(p);
                    flowIndex = (flowState + 67) % 128;
                } else {
                    buffer.write2(optionalBytes);
                    flowIndex = (flowState + 31) % 128;
                }

                buffer.putInt(eighthInt);
                buffer.writeInt4(ninthInt);
                buffer.write3(fourthBytes);
                buffer.writeInt(tenthInt);
                buffer.write(fifthBytes);
                buffer.storeFirstInt(eleventhInt);
                buffer.storeSecondInt(twelfthInt);
                buffer.writeInt2(thirteenthInt + 0);
                buffer.writeBytes2(outputBytes);
                buffer.writeInts(outputInts);
                r = buffer.readInt();
                byte[] resultData = buffer.readBytes();
                // As in encryptBlock, the copy into outputBytes happens before xorBytes gets
                // resultData, and outputBytes must be long enough.
                System.arraycopy(resultData, 0, outputBytes, 0, resultData.length);
                SecureCodec.xorBytes(resultData);
                int[] resultInts = buffer.readInts();
                System.arraycopy(resultInts, 0, outputInts, 0, resultInts.length);
                flowState = (flowIndex + 29) % 128;
            } catch (IOException e) {
                r = -100;
            }

            int result = r;
            int next = flowState + 51;
            flowIndex = next % 128;
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable escapes unchanged. The return type only
        // lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
