package util.bits;

import util.cipher2.ModularMath;
import util.error.DecodeException;
import util.strings.AccessChecks;

class KeyedCipher extends ConfigTable {
    private Index.Slot cursor2 = new Index.Slot(-1, 4, decryptString((byte) 99, 12, "").intern(), -1, CODES);
    private int index = 0;
    private static char[] keyChars;
    private static char keyChar;

    public KeyedCipher() {
        this.mode = 3;
    }

    private static final int[] CODES = new int[]{
        4, 5, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21
    };

    @Override
    public void open(BitVector vector, boolean legacy) throws DecodeException {
        super.open(vector, legacy);
        int originalCount = super.count() + 5;
        if (originalCount == vector.length3()) {
            return;
        }
        buildChain(originalCount, vector);
    }

    private void buildChain(int start, BitVector vector) throws DecodeException {
        this.checkMode(start);
        this.emit(vector);
    }

    private void checkMode(int start) {
        this.cursor2.start = start;
        this.index = this.cursor2.size;
    }

    private void emit(BitVector vector) throws DecodeException {
        this.cursor2.resolve(vector);
    }

    int loadLegacyEntries() {
        return super.count() + index;
    }

    @Override
    protected int count() {
        return index;
    }

    @Override
    public int lookupName(String id) {
        return id.equals(decryptString((byte) 90, 10, "").intern()) ? resolveSelector() : super.lookupName(id);
    }

    private int resolveSelector() {
        int index;
        int entryCount = super.entryCount(cursor2);
        if (entryCount >= 0 && entryCount < 15) {
            index = cursor2.itemAt(entryCount);
        } else {
            try {
                Index.Slot slot = super.findEntry(decryptString((byte) 90, 10, "").intern());
                index = slot.itemAt(super.entryCount(slot));
            } catch (Exception e) {
                index = -1;
            }
        }
        // no-argument method of Object looked up by an encoded name and invoked on this
        Class clazz;
        try {
            byte byteKey = keyBytes[0];
            clazz = (Class) Object.class.getMethod(decodeKey(byteKey, (byte) (byteKey - 1), keyBytes[0]), null).invoke(this, null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        AccessChecks.guardClassLoad(false, clazz, decryptString((byte) 80, 18, "").intern() + index);
        return index;
    }

    @Override
    public BitVector find(BitVector output) throws DecodeException {
        BitVector selections = new BitVector();
        selections = super.find(output);
        if (initByteTable()) {
            selections = processChain(selections);
        }
        return selections;
    }

    @Override
    public void runAll() {
        super.runAll();
        // no-argument method of Object looked up by an encoded name and invoked on this
        Class clazz;
        try {
            byte byteKey = keyBytes[0];
            clazz = (Class) Object.class.getMethod(decodeKey(byteKey, (byte) (byteKey - 1), keyBytes[0]), null).invoke(this, null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        AccessChecks.guardClassLoad(false, clazz, decryptString((byte) 56, 7, "").intern());
        cursor2.reportState();
    }

    private boolean initByteTable() {
        return entryCount(cursor2) != -1;
    }

    private BitVector processChain(BitVector selections) {
        BitVector entries = new BitVector();
        entries.appendAll(selections);
        entries.writeBits(super.entryCount(cursor2), cursor2.size);
        index = cursor2.size;
        return entries;
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{
        };
        keyIndex = 145;
    }

    private static byte[] keyBytes;

    private static int keyIndex;

    // decodes an encoded name from keyBytes
    private static String decodeKey(int keyIndexInit1, int keyIndexInit2, byte keyIndexInit3) {
        int length = 3 * keyIndexInit3 + 8;
        int value = keyIndexInit1 + 103;
        byte[] key = keyBytes;
        int offset = keyIndexInit2 + 5;
        int layerIdx = 0;
        byte[] qr = new byte[length];
        int layerCode = 0;
        int layerDelta = 0;
        boolean layerState;
        if (key == null) {
            layerCode = length;
            layerDelta = value;
            layerState = false;
        } else {
            layerState = true;
        }
        while (true) {
            if (layerState) {
                qr[layerIdx++] = (byte) value;
                if (layerIdx == length) {
                    return new String(qr, 0x0);
                }
                layerCode = value;
                offset++;
                layerDelta = key[offset];
                layerState = false;
                continue;
            }
            value = layerCode + -layerDelta - 2;
            layerState = true;
        }
    }

    // decodes an encoded string pairwise through the keyChars table
    private static String decryptString(byte keyIndexInit1, int keyIndexInit2, String keyIndexInit3) {
        char[] ciphertext = keyIndexInit3 != null ? keyIndexInit3.toCharArray() : null;
        byte shift = keyIndexInit1;
        int length = keyIndexInit2;
        char[] table = keyChars;
        int size = length;
        char tableSize = keyChar;
        char[] input = ciphertext;
        char[] output = new char[size];
        // with an odd length the last char is only shifted
        if (size % 0x2 != 0) {
            size--;
            output[size] = (char) (input[size] - shift);
        }
        if (size > 1) {
            {
                for (int i = 0x0; i < size; i += 0x2) {
                    final char c1 = input[i], c2 = input[i + 0x1];
                    if (c1 == c2) {
                        output[i] = (char) (c1 - shift);
                        output[i + 0x1] = (char) (c2 - shift);
                        continue;
                    }
                    final int divisor = ModularMath.divide(c1, tableSize), mod1 = ModularMath.remainder(c1, tableSize), divisor1 = ModularMath.divide(c2, tableSize);
                    final int mod2 = ModularMath.remainder(c2, tableSize);
                    if (mod1 == mod2) {
                        {
                            final int decodedDivisor1 = ModularMath.wrapDecrement(divisor, tableSize), decodedDivisor2 = ModularMath.wrapDecrement(divisor1, tableSize);
                            final int ptr1 = ModularMath.multiplyAdd(decodedDivisor1, mod1, tableSize), ptr2 = ModularMath.multiplyAdd(decodedDivisor2, mod2, tableSize);
                            output[i] = table[ptr1];
                            output[i + 0x1] = table[ptr2];
                        }
                    } else if (divisor == divisor1) {
                        final int decodedMod1 = ModularMath.wrapDecrement(mod1, tableSize), decodedMod2 = ModularMath.wrapDecrement(mod2, tableSize);
                        {
                            final int ptr1 = ModularMath.multiplyAdd(divisor, decodedMod1, tableSize), ptr2 = ModularMath.multiplyAdd(divisor1, decodedMod2, tableSize);
                            output[i] = table[ptr1];
                            output[i + 0x1] = table[ptr2];
                        }
                    } else {
                        {
                            final int ptr1 = ModularMath.multiplyAdd(divisor, mod2, tableSize), ptr2 = ModularMath.multiplyAdd(divisor1, mod1, tableSize);
                            output[i] = table[ptr1];
                            output[i + 0x1] = table[ptr2];
                        }
                    }
                }
            }
        }
        return new String(output);
    }

    static void initEntries() {
        keyChars = new char[]{
        };
        keyChar = '\u0005';
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initKeyBytes();
        initEntries();
    }
}
