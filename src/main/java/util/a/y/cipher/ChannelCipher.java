/*
 * Assembles the arguments for one native block operation and returns its output. buildPayload
 * converts the string inputs to bytes using a charset name produced by decodeString. It replaces
 * absent optional inputs with empty arrays and zero lengths. It then passes everything, together
 * with the context, command set and random source handles, to NativeCipher.executeBlock. The
 * static initializer fills keyBytes before any decoding runs, and every Throwable leaves
 * buildPayload through rethrow.
 */
package util.a.y.cipher;

import com.welrotec.idp.mobile.core.IdpException;

import java.io.UnsupportedEncodingException;

import util.check.NativeChecks;
import util.check.SecureCodec;
import org.bouncycastle.crypto.CryptoException;
import util.sdk.core.handle.CipherContext;
import util.sdk.core.handle.CommandSet;
import util.oath.settings.NativeCipher;
import util.sdk.core.random.RandomSource;

/**
 * Подготовка аргументов и вызов нативной операции над блоком данных.
 */
public final class ChannelCipher {

    private static char[] DEFAULT_ARRAY_VALUE_M;
    private static long DEFAULT_ARRAY_VALUE_V;

    // keyBytes
    private static byte[] keyBytes;
    private static int keyBytesSeed;

    static {
        getBytesSet();
        DEFAULT_ARRAY_VALUE_V = -5972775484825930222L;
        DEFAULT_ARRAY_VALUE_M = new char[]{};
    }

    /**
     * Allocates a commandLength-byte working buffer and runs the native call. It returns a
     * separate copy of the first context[0] bytes, so the returned array is untouched when the
     * finally block clears the working buffer.
     */
    public static byte[] buildPayload(
            final CipherContext ctx,
            final CommandSet commands,
            final RandomSource rng,
            final int ideaCode,
            final int commandLength,
            final boolean encrypt,
            final String variableA,
            final int commandB,
            final String variableB,
            final int variableC,
            final byte[] variableD,
            final int variableE,
            final String variableF,
            byte[] variableG,
            final int variableH,
            final int variableI) throws CryptoException, IdpException {
        try {
            final byte[] command = new byte[commandLength];

            try {

                // Режим для нативного вызова: 1 при encrypt, иначе 0.
                final int intMode = encrypt ? 1 : 0;

                // Нативный вызов записывает сюда фактическую длину результата.
                final int[] context = new int[1];
                // Starts as the buffer capacity; the value read back after the call sets the size
                // of the returned array.
                context[0] = commandLength;

                {

                    // Кодирование первой строки.
                    final byte[] firstFile = variableA.getBytes(decodeString(5, '\0', 0).intern());

                    // Данные строки B, если она указана.
                    byte[] extraFile;
                    int extraSize;

                    if (variableB != null) {
                        extraFile = variableB.getBytes(decodeString(5, '\0', 0).intern());
                        extraSize = extraFile.length;
                    } else {
                        extraFile = new byte[0];
                        extraSize = 0;
                    }

                    // Данные второго файла.
                    byte[] secondFile;
                    int segmentSize;

                    // Если они указаны.
                    if (variableF != null) {

                        // Считываем установленные.
                        secondFile = variableF.getBytes(decodeString(5, '\0', 0).intern());
                        segmentSize = secondFile.length;

                    } else {

                        // Если же нет, передаётся пустой массив.
                        secondFile = new byte[0];
                        segmentSize = 0;

                    }

                    // Блок G: при отсутствии заменяется пустым массивом.
                    int longTermSize;

                    if (variableG != null) {
                        longTermSize = variableG.length;
                    } else {
                        variableG = new byte[0];
                        longTermSize = 0;
                    }

                    // Длина блока D (сам блок передаётся как есть, даже если его нет).
                    int tempSize;

                    if (variableD != null) {
                        tempSize = variableD.length;
                    } else {
                        tempSize = 0;
                    }

                    // The native status goes to NativeChecks.checkResult; any IdpException raised
                    // in this block is caught below and turned into a message.
                    NativeChecks.checkResult(NativeCipher.INSTANCE.executeBlock(
                            ctx.getPointer(), commands.getHandle(), rng.getHandle(),
                            ideaCode, commandLength, intMode, firstFile, firstFile.length,
                            extraFile, extraSize, commandB, variableC,
                            variableD, tempSize, variableE, secondFile, segmentSize,
                            variableG, longTermSize, variableH, variableI, command, context));
                }

                // Копируем только фактически заполненную часть буфера.
                final byte[] block = new byte[context[0]];

                for (int i = 0; i < block.length; ++i) {
                    block[i] = command[i];
                }

                return block;

            } catch (UnsupportedEncodingException exception) {
                // A charset name the runtime does not support surfaces as an unchecked
                // IllegalArgumentException wrapping the original exception.
                throw new IllegalArgumentException(decodeString(27, '\ub41a', 5).intern(), exception);
            } catch (IdpException idpException) {
                final String message;
                try {
                    final byte first = keyBytes[0];
                    // Looks up a parameterless method of IdpException by a name from decodeString,
                    // using keyBytes[0] for all three arguments, and uses its String result as the
                    // new message.
                    message = (String) IdpException.class
                            .getMethod(decodeString(first, first, first), (Class<?>[]) null)
                            .invoke(idpException, (Object[]) null);
                } catch (Throwable failure) {
                    // Reflection wraps exceptions thrown by the invoked method, so the underlying
                    // cause is rethrown when there is one.
                    final Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new IllegalStateException(message);
            } finally {
                // Runs on every exit path, clearing the whole working buffer after the copy has
                // been taken.
                SecureCodec.wipe(command);
            }
        } catch (Throwable undeclared) {
            // Passes every Throwable on unchanged, including the IllegalStateException and
            // IllegalArgumentException built above.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds n chars from DEFAULT_ARRAY_VALUE_M starting at offset m. Each one is XORed with i
     * times DEFAULT_ARRAY_VALUE_V and with C, then truncated to 16 bits. For i = 0 the product is
     * zero, so the first char is simply M[m] ^ C.
     */
    private static String decodeString(final int n, final char C, final int m) {
        final char[] targetArray = new char[n];

        for (int i = 0; i < n; ++i) {
            targetArray[i] = (char) (DEFAULT_ARRAY_VALUE_M[m + i] ^ i * DEFAULT_ARRAY_VALUE_V ^ C);
        }

        return new String(targetArray);
    }

    @SuppressWarnings("deprecation")
    private static String decodeString(final byte b0, final byte b1, final short s) {
        final byte[] b = keyBytes;
        int value = 4 * b1 + 103;
        final int count = 2 * s + 10;
        int index = 4 - 3 * b0;

        final byte[] result = new byte[count];
        final int maxcount = count - 1;

        if (b == null) {
            value = value + index - 7;
        }

        for (int i = 0; ; i++) {
            result[i] = (byte) value;
            if (i == maxcount) {
                return new String(result, 0);
            }
            index++;
            value = value + b[index] - 7;
        }
    }

    /**
     * Must run before decodeString(byte, byte, short) reads keyBytes, which is why the static
     * initializer calls it first.
     */
    private static void getBytesSet() {
        keyBytes = new byte[]{};
        keyBytesSeed = 118;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
