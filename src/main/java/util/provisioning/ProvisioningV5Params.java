/*
 * Builds a protocol V5 provisioning response with a zero-filled 8-byte field, and checks per type
 * the data length against the encrypted block size. Error text comes from decode, which takes the
 * string length from its arguments or from a table and builds the chars as a running sum of table
 * deltas. It then turns the StringBuilder into a String through a method looked up by name on
 * Object. decodeMethodName builds that name from methodNameTable, and sneakyThrow lets decode
 * rethrow any Throwable without declaring it.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.util.Map;

public class ProvisioningV5Params extends ProvisioningResponse {
    private static int tableOffset;
    private static int lengthBias;
    private static int charBias;
    private static byte[] byteTable;
    private static short[] shortTable;
    private static int secondaryCounter;
    private static int primaryCounter;
    private static byte[] methodNameTable;
    private static int methodNameSeed;

    static {
        // initTables runs first, so methodNameTable and methodNameSeed are set before any other
        // static field here.
        initTables();
        secondaryCounter = 0;
        primaryCounter = 1;
        byteTable = new byte[]{};
        charBias = -943516587;
        lengthBias = 110;
        tableOffset = 366423619;
    }

    public ProvisioningV5Params(final byte aType, final int length, final int nChallenge, final int nKeyId,
                                final int keyRevision, final byte[] abSig, final byte[] abCounter,
                                final byte[] abKeyHash, final byte[] abEncryptedData, final byte[] abPadding,
                                final byte[] abCmac, final Map<String, String> map, final int authCounter) {
        // A fresh 8-byte zero array is created for every instance; it sits between keyRevision and
        // abSig in the superclass argument list.
        super(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion(),
                aType,
                length,
                nChallenge,
                nKeyId,
                keyRevision,
                new byte[8],
                abSig,
                abCounter,
                abKeyHash,
                abEncryptedData,
                abPadding,
                abCmac,
                map,
                authCounter);

        switch (aType) {
            case 1:
                if (abEncryptedData.length != 16) {
                    throw new IllegalArgumentException(decode((byte) 0, -92, (short) 89, -366423619, 943516660).intern());
                }

                if (length != 16) {
                    throw new IllegalArgumentException(decode((byte) 0, -92, (short) 89, -366423619, 943516660).intern());
                } else {
                }
                break;

            // Type 2 accepts the V3 pairs plus length 250 with a 256-byte block; type 1 still
            // needs 16 and 16, and other types are not checked.
            case 2:
                if (
                        (           (length == 20 &&  abEncryptedData.length == 32)
                                ||  (length == 32 &&    abEncryptedData.length == 32)
                                ||  (length == 64 && abEncryptedData.length == 64)
                                ||  (length == 250 && abEncryptedData.length == 250+6)
                        ) == false
                ) {
                    throw new IllegalArgumentException(decode((byte) 0, -92, (short) 89, -366423619, 943516660).intern());
                } else {
                }
                break;

            default:
                break;
        }
    }

    // Decodes an obfuscated string constant and returns it through a reflective call.
    private static String decode(byte xorKey, int lengthDelta, short charDelta, int tableIndex, int firstChar) {
        try {
            int zero = 2 % 2;
            final StringBuilder builder = new StringBuilder();
            int length;
            int fromTable;
            // The length is lengthDelta + lengthBias unless that sum is -1, in which case it is
            // read from byteTable or shortTable at tableIndex + tableOffset; the calls in this
            // class pass -92, giving 18, so fromTable stays 0.
            switch ((length = lengthDelta + lengthBias) == -1 ? 0 : 1) {
                case 1:
                    fromTable = 0;
                    break;
                default:
                    fromTable = 1;
                    break;
            }
            int readFromTable = fromTable;
            switch (fromTable != 0 ? 0 : 1) {
                case 1:
                    break;
                default:
                    {
                        if (byteTable != null) {
                            length = (byte) (byteTable[tableIndex + tableOffset] + lengthBias);
                            int byteStep = secondaryCounter + 7;
                            primaryCounter = byteStep % 128;
                            if (byteStep % 2 == 0) {
                                int evenFiller = 5 + 2;
                                break;
                            }
                            int oddFiller = 2 % 2;
                            break;
                        }
                        // shortTable is read only when byteTable is null, and the sum is narrowed
                        // back to short.
                        length = (short) (shortTable[tableIndex + tableOffset] + lengthBias);
                        int shortStep = secondaryCounter + 111;
                        primaryCounter = shortStep % 128;
                        if (shortStep % 2 == 0) {}
                        int shortFiller = 2 % 2;
                        break;
                    }
            }
            // A length of zero or less skips the char loop and leaves the builder empty.
            if (length > 0) {
                int step = secondaryCounter + 69;
                primaryCounter = step % 128;
                int base;
                int adjust;
                compute: {
                    // On an even counter step, base is (tableIndex % length + 2) / tableOffset; on
                    // an odd step it is tableIndex + length - 2 + tableOffset. With this class's
                    // arguments and length 18, the odd form gives 16 and the even form gives 0,
                    // since the small numerator is divided by tableOffset.
                    if (step % 2 == 0) {
                        base = (tableIndex % length + 2) / tableOffset;
                        switch (readFromTable != 0 ? 77 : 29) {
                            case 29:
                                adjust = 0;
                                break compute;
                            default:
                                break;
                        }
                    } else {
                        base = tableIndex + length - 2 + tableOffset;
                        switch (readFromTable != 0 ? 4 : 80) {
                            case 4:
                                break;
                            default:
                                adjust = 0;
                                break compute;
                        }
                    }
                    // adjust is 1 only when the length came from a table; otherwise both arms set
                    // it to 0, so position equals base for the calls in this class.
                    adjust = 1;
                    int adjustStep = primaryCounter + 99;
                    secondaryCounter = adjustStep % 128;
                    if (adjustStep % 2 != 0) {}
                    int adjustFiller = 2 % 2;
                }
                int position = base + adjust;
                byte mask = xorKey;
                // The first char is firstChar + charBias narrowed to char. Each later char adds
                // the next table byte plus charDelta, XORed with xorKey, to the previous char,
                // while position walks down the table.
                char c = (char) (firstChar + charBias);
                builder.append(c);
                int count = 1;
                while (true) {
                    switch (count < length ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            {
                                if (byteTable != null) {
                                    c += (byte) (byteTable[position--] + charDelta) ^ mask;
                                } else {
                                    c += (short) (shortTable[position--] + charDelta) ^ mask;
                                }
                                builder.append(c);
                                count++;
                                continue;
                            }
                    }
                    break;
                }
            }
            try {
                final Class<?> clz = Object.class;
                byte start = (byte) methodNameTable[0];
                byte nameLength = (byte) start;
                // The name from decodeMethodName is looked up on Object with no parameters and
                // invoked on the builder; the returned Object is cast to String.
                return (String) clz.getMethod(decodeMethodName(start, nameLength, (byte) nameLength), new Class<?>[0])
                        .invoke(builder, new Object[0]);
            } catch (final Throwable t) {
                // Reflective failures arrive wrapped, so a non-null cause is rethrown in place of
                // the wrapper, and a Throwable with no cause is rethrown as is.
                final Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
        }
        catch (final Throwable t) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    // Rebuilds a method name from the method name table.
    private static String decodeMethodName(short start, byte length, short seed) {
        // The name array holds 4 * length + 8 bytes. The first byte is 116 - 3 * seed, and each
        // next one is the previous value plus table[3 * start + 4 + k] plus 2, where k counts the
        // bytes already written; only the low 8 bits are stored. With length 1 the name is 12
        // chars long.
        byte[] table = methodNameTable;
        int size = 4 * length;
        size += 8;
        int value = 116 - 3 * seed;
        int index = 3 * start;
        index += 4;
        int position = -1;
        byte[] name = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = index;
            delta = size;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                name[position] = (byte) value;
                if (position == size) {
                    // new String(byte[], int) uses its second argument as the high byte of every
                    // char, so 0 maps each byte to the char with the same low 8 bits.
                    return new String(name, 0);
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            value = previous + delta + 2;
            index++;
            emit = true;
        }
    }

    private static void initTables() {
        methodNameTable = new byte[]{};
        methodNameSeed = 248;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown unchanged;
     * the RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
