/*
 * Builds the key request and the final result for step types 1 and 2, which StepFactory passes to
 * the constructor. createRequest gets a key from CipherUtil2.generateKey, using a HexSink whose
 * feed reflectively calls a method on the SecureRandom from randomSource. It wraps that key in a
 * SecureStream and passes the secret's bytes, salt and arr2 to KeyUnwrapper.unwrapKey. submit then
 * calls buildResult, which unwraps the session's data block with the bundle's primary key into a
 * KeyedBlockParams. The static counter and seed are shared by every instance and method, and each
 * call updates them; their parity decides whether a branch runs.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;

import java.security.SecureRandom;

import util.check.SecureBytes;
import util.check.SecureCodec;
import util.app.core.check.SecureStream;
import util.cipher3.CipherUtil2;
import util.crypto.KeyUnwrapper;
import org.bouncycastle.crypto.CryptoException;
import util.app.core.hex.HexSink;
import util.net.proto.CodedException;
import util.crypto4.RandomSource;

public class ActivationStep extends RequestFactory
{
    /**
     * Handed unchanged to KeyUnwrapper.unwrapKey as its first argument.
     */
    private int stepType;
    
    // State vars for code diversity
    private static int _s_state_counter = 0;
    /**
     * Shared by all instances; submit sets the seed from the counter, and the other methods read
     * the seed and set the counter.
     */
    private static int _s_state_seed = 1;

    // ** Obfuscated String Decoding
    private static byte[] ac;
    /**
     * Read by the outer decodeString, which starts walking this table at indexSeed + 5.
     */
    private static int acv;
    
    static
    {
        ac = new byte[] { 66, 126, -81, -26, -10, 15, -14, -40, 41, -14, -2, };
        acv = 150;
    } 
    // ** End
    
    public ActivationStep(final int stepType) { this.stepType = stepType; }
    
    @Override
    public SecretKeyBundle createRequest(final SecureString sss, final String storedName, final byte[] salt, final byte[] arr2, final RandomSource randomSource) throws CryptoException, CodedException
    {
        // Handed to CipherUtil2.generateKey below. Its own static fields hide the outer class's
        // fields of the same names, so the two sets never affect each other.
        final HexSink hexSink = new HexSink() {
            // State vars for code diversity
            private static int _s_state_counter;
            private static int _s_state_seed;

            // ** Obfuscated String Decoding
            private static byte[] ac;
            private static int acv;

            static {
                // The table is filled before the counters are set.
                initBytes();
                _s_state_counter = 0;
                _s_state_seed = 1;
            }

            private static void initBytes() {
                ac = new byte[] { 95, -22, 64, 120, -6, 22, -1, -47, 58, -2, -12, 17, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 40, 21, 1, 21, 0, -10, -16, 18, 16, -7, 14, 1, };
                acv = 92;
            }
            // ** End

            @Override
            public void feed(final byte[] buffer) {
                try {
                    // This class's seed is assigned only once, to 1, in its static block. So next
                    // is always 108 and the counter always 108, which is even, and the branch
                    // below never runs.
                    final int next = _s_state_seed + 107;
                    _s_state_counter = next % 128;
                    final SecureRandom sr = randomSource.secureRandom();
                    try
                    {
                        // The class name and method name come from decodeString, with seeds taken
                        // from table entries 18 and 20. The method found takes a byte[] and is
                        // called on sr with buffer.
                        Class.forName(decodeString((byte) ac[20], (byte) ac[18], (byte) ac[20]))
                            .getMethod(decodeString((byte) ac[18], (byte) ac[20], (byte) ac[18]), byte[].class)
                            .invoke(sr, new Object[] { buffer });
                    }
                    catch (Throwable t)
                    {
                        // Reflection wraps what the invoked method throws, so the cause is
                        // rethrown to surface the original exception.
                        final Throwable cause = t.getCause();
                        if (cause != null) { throw cause; }
                        throw t;
                    }
                    if (next % 2 != 0) {
                        // always throws an ArithmeticException
                        int quotient = 28 / 0;
                    }
                } catch (Throwable undeclared) {
                    // rethrow lets any throwable, checked ones included, leave feed even though
                    // feed declares none.
                    throw rethrow(undeclared);
                }
            }
            
            // Rebuilds a string from the encoded table as single-byte characters
            private static String decodeString(short valueSeed, int lengthSeed, short indexSeed)
            {
                // The output length is 17 * lengthSeed + 9, and the first character is 4 *
                // valueSeed + 106. Each later character is the previous one plus the next table
                // entry minus 3. For example, lengthSeed 0 gives 9 characters.
                final byte[] table = ac;
                int lastIndex = 17 * lengthSeed;
                lastIndex += 9;
                int value = 4 * valueSeed;
                value += 106;
                int index = 11 - 8 * indexSeed;
                int position = 0;
                final byte[] out = new byte[lastIndex];
                lastIndex--;
                int previous = 0;
                int delta = 0;
                boolean write;
                // With no table, the loop first computes a value from the starting index and
                // lastIndex instead of writing one.
                if (table == null) {
                    previous = index;
                    delta = lastIndex;
                    write = false;
                } else {
                    write = true;
                }
                while (true) {
                    if (write) {
                        out[position] = (byte) value;
                        // The position is compared before it is incremented, so the loop stops
                        // after lastIndex + 1 characters, which is the full array length.
                        if (position++ == lastIndex) {
                            // With high byte 0, each byte b becomes the char (b & 0xff), in the
                            // range 0 to 255.
                            return new String(out, 0);
                        }
                        previous = value;
                        index++;
                        delta = table[index];
                        write = false;
                        continue;
                    }
                    value = previous + delta - 3;
                    write = true;
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
                throw (T) t;
            }
        };
        
        final SecureStream secureStream = new SecureStream(
            CipherUtil2.generateKey(hexSink), true);
        // The secret is copied into a plain array so that the finally block can process it after
        // use.
        final byte[] secretBytes = sss.toByteArray();
        
        final SecretKeyBundle keyBundle;
        try {
            keyBundle = KeyUnwrapper.unwrapKey(stepType, secretBytes, salt, arr2,
                    randomSource, new SecureBytes(secureStream.read(), true));
        } finally {
            // Runs in finally, so secretBytes goes to xorBytes whether or not unwrapKey throws.
            SecureCodec.xorBytes(secretBytes);
        }
        // The branch runs only when the outer seed is even. For example, seed 1 gives 88, which is
        // even, so the bundle is returned.
        final int next = _s_state_seed + 87;
        _s_state_counter = next % 128;
        if (next % 2 != 0) {
            // always throws a NullPointerException
            int length = ((Object[]) null).length;
        }
        return keyBundle;
    }

    /**
     * Passes the bundle's primary key bytes, together with the session's version and data, to
     * KeyUnwrapper.unwrapBlock. It then builds the params from the block's tag and data.
     */
    public KeyedBlockParams buildResult(final SecretKeyBundle keyBundle, final SessionData sessionData) throws CryptoException {
        try {
            final byte[] keyBytes = keyBundle.getPrimaryKey().toByteArray();
            final KeyUnwrapper.KeyBlock block = KeyUnwrapper.unwrapBlock(sessionData.getVersion(), sessionData.getData(), keyBytes);
            final KeyedBlockParams params;
            try {
                params = new KeyedBlockParams(sessionData.getVersion(), block.getTag(), block.getData());
            } finally {
                // Runs in finally after the constructor, so both buffers go to xorBytes even when
                // the constructor throws.
                SecureCodec.xorBytes(block.getData());
                SecureCodec.xorBytes(keyBytes);
            }
            // The branch runs only when the seed is even, since seed + 7 is then odd.
            final int next = _s_state_seed + 7;
            _s_state_counter = next % 128;
            if (next % 2 != 0) {
                try
                {
                    // Looks up a no-argument static method on Object, named by decodeString, and
                    // reads its result as an int.
                    Class c = Object.class;
                    byte first = (byte) 0;
                    byte second = (byte) (first - 1);
                    ((Integer) c.getMethod(decodeString(first, second, (byte) (second + 1)), null).invoke(null, null)).intValue();
                }
                catch (Throwable t)
                {
                    final Throwable cause = t.getCause();
                    if (cause != null) { throw cause; }
                    throw t;
                }
            }
            return params;
        } catch (Throwable undeclared) {
            // Turns checked throwables into an undeclared throw from this method.
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Returns 72 when the seed is even and 8 when it is odd. For example, seed 1 gives 18, which
     * is even, so the result is 8. StepFactory.selectByte returns this value for types 1 and 2.
     */
    public static byte getCode() {
        final int next = _s_state_seed + 17;
        _s_state_counter = next % 128;
        byte code;
        if (next % 2 != 0) {
            code = 72;
        } else {
            code = 8;
        }
        return code;
    }
    
    /**
     * Returns the KeyedBlockParams built by buildResult as the ProvisioningResult.
     */
    @Override
    public ProvisioningResult submit(final SecretKeyBundle keyBundle, final SessionData sessionData) throws CryptoException, IdpProvisioningException, CodedException
    {
        try {
            // Sets the seed from the counter before buildResult reads it. For example, counter 88
            // gives seed 127.
            _s_state_seed = (_s_state_counter + 39) % 128;
            final KeyedBlockParams keyedBlockParams = buildResult(keyBundle, sessionData);
            final int next = _s_state_seed + 39;
            _s_state_counter = next % 128;
            if (next % 2 != 0) {
                try
                {
                    Class c = Object.class;
                    byte first = (byte) 0;
                    byte second = (byte) (first - 1);
                    ((Integer) c.getMethod(decodeString(first, second, (byte) (second + 1)), null).invoke(null, null)).intValue();
                }
                catch (Throwable t)
                {
                    final Throwable cause = t.getCause();
                    if (cause != null) { throw cause; }
                    throw t;
                }
            }
            return keyedBlockParams;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rebuilds a string from the encoded table as single-byte characters
    private static String decodeString(short valueSeed, byte indexSeed, short lengthSeed)
    {
        // The index starts at indexSeed + 4 and is incremented before each read, so the first
        // entry read is at indexSeed + 5. The length is 8 - 2 * lengthSeed and the first character
        // is 104 - 2 * valueSeed. Each later character is the previous one plus the table entry
        // plus 3. For example, lengthSeed 2 gives 4 characters.
        int index = indexSeed;
        int position = 0;
        index += 4;
        final byte[] table = ac;
        int lastIndex = 8 - 2 * lengthSeed;
        int value = 104 - 2 * valueSeed;
        final byte[] out = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean write;
        if (table == null) {
            previous = index;
            delta = lastIndex;
            write = false;
        } else {
            write = true;
        }
        while (true) {
            if (write) {
                out[position] = (byte) value;
                final int current = position;
                index++;
                position++;
                // current holds the position from before the increment, so exactly lastIndex + 1
                // characters are written.
                if (current == lastIndex) {
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                write = false;
                continue;
            }
            value = previous + delta + 3;
            write = true;
        }
    }

    /**
     * The unchecked cast to T lets the caller throw any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
