/*
 * Keeps three groups of JNA native memory blocks and the steps that fill them. initialize builds
 * source, target and pointerBuffer: target holds the address of a slot inside source, and
 * pointerBuffer holds target's own address with its bytes masked by createBuffer. allocate builds
 * buffer, scratch and data around a caller-sized region, and writeBytes fills that region with a
 * zero-terminated string. readInt builds a third group, passes tempData, pointerBuffer and data to
 * NativeBridge.Library, and returns the int at the slot tempScratch points at. readInt needs
 * initialize and allocate to have run first. The release methods and finalize dispose each group
 * and clear its fields.
 */
package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Each instance owns up to nine NativeMemory blocks in three groups of three. Each group has its
 * own fields, so it can be rebuilt or released on its own. The first field of a group (source,
 * buffer, tempBuffer) is the one releaseAll checks to decide whether that group exists. The
 * offsets, keys and the opState/opCounter pair are static, so all instances share them.
 */
public class NativeBuffer4 {
    /**
     * Set once in the static initializer from decodeString, so an exception during decoding makes
     * class initialization fail. Nothing in this class reads it afterwards.
     */
    public static String tag;
    /**
     * Block of Native.POINTER_SIZE + sizeOffset bytes made by initialize. getPointer reads a
     * pointer from it at offset pointerOffset, and this class never writes into it.
     */
    private NativeMemory source = null;
    /**
     * Eight-byte block holding the address of source plus pointerOffset, which is the very slot
     * getPointer reads. Its own address is what createBuffer masks into pointerBuffer.
     */
    private NativeMemory target = null;
    /**
     * Eight-byte block from createBuffer. readInt throws while this is null, and otherwise passes
     * it as the second argument of the native call.
     */
    private NativeMemory pointerBuffer = null;
    /**
     * Extra bytes added to the pointer size when sizing source. At 135, an eight-byte pointer size
     * gives a 143-byte block and a four-byte one gives 139.
     */
    private static int sizeOffset;
    /**
     * Offset of the pointer slot inside source. initialize uses it for the address stored in
     * target, and getPointer uses it when reading, so both uses must stay equal. At 96, an
     * eight-byte read ends at 104, inside the smallest 139-byte source.
     */
    private static int pointerOffset;
    private int capacity = 0;
    /**
     * Block of count + headerSize bytes made by allocate. writeBytes places the encoded string at
     * valueOffset and a zero byte right after it.
     */
    private NativeMemory buffer = null;
    /**
     * Eight-byte block holding the address of buffer plus valueOffset, the start of the string
     * area.
     */
    private NativeMemory scratch = null;
    /**
     * Block from createLongBuffer holding scratch's address XORed with a fixed constant. readInt
     * passes it to the native call and refuses to run while it is null.
     */
    private NativeMemory data = null;
    /**
     * Bytes added to count when sizing buffer. 127 covers the 90-byte prefix before valueOffset,
     * with room to spare for the terminator: count 11 gives 138 bytes, and a 10-byte string puts
     * its zero at 100.
     */
    private static int headerSize;
    /**
     * Start of the string area in buffer. allocate points scratch here and writeBytes copies the
     * bytes here, so the two stay in step only through this shared value.
     */
    private static int valueOffset;
    /**
     * Block of int size plus intSize bytes (4 + 105 = 109) made by readInt. The int at intOffset
     * inside it is readInt's result.
     */
    private NativeMemory tempBuffer = null;
    /**
     * Eight-byte block holding the address of tempBuffer plus intOffset, which is where the result
     * int sits.
     */
    private NativeMemory tempScratch = null;
    /**
     * Block from createKeyedBuffer holding tempScratch's address XORed with a fixed constant. It
     * is the first argument of the native call in readInt.
     */
    private NativeMemory tempData = null;
    /**
     * Added to the int size when readInt sizes tempBuffer.
     */
    private static int intSize;
    /**
     * Offset of the result int in tempBuffer. 88 plus four bytes ends at 92, inside the 109-byte
     * block.
     */
    private static int intOffset;
    /**
     * Four key chars that decodeString hands to mixBlock. They are filled only by initKeys, which
     * therefore has to run before any decodeString call.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Shared static value that many methods overwrite. Each time, a method adds a constant to
     * opCounter (or the reverse) through mixed bitwise forms and keeps the result modulo 128. The
     * parity of the new value then picks one of two branches.
     */
    private static int opState;
    /**
     * Partner of opState. It starts at 1 in the static initializer and is updated the same way.
     */
    private static int opCounter;

    static {
        // The order matters here: the counter pair is set first, then initKeys, and only then can
        // tag be decoded, because decodeString reads both the keys and opState.
        opState = 0;
        opCounter = 1;
        initKeys();
        tag = new String(decodeString("")
                .intern());
        // Layout constants shared by all instances. The allocation sizes in initialize, allocate
        // and readInt and the offsets used with them all derive from these six values.
        sizeOffset = 135;
        pointerOffset = 96;
        headerSize = 127;
        valueOffset = 90;
        intSize = 105;
        intOffset = 88;
        int k = opCounter;
        int k1 = k ^ ~61;
        // (k ^ 0x3d) + ((k & 0x3d) << 1) equals k + 0x3d, because XOR adds without carries and the
        // shifted AND supplies the carries. With opCounter at 1 this is 60 + 2 = 62, so opState
        // leaves class initialization at 62.
        int k2 = (k ^ 0x3d) + ((k & 0x3d) << 1);
        opState = k2 % 128;
        if (k2 % 2 != 0) {}
    }

    /**
     * Runs releaseAll when the collector finalizes the object. Any group still held at that point
     * is disposed and its fields are cleared.
     */
    @Override
    protected void finalize() {
        int k = 2 % 2;
        int k1 = opCounter;
        int k2 = -63;
        int k3 = -k2;
        int k4 = -k2;
        int k5 = k1 ^ ~k4;
        // (k1 & ~k3 | k3 & ~k1) is k1 ^ 63. Adding twice k1 & 63 turns it into k1 + 63, whose
        // parity picks the branch below.
        int k6 = (k1 & ~k3 | k3 & ~k1) + ((k1 & k4) << 1);
        opState = k6 % 128;
        switch (k6 % 2 != 0 ? 1 : 0) {
            case 1:
                releaseAll();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable ex) {
                    throw ex;
                }
            default:
                releaseAll();
                break;
        }
    }

    /**
     * Disposes source, target and pointerBuffer in that order. Each field is set to null even when
     * its dispose throws; the throwable then propagates and the later blocks of the group are left
     * as they are. There is no null check before each dispose, so the method expects the full
     * group initialize builds. releaseAll calls it only when source is non-null.
     */
    protected void releaseBuffers() {
        try {
            int k = 2 % 2;
            int k1 = opCounter;
            int k2 = -3;
            // ((k1 | 3) << 1) - (k1 ^ 3) equals k1 + 3, because a | b is (a ^ b) + (a & b). Later
            // counter updates in this class use the same identity.
            int k3 = ((k1 | -k2) << 1) - (k1 ^ -k2);
            opState = k3 % 128;
            // If dispose fails, the throwable lands in ex and the break leaves the switch. The
            // field is then cleared and ex rethrown after the switch. A successful dispose clears
            // the field and leaves the whole block through the label.
            l1: {
                Throwable ex;
                switch (k3 % 2 != 0 ? 0 : 1) {
                    case 0:
                        try {
                            source.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        source = null;
                        try {
                            ((NativeBuffer4) null).superHashCode();
                            break l1;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                    default:
                        try {
                            source.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        source = null;
                        break l1;
                }
                source = null;
                throw ex;
            }
            int k4 = opCounter;
            int k5 = ~(k4 & 0x19) & (k4 | 0x19);
            int k6 = -((k4 & 0x19) << 1);
            int k7 = (k5 & -k6) + (k5 | -k6);
            opState = k7 % 128;
            switch (k7 % 2 != 0 ? 1 : 0) {
                case 1:
                    {
                        int k8 = 2 >> 4;
                        break;
                    }
                default:
                    {
                        int k8 = 2 % 2;
                        break;
                    }
            }
            int k8 = opCounter;
            int k9 = -57;
            int k10 = ((k8 | -k9) << 1) - (k8 ^ -k9);
            opState = k10 % 128;
            l4: {
                Throwable ex;
                switch (k10 % 2 != 0 ? 19 : 69) {
                    case 69:
                        try {
                            // Same pattern for target: cleared on success or failure, with a
                            // failed dispose rethrown after the field is set to null.
                            target.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        target = null;
                        break l4;
                    default:
                        try {
                            target.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        target = null;
                        try {
                            int k11 = 38 / 0;
                            break l4;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                }
                target = null;
                throw ex;
            }
            int k11 = 2 % 2;
            int k12 = opState;
            int k13 = k12 ^ ~39;
            int k14 = (k12 ^ 0x27) - ~-(-((k12 & 0x27) << 1)) - 1;
            opCounter = k14 % 128;
            l6: {
                Throwable ex;
                switch (k14 % 2 == 0 ? 88 : 87) {
                    case 88:
                        try {
                            // Same pattern for pointerBuffer, the last block of the group.
                            pointerBuffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        pointerBuffer = null;
                        try {
                            ((NativeBuffer4) null).superHashCode();
                            break l6;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                    default:
                        try {
                            pointerBuffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        pointerBuffer = null;
                        break l6;
                }
                pointerBuffer = null;
                throw ex;
            }
            int k15 = opCounter;
            int k16 = -59;
            int k17 = -k16;
            int k18 = k15 ^ ~k17;
            int k19 = -k16;
            int k20 = (k15 & k17) + (k15 ^ k19 | k15 & k19);
            opState = k20 % 128;
            switch (k20 % 2 != 0 ? 87 : 77) {
                case 77:
                    {
                        int k21 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int k21 = 2 << 4;
                        break;
                    }
            }
            // ~-(-89) is ~89, which is -90, so opCounter - (-90) - 1 leaves opCounter + 89.
            int k21 = opCounter - ~-(-89) - 1;
            opState = k21 % 128;
            if (k21 % 2 != 0) {}
        } catch (Throwable ex) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow, so the method
            // needs no throws clause.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Returns an eight-byte block holding size with each byte XORed against a running key. First
     * size is split into bytes, starting with the lowest at index 0. Then each byte is masked with
     * the low byte of k2, and k2 is mixed with that byte's original value. Finally the masked
     * bytes are joined back into a long, which is written at offset 0. initialize passes target's
     * address here to build pointerBuffer.
     */
    private NativeMemory createBuffer(long size) {
        try {
            int k = 2 % 2;
            // Fixed starting value of the running key k2 used in the second loop.
            int k1 = 1092298913;
            int k2 = 1092298913;
            int k3 = 0;
            // Destination block, sized for exactly one long.
            NativeMemory mem = new NativeMemory(Native.getNativeSize(long.class) * 1);
            // One slot per byte of a long: 8 / 1 = 8.
            byte[] raw = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            int k4 = 0;
            int k5 = opState;
            int k6 = -(0x49 & ~-1 | ~0 & ~73);
            int k7 = ((k5 | k6) << 1) - (k5 ^ k6);
            int k8 = (k7 & -1) + (k7 | -1);
            opCounter = k8 % 128;
            switch (k8 % 2 == 0 ? 65 : 55) {
                case 55:
                    {
                        int k9 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int k9 = 4 >>> 3;
                        break;
                    }
            }
            // First loop, while k4 is below 8, copies byte k4 of size into raw. Once k4 reaches 8
            // the switch takes the case 14 path, where the masking loop runs.
            while (true) {
                switch (k4 < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 84 : 14) {
                    case 14:
                        {
                            int k9 = 0;
                            int k10 = opState;
                            int k11 = ((k10 | 0x6f) << 1) - (k10 ^ 0x6f);
                            opCounter = k11 % 128;
                            switch (k11 % 2 == 0 ? 0 : 1) {
                                case 0:
                                    {
                                        int k12 = 4 * 2;
                                        break;
                                    }
                                default:
                                    {
                                        int k12 = 2 % 2;
                                        break;
                                    }
                            }
                            // Second loop: for k9 from 0 to 7 it XORs raw[k9] with the low byte of
                            // k2 and then advances k2. When k9 reaches 8 the case 1 path runs the
                            // joining loop.
                            while (true) {
                                switch (k9 < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 0 : 1) {
                                    case 1:
                                        {
                                            long l1 = 0L;
                                            int k12 = 0;
                                            int k13 = opState;
                                            int k14 = k13 ^ ~105;
                                            int k15 = (k13 & 0x69) - ~-(-(k13 ^ 0x69 | k13 & 0x69)) - 1;
                                            opCounter = k15 % 128;
                                            if (k15 % 2 == 0) {}
                                            int k16 = 2 % 2;
                                            while (true) {
                                                // Third loop, which joins the eight masked bytes of
                                                // raw into l1 and then stores l1.
                                                switch (k12 < Native.getNativeSize(long.class)
                                                        / Native.getNativeSize(byte.class) ? 0 : 1) {
                                                    case 0:
                                                        {
                                                            int k17 = opCounter;
                                                            int k18 = (k17 ^ 0xd) + ((k17 & 0xd) << 1);
                                                            opState = k18 % 128;
                                                            switch (k18 % 2 != 0 ? 11 : 44) {
                                                                case 11:
                                                                    {
                                                                        byte by = raw[k12];
                                                                        int k19 = ~(by & ~0) & (by | 0xffffffff);
                                                                        int k20 = ~(0x1c88 & k19) & (0x1c88 | k19);
                                                                        int k21 = 0x1c88 ^ ~by;
                                                                        l1 ^= (long) (0x1c88 & by) >>> (k12 >>> 56);
                                                                        int k22 = -~31;
                                                                        int k23 = (k12 ^ k22) + ((k12 & k22) << 1);
                                                                        k12 = (k23 ^ -1) + ((k23 & -1) << 1);
                                                                        break;
                                                                    }
                                                                default:
                                                                    {
                                                                        byte by = raw[k12];
                                                                        int k19 = by & ~-1 | ~0 & ~by;
                                                                        int k20 = 0xff & ~k19 | k19 & ~255;
                                                                        // Puts byte k12 back at bits 8*k12 to 8*k12+7, the
                                                                        // reverse of the split in the first loop. The 0xff &
                                                                        // by mask stops a negative byte from sign-extending
                                                                        // across the higher bits.
                                                                        l1 |= (long) (0xff & by) << k12 * 8;
                                                                        k12++;
                                                                        break;
                                                                    }
                                                            }
                                                            int k19 = 2 % 2;
                                                            continue;
                                                        }
                                                    default:
                                                        {
                                                            try {
                                                                Object[] os = new Object[2];
                                                                os[1] = l1;
                                                                os[0] = 0L;
                                                                // setLong is reached by reflection. If the invoked
                                                                // method throws, the catch below rethrows the
                                                                // wrapper's cause (the real exception) instead of
                                                                // the reflection wrapper; the other reflective calls
                                                                // in this class follow the same pattern.
                                                                NativeMemory.class.getMethod("setLong", long.class, long.class)
                                                                        .invoke(mem, os);
                                                            } catch (Throwable ex) {
                                                                Throwable cause = ex.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw ex;
                                                            }
                                                            int k17 = opCounter;
                                                            int k18 = -(-35);
                                                            int k19 = k17 - (k18 & ~-1 | ~0 & ~k18);
                                                            int k20 = (k19 & -1) + (k19 | -1);
                                                            opState = k20 % 128;
                                                            if (k20 % 2 != 0) {}
                                                            // The caller owns the returned block and must
                                                            // dispose it, which the release methods do through
                                                            // the field it is stored in.
                                                            return mem;
                                                        }
                                                }
                                            }
                                        }
                                    default:
                                        {
                                            int k12 = opState;
                                            int k13 = -115;
                                            int k14 = -k13;
                                            int k15 = k12 ^ ~k14;
                                            int k16 = k12 & k14;
                                            int k17 = -k13;
                                            int k18 = -(k12 ^ k17 | k12 & k17);
                                            int k19 = ((k16 | -k18) << 1) - (k16 ^ -k18);
                                            opCounter = k19 % 128;
                                            if (k19 % 2 == 0) {}
                                            // by is read before raw[k9] is overwritten below, so
                                            // the multiplier for the next key comes from the
                                            // unmasked byte.
                                            byte by = raw[k9];
                                            int k20 = by & ~-1 | ~0 & ~by;
                                            int k21 = ~(0xff & k20) & (0xff | k20);
                                            int k22 = 0xff ^ ~by;
                                            int k23 = 0xff & by;
                                            int k24 = ~-1;
                                            int k25 = k23 ^ ~k24;
                                            int k26 = k23 & k24;
                                            int k27 = k23 & ~-1 | ~0 & ~k23;
                                            int k28 = 0xffffffff ^ ~k27;
                                            int k29 = ~0 & k27;
                                            // The k23 to k30 steps reduce to k30 = ~(by & 0xff),
                                            // because k24 is 0 and every AND with it drops out. A
                                            // byte 0x05 gives k30 = -6.
                                            int k30 = k26 ^ k29 | k26 & k29;
                                            byte b1 = raw[k9];
                                            int k31 = ~(k2 & ~0) & (k2 | 0xffffffff);
                                            int k32 = ~(0xff & k31) & (0xff | k31);
                                            byte b2 = (byte) (0xff & k2);
                                            // (b1 & ~b2 | b2 & ~b1) is b1 ^ b2, so the stored byte
                                            // is the original byte XORed with the low byte of k2.
                                            raw[k9] = (byte) (b1 & ~b2 | b2 & ~b1);
                                            // k33 is k2 shifted left by k9 % 32. The k34 to k39
                                            // steps compute 32 - k9 % 32, and because + binds
                                            // tighter than >>>, the shift for k40 is that value
                                            // minus 1. For k9 = 3 that is a left shift by 3 and an
                                            // unsigned right shift by 28.
                                            int k33 = k2 << k9 % (Native.getNativeSize(int.class) * 8);
                                            int k34 = Native.getNativeSize(int.class) * 8;
                                            int k35 = -1;
                                            int k36 = (k34 & k35) + (k34 | k35);
                                            int k37 = -(k9 % (Native.getNativeSize(int.class) * 8));
                                            int k38 = k37 & ~-1 | ~0 & ~k37;
                                            int k39 = (k36 & -k38) + (k36 | -k38);
                                            int k40 = k2 >>> (k39 & -1) + (k39 | -1);
                                            // k33 ^ k40 | k33 & k40 is just k33 | k40. Multiplying
                                            // by k30 makes the next key depend on the byte just
                                            // processed, so each mask byte depends on the earlier
                                            // bytes of size.
                                            k2 = (k33 ^ k40 | k33 & k40) * k30;
                                            int k41 = k9 - ~76 - 1;
                                            // k9 + 76 followed by the add of -75 leaves k9 + 1.
                                            k9 = (k41 & -75) + (k41 | -75);
                                            int k42 = opCounter;
                                            int k43 = -87;
                                            int k44 = -k43;
                                            int k45 = ~(k42 & k44) & (k42 | k44);
                                            int k46 = -k43;
                                            int k47 = k42 ^ ~k46;
                                            int k48 = (k42 & k46) << 1;
                                            int k49 = (k45 ^ k48) + ((k45 & k48) << 1);
                                            opState = k49 % 128;
                                            if (k49 % 2 != 0) {}
                                            int k50 = 2 % 2;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        {
                            int k9 = opState;
                            int k10 = (k9 ^ 1) + ((k9 & 1) << 1);
                            opCounter = k10 % 128;
                            if (k10 % 2 == 0) {}
                            // (size & 255L << k4 * 8) >> k4 * 8 isolates byte k4, since << binds
                            // tighter than &. For size 0x1234 and k4 = 1 this is 0x1200 >> 8 =
                            // 0x12; the byte cast drops any sign bits from the arithmetic shift at
                            // k4 = 7.
                            raw[k4] = (byte) (int) ((size & 255L << k4 * 8) >> k4 * 8);
                            int k11 = k4 & ~-63 | ~0x3e & ~k4;
                            int k12 = k4 ^ ~-63;
                            int k13 = (k4 & ~0x3e) << 1;
                            int k14 = (k11 ^ k13) + ((k11 & k13) << 1);
                            int k15 = -(-64);
                            int k16 = ~(k15 & ~0) & (k15 | 0xffffffff);
                            int k17 = (k14 ^ -k16) + ((k14 & -k16) << 1);
                            // The k11 to k17 steps add 1 to k4. For k4 = 0, k11 is -63 and k13 is
                            // 0, so k17 is -63 + 65 = 2 and k4 becomes 2 - 1 = 1.
                            k4 = (k17 ^ -1) + ((k17 & -1) << 1);
                            int k18 = opCounter;
                            int k19 = k18 ^ ~15;
                            int k20 = (k18 & 0xf) - ~-(-(k18 ^ 0xf | k18 & 0xf)) - 1;
                            opState = k20 % 128;
                            switch (k20 % 2 != 0 ? 46 : 40) {
                                case 40:
                                    {
                                        int k21 = 2 % 2;
                                        continue;
                                    }
                                default:
                                    {
                                        int k21 = 2 >>> 4;
                                        continue;
                                    }
                            }
                        }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Builds the source/target/pointerBuffer group. Before each new block is assigned, any block
     * already in that field is disposed, so calling it again replaces the group. The order is
     * fixed: target needs source's address, and pointerBuffer needs target's address.
     */
    public void initialize() {
        try {
            int k = 2 % 2;
            int k1 = opCounter;
            int k2 = -15;
            int k3 = -k2;
            int k4 = k1 ^ ~k3;
            int k5 = k1 & k3;
            int k6 = -k2;
            int k7 = k1 ^ k6 | k1 & k6;
            int k8 = (k5 ^ k7) + ((k5 & k7) << 1);
            opState = k8 % 128;
            l1: {
                switch (k8 % 2 != 0 ? 12 : 98) {
                    case 98:
                        // Only an existing source is disposed. A null source jumps straight to the
                        // new allocation below.
                        switch (null != source ? 96 : 62) {
                            case 62:
                                break l1;
                            default:
                                break;
                        }
                        break;
                    default:
                        {
                            NativeMemory mem = source;
                            int k9;
                            try {
                                int length = ((Object[]) null).length;
                                k9 = null != mem ? 0 : 1;
                            } catch (Throwable ex) {
                                throw ex;
                            }
                            switch (k9) {
                                case 0:
                                    break;
                                default:
                                    break l1;
                            }
                            break;
                        }
                }
                int k9 = opCounter - ~-(0x15 & ~-1 | ~0 & ~21) - 1;
                int k10 = ((k9 | -1) << 1) - (k9 ^ -1);
                opState = k10 % 128;
                if (k10 % 2 != 0) {}
                try {
                    // The finally clears source even if dispose throws, so no later release
                    // disposes the same block a second time.
                    source.dispose();
                } finally {
                    source = null;
                }
                int k11 = opState;
                int k12 = -19;
                int k13 = (k11 & -k12) + (k11 | -k12);
                opCounter = k13 % 128;
                if (k13 % 2 == 0) {}
                int k14 = 2 % 2;
            }
            int k9 = Native.POINTER_SIZE * 1;
            int k10 = -sizeOffset;
            int k11 = -k10;
            int k12 = -k10;
            int k13 = k9 ^ ~k12;
            // (k9 & ~k11 | k11 & ~k9) + ((k9 & k12) << 1) is k9 + sizeOffset, so source gets the
            // pointer size plus 135 bytes (143 with eight-byte pointers).
            source = new NativeMemory((k9 & ~k11 | k11 & ~k9) + ((k9 & k12) << 1));
            // An earlier target is disposed and cleared before its replacement is made.
            switch (null != target ? 69 : 11) {
                case 69:
                    {
                        int k14 = opCounter;
                        int k15 = -(-77);
                        int k16 = -(~(k15 & ~0) & (k15 | 0xffffffff));
                        int k17 = (k14 & k16) + (k14 | k16);
                        int k18 = ((k17 | -1) << 1) - (k17 ^ -1);
                        opState = k18 % 128;
                        if (k18 % 2 != 0) {}
                        try {
                            target.dispose();
                        } finally {
                            target = null;
                        }
                        int k19 = opState;
                        int k20 = -3;
                        int k21 = (k19 | -k20) << 1;
                        int k22 = -k20;
                        int k23 = -(~(k19 & k22) & (k19 | k22));
                        int k24 = (k21 & k23) + (k21 | k23);
                        opCounter = k24 % 128;
                        if (k24 % 2 == 0) {}
                        int k25 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            target = new NativeMemory(Native.getNativeSize(long.class) * 1);
            NativeMemory mem = target;
            NativeMemory mem2 = source;
            long longValue;
            try {
                Object[] os = {mem2};
                // The static nativeValue method is invoked reflectively with source and returns a
                // long. pointerOffset is added to that long below.
                longValue = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // Address of the slot at pointerOffset in source, the same slot getPointer reads.
            long l = longValue + pointerOffset;
            Object obj;
            try {
                Object[] os = {l};
                // An object is built from that long through a constructor taking one long. Because
                // setPointer receives it next, it has to be a JNA Pointer.
                obj = Class.forName("").getDeclaredConstructor(long.class).newInstance(os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                Object[] os = new Object[2];
                os[1] = obj;
                os[0] = 0L;
                // Stores the slot's address in target at offset 0, so target's eight bytes point
                // into source.
                NativeMemory.class.getMethod("setPointer", long.class, Class.forName("")).invoke(mem, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // An earlier pointerBuffer is disposed and cleared before createBuffer makes the new
            // one.
            switch (null != pointerBuffer ? 0 : 1) {
                case 0:
                    {
                        int k14 = opState + 77;
                        opCounter = k14 % 128;
                        l7: {
                            Throwable ex;
                            switch (k14 % 2 == 0 ? 10 : 29) {
                                case 29:
                                    try {
                                        pointerBuffer.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    pointerBuffer = null;
                                    break l7;
                                default:
                                    try {
                                        pointerBuffer.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    pointerBuffer = null;
                                    try {
                                        int k15 = 5 / 0;
                                        break l7;
                                    } catch (Throwable ex2) {
                                        throw ex2;
                                    }
                            }
                            pointerBuffer = null;
                            throw ex;
                        }
                        int k15 = opState + 85;
                        opCounter = k15 % 128;
                        if (k15 % 2 == 0) {}
                        int k16 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            NativeMemory mem3 = target;
            long longValue1;
            try {
                Object[] os = {mem3};
                longValue1 = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // pointerBuffer gets the long that nativeValue returns for target, masked byte by byte
            // by createBuffer.
            pointerBuffer = createBuffer(longValue1);
            int k14 = opCounter;
            int k15 = -25;
            int k16 = -k15;
            int k17 = k14 & ~k16 | k16 & ~k14;
            int k18 = -k15;
            int k19 = k14 ^ ~k18;
            int k20 = -((k14 & k18) << 1);
            int k21 = ((k17 | -k20) << 1) - (k17 ^ -k20);
            opState = k21 % 128;
            if (k21 % 2 != 0) {}
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Returns the pointer stored in source at offset pointerOffset. While source is null it runs
     * initialize first, so the first call builds the whole first group before reading.
     */
    public Pointer getPointer() {
        try {
            int k = 2 % 2;
            int k1 = opCounter;
            int k2 = -41;
            int k3 = -k2;
            int k4 = (k1 ^ k3 | k1 & k3) << 1;
            int k5 = -k2;
            int k6 = k1 & ~k5 | k5 & ~k1;
            int k7 = (k4 ^ -k6) + ((k4 & -k6) << 1);
            opState = k7 % 128;
            l1: {
                switch (k7 % 2 != 0 ? 1 : 0) {
                    case 0:
                        switch (null == source ? 30 : 7) {
                            case 30:
                                break;
                            default:
                                break l1;
                        }
                        break;
                    default:
                        {
                            NativeMemory mem = source;
                            int k8;
                            try {
                                int length = ((Object[]) null).length;
                                k8 = null == mem ? 21 : 85;
                            } catch (Throwable ex) {
                                throw ex;
                            }
                            switch (k8) {
                                case 21:
                                    break;
                                default:
                                    break l1;
                            }
                            break;
                        }
                }
                // initialize also replaces target and pointerBuffer, so after this call all three
                // fields of the first group are set.
                initialize();
                int k8 = opState;
                int k9 = ~(k8 & 0x5f) & (k8 | 0x5f);
                int k10 = k8 ^ ~95;
                int k11 = (k8 & 0x5f) << 1;
                int k12 = ((k9 | k11) << 1) - (k9 ^ k11);
                opCounter = k12 % 128;
                switch (k12 % 2 == 0 ? 49 : 25) {
                    case 49:
                        {
                            int k13 = 5 - (4 & ~-1 | ~0 & ~4);
                            int k14 = -1;
                            int k15 = (k13 & k14) + (k13 | k14);
                            break;
                        }
                    default:
                        {
                            int k13 = 2 % 2;
                            break;
                        }
                }
            }
            NativeMemory mem = source;
            int k8 = 0 - ~-~-(-pointerOffset) - 1;
            int k9 = -1;
            // k8 works out to pointerOffset + 1, and (k8 ^ -1) + ((k8 & -1) << 1) is ~k8 + 2*k8 =
            // k8 - 1. So the offset read is 96.
            long l = (k8 ^ k9) + ((k8 & k9) << 1);
            Pointer pointer;
            try {
                Object[] os = {l};
                // Memory.getPointer reads the slot that target's address refers to. Nothing in
                // this class writes that slot; only its address is stored in target.
                pointer = (Pointer) NativeMemory.class.getMethod("getPointer", long.class).invoke(mem, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int k10 = opCounter + 19;
            opState = k10 % 128;
            switch (k10 % 2 != 0 ? 13 : 51) {
                case 51:
                    return pointer;
                default:
                    try {
                        ((NativeBuffer4) null).superHashCode();
                        return pointer;
                    } catch (Throwable ex) {
                        throw ex;
                    }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Disposes buffer, scratch and data in that order and clears each field even when dispose
     * throws. There are no null checks, so the method expects the full group allocate builds.
     * releaseAll calls it only when buffer is non-null.
     */
    protected void releaseSecondary() {
        try {
            int k = 2 % 2;
            int k1 = opState;
            int k2 = k1 ^ ~77;
            int k3 = (k1 & 0x4d) - ~-(-(k1 ^ 0x4d | k1 & 0x4d)) - 1;
            opCounter = k3 % 128;
            l1: {
                Throwable ex;
                switch (k3 % 2 == 0 ? 1 : 0) {
                    case 0:
                        try {
                            buffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        buffer = null;
                        break l1;
                    default:
                        try {
                            buffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        buffer = null;
                        try {
                            ((NativeBuffer4) null).superHashCode();
                            break l1;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                }
                buffer = null;
                throw ex;
            }
            int k4 = 2 % 2;
            int k5 = opCounter;
            // (k5 ^ 0x6d) - ~((k5 & 0x6d) << 1) - 1 equals k5 + 0x6d, because -~x - 1 is x.
            int k6 = (k5 ^ 0x6d) - ~((k5 & 0x6d) << 1) - 1;
            opState = k6 % 128;
            if (k6 % 2 != 0) {}
            try {
                // The finally clears scratch even if dispose throws. If it does throw, data below
                // is not disposed.
                scratch.dispose();
            } finally {
                scratch = null;
            }
            // ~-(-5) is ~5, which is -6, so opState + 6 - 1 gives opState + 5.
            int k7 = opState - ~-(-5) - 1;
            opCounter = k7 % 128;
            if (k7 % 2 == 0) {}
            int k8 = 2 % 2;
            int k9 = opCounter;
            int k10 = -77;
            int k11 = -k10;
            int k12 = (k9 ^ k11 | k9 & k11) << 1;
            int k13 = -k10;
            int k14 = -(~(k9 & k13) & (k9 | k13));
            int k15 = ((k12 | k14) << 1) - (k12 ^ k14);
            opState = k15 % 128;
            if (k15 % 2 != 0) {}
            try {
                // data is the last block of the group, and its field is cleared on success or
                // failure.
                data.dispose();
            } finally {
                data = null;
            }
            int k16 = opCounter;
            int k17 = -5;
            int k18 = (k16 ^ -k17) + ((k16 & -k17) << 1);
            opState = k18 % 128;
            if (k18 % 2 != 0) {}
            int k19 = 2 % 2;
            int k20 = opCounter;
            int k21 = -11;
            int k22 = (k20 & -k21) + (k20 | -k21);
            opState = k22 % 128;
            switch (k22 % 2 != 0 ? 68 : 73) {
                case 73:
                    return;
                default:
                    try {
                        int k23 = 85 / 0;
                        return;
                    } catch (Throwable ex) {
                        throw ex;
                    }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Returns an eight-byte block holding size XORed with a fixed constant. The constant has no
     * bits above bit 31, so only the low 32 bits of size change. allocate passes scratch's address
     * here to build data.
     */
    private NativeMemory createLongBuffer(long size) {
        try {
            int k = 2 % 2;
            int k1 = 1300710346;
            NativeMemory mem = new NativeMemory(Native.getNativeSize(long.class) * 1);
            // XOR is its own inverse, so applying the same constant to the stored value gives size
            // back.
            long l1 = size ^ 0x4d8743caL;
            try {
                Object[] os = new Object[2];
                os[1] = l1;
                os[0] = 0L;
                // setLong at offset 0 fills the whole eight-byte block.
                NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(mem, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int k2 = opCounter;
            int k3 = (~(k2 & 0xd) & (k2 | 0xd)) - ~((k2 & 0xd) << 1) - 1;
            opState = k3 % 128;
            switch (k3 % 2 != 0 ? 98 : 52) {
                case 98:
                    try {
                        int length = ((Object[]) null).length;
                        return mem;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                default:
                    return mem;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Sizes the buffer/scratch/data group for count bytes. buffer gets count + headerSize bytes,
     * scratch holds buffer's address plus valueOffset, and data holds scratch's address passed
     * through createLongBuffer. Each field's earlier block is disposed first, so a second call
     * replaces the whole group. writeBytes calls it before every copy, which discards any earlier
     * contents.
     */
    public void allocate(int count) {
        try {
            int k = 2 % 2;
            int k2 = opCounter;
            int k3 = -31;
            int k4 = -k3;
            int k5 = ((k2 ^ k4 | k2 & k4) << 1) - ~-(k2 ^ -k3) - 1;
            opState = k5 % 128;
            if (k5 % 2 != 0) {}
            capacity = count;
            switch (null != buffer ? 0 : 1) {
                case 0:
                    {
                        int k6 = opCounter;
                        int k7 = -29;
                        int k8 = k6 & -k7;
                        int k9 = -k7;
                        int k10 = k6 ^ k9 | k6 & k9;
                        int k11 = (k8 ^ k10) + ((k8 & k10) << 1);
                        opState = k11 % 128;
                        l2: {
                            Throwable ex;
                            switch (k11 % 2 != 0 ? 22 : 44) {
                                case 22:
                                    try {
                                        buffer.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    buffer = null;
                                    try {
                                        ((NativeBuffer4) null).superHashCode();
                                        break l2;
                                    } catch (Throwable ex2) {
                                        throw ex2;
                                    }
                                default:
                                    try {
                                        buffer.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    buffer = null;
                                    break l2;
                            }
                            buffer = null;
                            throw ex;
                        }
                        int k12 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            // Native.getNativeSize(byte.class) is 1, so count 20 gives a 147-byte buffer. A
            // negative count that makes the sum zero or less fails in the Memory constructor.
            buffer = new NativeMemory(Native.getNativeSize(byte.class) * count + headerSize);
            switch (null != scratch ? 85 : 45) {
                case 85:
                    {
                        int k6 = opCounter;
                        int k7 = k6 ^ ~7;
                        int k8 = (~(k6 & 7) & (k6 | 7)) + ((k6 & 7) << 1);
                        opState = k8 % 128;
                        l5: {
                            Throwable ex;
                            switch (k8 % 2 != 0 ? 64 : 97) {
                                case 97:
                                    try {
                                        scratch.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    scratch = null;
                                    break l5;
                                default:
                                    try {
                                        scratch.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    scratch = null;
                                    try {
                                        int length = ((Object[]) null).length;
                                        break l5;
                                    } catch (Throwable ex2) {
                                        throw ex2;
                                    }
                            }
                            scratch = null;
                            throw ex;
                        }
                        int k9 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            // Eight-byte block that will carry one pointer.
            scratch = new NativeMemory(Native.getNativeSize(long.class) * 1);
            NativeMemory mem = scratch;
            NativeMemory mem2 = buffer;
            long longValue;
            try {
                Object[] os = {mem2};
                longValue = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // Address of the string area inside buffer, the same offset writeBytes copies to.
            long l = longValue + valueOffset;
            Object obj;
            try {
                Object[] os = {l};
                // Built the same way as in initialize: a Pointer made from the computed address.
                obj = Class.forName("").getDeclaredConstructor(long.class).newInstance(os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                Object[] os = new Object[2];
                os[1] = obj;
                os[0] = 0L;
                // scratch now points at buffer plus valueOffset.
                NativeMemory.class.getMethod("setPointer", long.class, Class.forName("")).invoke(mem, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            switch (null != data ? 0 : 1) {
                case 1:
                    break;
                default:
                    {
                        int k6 = opState;
                        int k7 = -65;
                        int k8 = -k7;
                        int k9 = k6 ^ ~k8;
                        int k10 = -k7;
                        int k11 = (k6 & k8) - ~-(-(k6 ^ k10 | k6 & k10)) - 1;
                        opCounter = k11 % 128;
                        l8: {
                            Throwable ex;
                            switch (k11 % 2 == 0 ? 21 : 94) {
                                case 21:
                                    try {
                                        data.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    data = null;
                                    try {
                                        ((NativeBuffer4) null).superHashCode();
                                        break l8;
                                    } catch (Throwable ex2) {
                                        throw ex2;
                                    }
                                default:
                                    try {
                                        data.dispose();
                                    } catch (Throwable ex2) {
                                        ex = ex2;
                                        break;
                                    }
                                    data = null;
                                    break l8;
                            }
                            data = null;
                            throw ex;
                        }
                        int k12 = opState;
                        int k13 = ((k12 ^ 0x79 | k12 & 0x79) << 1) - (k12 ^ 0x79);
                        opCounter = k13 % 128;
                        if (k13 % 2 == 0) {}
                        int k14 = 2 % 2;
                        break;
                    }
            }
            NativeMemory mem3 = scratch;
            long longValue1;
            try {
                Object[] os = {mem3};
                longValue1 = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // data is made from scratch's address, so it changes whenever allocate replaces
            // scratch.
            data = createLongBuffer(longValue1);
            int k6 = opCounter;
            int k7 = ((k6 ^ 0x3f | k6 & 0x3f) << 1) - ~-(k6 ^ 0x3f) - 1;
            opState = k7 % 128;
            if (k7 % 2 != 0) {}
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Encodes s in the JVM's default charset and passes it to writeBytes, so the bytes stored
     * depend on the platform encoding.
     */
    public void writeString(String s) throws IOException {
        int k = 2 % 2;
        int k1 = opCounter;
        int k2 = ~51;
        // ~51 is -52, so (k1 ^ 52) + ((k1 & 52) << 1) - 1 gives k1 + 51.
        int k3 = (k1 ^ -k2) + ((k1 & -k2) << 1) - 1;
        opState = k3 % 128;
        switch (k3 % 2 != 0 ? 1 : 0) {
            case 1:
                // writeBytes reallocates the buffer group, so a call here replaces any earlier
                // string.
                writeBytes(s, Charset.defaultCharset());
                try {
                    int k4 = 19 / 0;
                    break;
                } catch (Throwable ex) {
                    throw ex;
                }
            default:
                writeBytes(s, Charset.defaultCharset());
                break;
        }
        int k4 = opCounter;
        int k5 = k4 ^ ~111;
        int k6 = k4 & 0x6f;
        int k7 = k4 ^ 0x6f | k4 & 0x6f;
        int k8 = (k6 ^ k7) + ((k6 & k7) << 1);
        opState = k8 % 128;
        if (k8 % 2 != 0) {}
    }

    /**
     * Encodes s with charset, rebuilds the buffer group through allocate, copies the bytes into
     * buffer starting at valueOffset, and writes a zero byte right after them. A null s throws
     * NullPointerException from getBytes before anything is allocated.
     */
    protected void writeBytes(String s, Charset charset) throws IOException {
        try {
            int k = 2 % 2;
            int k1 = opCounter;
            int k2 = ((k1 | 0xf) << 1) - (k1 ^ 0xf);
            opState = k2 % 128;
            switch (k2 % 2 != 0 ? 0 : 1) {
                case 1:
                    {
                        // An empty string still allocates a region and gets its terminator at
                        // valueOffset.
                        byte[] bytes = s.getBytes(charset);
                        int length = bytes.length;
                        int k3 = length ^ ~1;
                        int k4 = length & 1;
                        int k5 = -(length ^ 1 | length & 1);
                        // The k3 to k5 steps give length + 1, because -k5 is length | 1. For 6
                        // bytes, (6 & 1) + (6 | 1) = 0 + 7 = 7; for 5 bytes, 1 + 5 = 6.
                        allocate((k4 & -k5) + (k4 | -k5));
                        NativeMemory mem = buffer;
                        int k6 = -valueOffset;
                        // (0 ^ 90) + 0 is valueOffset, the address scratch points at.
                        long l = (0 ^ -k6) + ((0 & -k6) << 1);
                        int length1 = bytes.length;
                        try {
                            Object[] os = new Object[4];
                            os[3] = length1;
                            os[2] = 0;
                            os[1] = bytes;
                            os[0] = l;
                            // Memory.write(offset, bytes, 0, length) copies the whole array. The
                            // buffer of length + 1 + headerSize bytes holds it with the
                            // terminator.
                            NativeMemory.class.getMethod("write", long.class, byte[].class, int.class, int.class).invoke(mem, os);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        NativeMemory mem2 = buffer;
                        // Position of the terminator. For 6 bytes it is 96, inside the 134-byte
                        // buffer.
                        long l1 = bytes.length + valueOffset;
                        try {
                            Object[] os = new Object[2];
                            os[1] = (byte) 0;
                            os[0] = l1;
                            NativeMemory.class.getMethod("setByte", long.class, byte.class).invoke(mem2, os);
                            break;
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                    }
                default:
                    {
                        byte[] bytes = s.getBytes(charset);
                        // In this branch, bytes.length - ~0 - 1 is just the length, so allocate
                        // gets exactly the byte count.
                        allocate(bytes.length - ~-(-0) - 1);
                        NativeMemory mem = buffer;
                        int k3 = -valueOffset;
                        long l = (0 & k3) + (0 ^ k3 | 0 & k3);
                        int length = bytes.length;
                        try {
                            Object[] os = new Object[4];
                            os[3] = length;
                            os[2] = 0;
                            os[1] = bytes;
                            os[0] = l;
                            NativeMemory.class.getMethod("write", long.class, byte[].class, int.class, int.class).invoke(mem, os);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        NativeMemory mem2 = buffer;
                        int length1 = bytes.length;
                        int k4 = valueOffset;
                        // ((length1 | k4) << 1) - (length1 ^ k4) is length + valueOffset, the same
                        // terminator position as in the other branch.
                        long l1 = ((length1 | k4) << 1) - (length1 ^ k4);
                        try {
                            Object[] os = new Object[2];
                            os[1] = (byte) 0;
                            os[0] = l1;
                            NativeMemory.class.getMethod("setByte", long.class, byte.class).invoke(mem2, os);
                            break;
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                    }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Disposes tempBuffer, tempScratch and tempData in that order and clears each field even when
     * dispose throws. Like the other release methods, it has no null checks and expects the full
     * group readInt builds. releaseAll calls it only when tempBuffer is non-null.
     */
    protected void releaseTemp() {
        try {
            int k = 2 % 2;
            int k1 = opCounter;
            int k2 = k1 ^ ~35;
            int k3 = (~(k1 & 0x23) & (k1 | 0x23)) - ~-(-((k1 & 0x23) << 1)) - 1;
            opState = k3 % 128;
            l1: {
                Throwable ex;
                switch (k3 % 2 != 0 ? 99 : 54) {
                    case 54:
                        try {
                            tempBuffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        tempBuffer = null;
                        break l1;
                    default:
                        try {
                            tempBuffer.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        tempBuffer = null;
                        try {
                            int k4 = 22 / 0;
                            break l1;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                }
                tempBuffer = null;
                throw ex;
            }
            int k4 = 2 % 2;
            int k5 = opCounter;
            int k6 = -85;
            int k7 = -k6;
            int k8 = k5 ^ ~k7;
            int k9 = k5 & k7;
            int k10 = -k6;
            int k11 = -(k5 ^ k10 | k5 & k10);
            int k12 = (k9 ^ -k11) + ((k9 & -k11) << 1);
            opState = k12 % 128;
            if (k12 % 2 != 0) {}
            // The finally clears tempScratch whether or not dispose throws.
            try {
                tempScratch.dispose();
            } finally {
                tempScratch = null;
            }
            int k13 = opState;
            int k14 = -57;
            int k15 = ((k13 | -k14) << 1) - (k13 ^ -k14);
            opCounter = k15 % 128;
            switch (k15 % 2 == 0 ? 30 : 40) {
                case 30:
                    {
                        int k16 = -3;
                        int k17 = (2 ^ k16 | 2 & k16) << 1;
                        int k18 = -(2 & ~k16 | k16 & ~2);
                        int k19 = ((k17 | k18) << 1) - (k17 ^ k18);
                        break;
                    }
                default:
                    {
                        int k16 = 2 % 2;
                        break;
                    }
            }
            int k16 = opState;
            int k17 = k16 ^ 0x33;
            int k18 = k16 ^ ~51;
            int k19 = (k16 & 0x33) << 1;
            int k20 = ((k17 | k19) << 1) - (k17 ^ k19);
            opCounter = k20 % 128;
            l4: {
                Throwable ex;
                switch (k20 % 2 == 0 ? 86 : 63) {
                    case 63:
                        try {
                            // Last block of the group, cleared after dispose succeeds or fails.
                            tempData.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        tempData = null;
                        break l4;
                    default:
                        try {
                            tempData.dispose();
                        } catch (Throwable ex2) {
                            ex = ex2;
                            break;
                        }
                        tempData = null;
                        try {
                            int k21 = 31 / 0;
                            break l4;
                        } catch (Throwable ex2) {
                            throw ex2;
                        }
                }
                tempData = null;
                throw ex;
            }
            int k21 = opState;
            int k22 = -35;
            int k23 = -k22;
            int k24 = -k22;
            int k25 = ((k21 ^ k23 | k21 & k23) << 1) - ~-(~(k21 & k24) & (k21 | k24)) - 1;
            opCounter = k25 % 128;
            switch (k25 % 2 == 0 ? 43 : 60) {
                case 43:
                    {
                        int k26 = 4 << 4;
                        break;
                    }
                default:
                    {
                        int k26 = 2 % 2;
                        break;
                    }
            }
            int k26 = opCounter;
            int k27 = ((k26 | 0x71) << 1) - (k26 ^ 0x71);
            opState = k27 % 128;
            if (k27 % 2 != 0) {}
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Same shape as createLongBuffer, with a different fixed constant. readInt passes
     * tempScratch's address here to build tempData.
     */
    private NativeMemory createKeyedBuffer(long size) {
        try {
            int k = 2 % 2;
            int k1 = 1164034082;
            NativeMemory mem = new NativeMemory(Native.getNativeSize(long.class) * 1);
            // Only the low 32 bits of size are flipped, since the constant has no higher bits set.
            long l1 = size ^ 0x4561c022L;
            try {
                Object[] os = new Object[2];
                os[1] = l1;
                os[0] = 0L;
                NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(mem, os);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int k2 = opState;
            int k3 = -89;
            int k4 = -k3;
            int k5 = (k2 ^ k4 | k2 & k4) << 1;
            int k6 = -k3;
            int k7 = ~(k2 & k6) & (k2 | k6);
            int k8 = (k5 & -k7) + (k5 | -k7);
            opCounter = k8 % 128;
            if (k8 % 2 == 0) {}
            return mem;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Needs pointerBuffer and data, which only initialize and allocate set; otherwise it throws an
     * IOException whose message comes from decodeString. Each call rebuilds the temp group: a
     * 109-byte tempBuffer, tempScratch pointing at tempBuffer plus intOffset, and tempData from
     * tempScratch's address. It then calls the native function and returns the int at intOffset.
     * releaseAll nulls both required fields, so a call after releaseAll ends in the IOException.
     */
    public int readInt() throws IOException {
        try {
            int k = 2 % 2;
            int k1 = opState;
            int k2 = k1 ^ ~105;
            int k3 = (k1 & 0x69) + (k1 ^ 0x69 | k1 & 0x69);
            opCounter = k3 % 128;
            if (k3 % 2 == 0) {}
            // A null pointerBuffer falls through to the IOException at the end, and so does a null
            // data inside.
            switch (pointerBuffer != null ? 0 : 1) {
                case 1:
                    break;
                default:
                    {
                        int k4 = opCounter;
                        int k5 = -65;
                        int k6 = -k5;
                        int k7 = -k5;
                        int k8 = k4 ^ ~k7;
                        int k9 = (k4 & ~k6 | k6 & ~k4) + ((k4 & k7) << 1);
                        opState = k9 % 128;
                        if (k9 % 2 != 0) {}
                        // Second requirement: only with data set does the method reach the
                        // allocations and the native call.
                        if (data != null) {
                            int k10 = opState;
                            int k11 = -103;
                            int k12 = -k11;
                            int k13 = -k11;
                            int k14 = k10 ^ ~k13;
                            int k15 = (~(k10 & k12) & (k10 | k12)) + ((k10 & k13) << 1);
                            opCounter = k15 % 128;
                            if (k15 % 2 == 0) {}
                            int k16 = 2 % 2;
                            int k17 = opState;
                            int k18 = k17 ^ ~63;
                            int k19 = (k17 & ~63 | 0x3f & ~k17) - ~((k17 & 0x3f) << 1) - 1;
                            opCounter = k19 % 128;
                            l2: {
                                switch (k19 % 2 == 0 ? 1 : 0) {
                                    case 1:
                                        {
                                            NativeMemory mem = tempBuffer;
                                            int k20;
                                            try {
                                                ((NativeBuffer4) null).superHashCode();
                                                k20 = null != mem ? 1 : 0;
                                            } catch (Throwable ex) {
                                                throw ex;
                                            }
                                            switch (k20) {
                                                case 1:
                                                    break;
                                                default:
                                                    break l2;
                                            }
                                            break;
                                        }
                                    default:
                                        // A tempBuffer left from an earlier readInt is disposed
                                        // before a new one is made, so each call starts with fresh
                                        // blocks.
                                        switch (null != tempBuffer ? 0 : 1) {
                                            case 1:
                                                break l2;
                                            default:
                                                break;
                                        }
                                        break;
                                }
                                try {
                                    tempBuffer.dispose();
                                } finally {
                                    tempBuffer = null;
                                }
                                int k20 = opState + 101;
                                opCounter = k20 % 128;
                                switch (k20 % 2 == 0 ? 45 : 70) {
                                    case 45:
                                        {
                                            int k21 = 5 << 4;
                                            break;
                                        }
                                    default:
                                        {
                                            int k21 = 2 % 2;
                                            break;
                                        }
                                }
                            }
                            int k20 = Native.getNativeSize(int.class) * 1;
                            int k21 = intSize;
                            // int size - ~intSize - 1 is int size + intSize, so tempBuffer is 4 +
                            // 105 = 109 bytes.
                            tempBuffer = new NativeMemory(k20 - (k21 & ~-1 | ~0 & ~k21) - 1);
                            switch (null != tempScratch ? 1 : 0) {
                                case 0:
                                    break;
                                default:
                                    {
                                        int k22 = opState + 73;
                                        opCounter = k22 % 128;
                                        l8: {
                                            Throwable ex;
                                            switch (k22 % 2 == 0 ? 78 : 34) {
                                                case 78:
                                                    try {
                                                        tempScratch.dispose();
                                                    } catch (Throwable ex2) {
                                                        ex = ex2;
                                                        break;
                                                    }
                                                    tempScratch = null;
                                                    try {
                                                        int k23 = 49 / 0;
                                                        break l8;
                                                    } catch (Throwable ex2) {
                                                        throw ex2;
                                                    }
                                                default:
                                                    try {
                                                        tempScratch.dispose();
                                                    } catch (Throwable ex2) {
                                                        ex = ex2;
                                                        break;
                                                    }
                                                    tempScratch = null;
                                                    break l8;
                                            }
                                            tempScratch = null;
                                            throw ex;
                                        }
                                        int k23 = 2 % 2;
                                        break;
                                    }
                            }
                            // Fresh eight-byte block for the pointer to the result slot, made
                            // after the previous tempScratch was disposed.
                            tempScratch = new NativeMemory(Native.getNativeSize(long.class) * 1);
                            NativeMemory mem = tempScratch;
                            NativeMemory mem2 = tempBuffer;
                            long longValue;
                            try {
                                Object[] os = {mem2};
                                longValue = (Long) Class.forName("")
                                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            // Address of the int at intOffset inside tempBuffer. tempScratch
                            // stores it.
                            long l = longValue + intOffset;
                            Object obj;
                            try {
                                Object[] os = {l};
                                // Builds the Pointer for that address, as in initialize and
                                // allocate.
                                obj = Class.forName("").getDeclaredConstructor(long.class)
                                        .newInstance(os);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            try {
                                Object[] os = new Object[2];
                                os[1] = obj;
                                os[0] = 0L;
                                // tempScratch now points at the result slot in tempBuffer.
                                NativeMemory.class.getMethod("setPointer", long.class, Class.forName(""))
                                        .invoke(mem, os);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            switch (null != tempData ? 62 : 0) {
                                case 62:
                                    {
                                        int k22 = opState;
                                        int k23 = k22 ^ ~13;
                                        int k24 = k22 & 0xd;
                                        int k25 = -(k22 | 0xd);
                                        int k26 = ((k24 | -k25) << 1) - (k24 ^ -k25);
                                        opCounter = k26 % 128;
                                        if (k26 % 2 == 0) {}
                                        try {
                                            tempData.dispose();
                                        } finally {
                                            tempData = null;
                                        }
                                        int k27 = opState;
                                        int k28 = -(0x1d & ~-1 | ~0 & ~29);
                                        int k29 = (k27 & k28) + (k27 | k28);
                                        int k30 = -1;
                                        int k31 = ((k29 | k30) << 1) - (k29 ^ k30);
                                        opCounter = k31 % 128;
                                        if (k31 % 2 == 0) {}
                                        int k32 = 2 % 2;
                                        break;
                                    }
                                default:
                                    break;
                            }
                            NativeMemory mem3 = tempScratch;
                            long longValue1;
                            try {
                                Object[] os = {mem3};
                                longValue1 = (Long) Class.forName("")
                                        .getMethod("nativeValue", Class.forName("")).invoke(null, os);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            // tempData is made from the address of the tempScratch just built, so
                            // it must come after tempScratch is filled.
                            tempData = createKeyedBuffer(longValue1);
                            // Passes the three eight-byte blocks to the native function. Each
                            // holds a value derived from an address in this instance's memory.
                            NativeBridge.Library._KtGpiBpRci4fZtkfPrcrAGsRsyKa3D5GWPpFGh41bM39oG8BvuiVh6(tempData, pointerBuffer, data);
                            NativeMemory mem4 = tempBuffer;
                            long l1 = intOffset;
                            int intValue;
                            try {
                                Object[] os = {l1};
                                // Reads the int at intOffset in tempBuffer after the native call
                                // returns. This is the location tempScratch points at, and its
                                // value is the method's result.
                                intValue = (Integer) NativeMemory.class.getMethod("getInt", long.class).invoke(mem4, os);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            int k23 = opState;
                            int k24 = k23 & ~63 | 0x3f & ~k23;
                            int k25 = k23 ^ ~63;
                            int k26 = (k23 & 0x3f) << 1;
                            int k27 = (k24 ^ k26) + ((k24 & k26) << 1);
                            opCounter = k27 % 128;
                            if (k27 % 2 == 0) {}
                            // The temp group stays allocated after returning; the next readInt or
                            // releaseTemp disposes it.
                            return intValue;
                        }
                        break;
                    }
            }
            // Reached when pointerBuffer or data is null.
            throw new IOException(decodeString("")
                    .intern());
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Releases each group whose first field is set: source for the initialize group, buffer for
     * the allocate group, tempBuffer for the readInt group. The release methods null their fields,
     * so a second releaseAll finds nothing to do. An exception from one release stops the groups
     * after it.
     */
    public void releaseAll() {
        int k = 2 % 2;
        int k1 = opCounter;
        int k2 = -91;
        int k3 = -k2;
        int k4 = (k1 ^ k3 | k1 & k3) << 1;
        int k5 = k1 ^ -k2;
        int k6 = (k4 & -k5) + (k4 | -k5);
        opState = k6 % 128;
        if (k6 % 2 != 0) {}
        // The first group goes first, and only when initialize built it.
        if (null != source) releaseBuffers();
        // The allocate group, which writeBytes also rebuilds on every write.
        if (null != buffer) releaseSecondary();
        // The readInt group last.
        if (null != tempBuffer) releaseTemp();
        int k7 = opState;
        int k8 = k7 & ~41 | 0x29 & ~k7;
        int k9 = k7 ^ ~41;
        int k10 = (k7 & 0x29) << 1;
        int k11 = (k8 ^ k10) + ((k8 & k10) << 1);
        opCounter = k11 % 128;
        if (k11 % 2 == 0) {}
    }

    /**
     * Decodes s two chars at a time. Each pair goes through TeaCipher.mixBlock with the four
     * static keys, and the code reads the pair array back, so it relies on mixBlock rewriting that
     * array in place. The decoded chars fill out at the same positions, and the first one gives
     * the length of the result, which starts at index 1.
     */
    private static String decodeString(String s) {
        Object obj = s;
        int k = 2 % 2;
        // A null s skips the conversion, leaving chars null, and then throws NullPointerException
        // at chars.length.
        if (obj != null) {
            int k1 = opState + 53;
            opCounter = k1 % 128;
            switch (k1 % 2 == 0 ? 0 : 1) {
                case 0:
                    obj = ((String) obj).toCharArray();
                    try {
                        int k2 = 20 / 0;
                        break;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                default:
                    obj = ((String) obj).toCharArray();
                    break;
            }
        }
        // s needs an even length; with an odd one, reading chars[k1 + 1] runs past the end on the
        // last pair.
        char[] chars = (char[]) obj;
        char[] out = new char[chars.length];
        int k1 = 0;
        // One reused two-char array, refilled for every pair before mixBlock.
        char[] pair = new char[2];
        int k2 = opState + 51;
        opCounter = k2 % 128;
        if (k2 % 2 == 0) {}
        int k3 = 2 % 2;
        while (true) {
            switch (k1 < chars.length ? 1 : 0) {
                case 1:
                    pair[0] = chars[k1];
                    pair[1] = chars[k1 + 1];
                    // The four keys go in a fixed order (A, B, C, D), which has to match the order
                    // mixBlock expects.
                    util.cipher2.TeaCipher.mixBlock(pair, keyA, keyB, keyC, keyD);
                    out[k1] = pair[0];
                    out[k1 + 1] = pair[1];
                    k1 += 2;
                    continue;
                default:
                    {
                        char c1 = out[0];
                        // new String(out, 1, c1) throws IndexOutOfBoundsException if c1 is larger
                        // than out.length - 1, so the decoded first char must fit the input
                        // length.
                        return new String(out, 1, c1);
                    }
            }
        }
    }

    /**
     * Sets the four keys for decodeString. The static initializer calls it before its first
     * decodeString, and nothing else in this class assigns the keys.
     */
    static void initKeys() {
        keyD = '\ub392';
        keyB = '\ub6f5';
        keyA = '\u7c5b';
        keyC = '\u1eec';
    }

    /**
     * Rethrows any throwable unchanged. The unchecked cast to T lets a checked exception leave
     * methods that do not declare it. It never returns normally; the RuntimeException return type
     * only lets callers write throw sneakyThrow(ex).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash code for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * JNA Memory block of a fixed size. As a non-static inner class, each block keeps a reference
     * to the NativeBuffer4 that created it, so that instance stays reachable while any of its
     * blocks is.
     */
    class NativeMemory extends Memory {
        /**
         * Shared by all NativeMemory blocks. Nothing shown changes counter, so each dispose
         * computes the same value for guard.
         */
        private static int guard = 0;
        private static int counter = 1;

        /**
         * Memory allocates size bytes of native memory, which the caller must release through
         * dispose.
         */
        public NativeMemory(long size) {
            super(size);
        }

        /**
         * Sets guard from counter and then frees the native block through Memory.dispose. The
         * owning field is cleared by the caller, not here.
         */
        @Override
        public void dispose() {
            int k = 2 % 2;
            int k1 = counter;
            int k2 = -~101;
            int k3 = (k1 & k2) + (k1 | k2);
            // With counter at 1, k3 is 1 + 102 = 103 and k4 is 103 - 1 = 102, so guard is 102. Its
            // parity is even, so the case 57 path, which only calls super.dispose, runs.
            int k4 = (k3 ^ -1) + ((k3 & -1) << 1);
            guard = k4 % 128;
            switch (k4 % 2 != 0 ? 91 : 57) {
                case 57:
                    // Frees the native memory. The release methods null their field right after,
                    // so the block is not used again.
                    super.dispose();
                    break;
                default:
                    super.dispose();
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable ex) {
                        throw ex;
                    }
            }
        }
    }
}
