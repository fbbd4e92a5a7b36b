/*
 * Holds one int for each DSKPP policy parameter. getValue, which overrides the DskppPolicy method,
 * reads those values, and setParamValue writes them. Both switch over the same PolicyParamType
 * cases and map each one to its own field, so a value written by setParamValue is what getValue
 * later returns for that parameter. An unhandled parameter makes either method throw
 * IllegalArgumentException. The start of that exception's message is rebuilt at run time by
 * decodeString from static tables, and decodeString relies on decodeKey to name the method it
 * calls reflectively.
 */
package util.policy;

import com.welrotec.idp.mobile.otp.provisioning.DskppPolicy;

import java.lang.reflect.Method;

/*
    Provisioning policy that stores one value for each DSKPP policy parameter.
*/
public class ProvisioningPolicy extends DskppPolicy {

    /**
     * Every field starts at 0, so getValue returns 0 for any parameter never passed to
     * setParamValue; no range checks apply, so any int written is returned unchanged.
     */
    private int mode=0;
    private int totpTimeInterval=0;
    private int challengeLen=0;
    private int pinLen=0;
    private int maxAttacks=0;
    private int pinUseChanges=0;
    private int attackDelay=0;
    private int secureMode=0;
    private int passCodeLen=0;
    private int otpProtectiveSuspend=0;
    private int policyLevel=0;
    private int transactionSign=0;
    private int trivialPinAllowed=0;
    private int numericOnlyPinAllowed=0;
    private int pinVerificationActive=0;
    private int otpComplexity=0;
    private int pinCaching=0;

    /**
     * A null paramName makes the enum switch throw NullPointerException before any case is
     * reached.
     */
    @Override
    public int getValue(PolicyParamType paramName) {
        switch (paramName) {
            // OTP generation mode.
            case MODE:
                return mode;

            // Time interval of TOTP.
            case TOTP_TIME_INTERVAL:
                return totpTimeInterval;

            // Length of challenge.
            case CHALLENGE_LEN:
                return challengeLen;

            // Length of PIN.
            case PIN_LEN:
                return pinLen;

            case MAX_ATTACKS:
                return maxAttacks;

            case PIN_USE_CHANGES:
                return pinUseChanges;

            // Attack delay
            case ATTACK_DELAY:
                return attackDelay;

            case SECURE_MODE:
                return secureMode;

            case PASS_CODE_LEN:
                return passCodeLen;

            case OTP_PROTECTIVE_SUSPEND:
                return otpProtectiveSuspend;

            case POLICY_LEVEL:
                return policyLevel;

            case TRANSACTION_SIGN:
                return transactionSign;

            case TRIVIAL_PIN_ALLOWED:
                return trivialPinAllowed;

            case NUMERIC_ONLY_PIN_ALLOWED:
                return numericOnlyPinAllowed;

            case PIN_VERIFICATION_ACTIVE:
                return pinVerificationActive;

            case OTP_COMPLEXITY:
                return otpComplexity;

            case PIN_CACHING:
                return pinCaching;

            default:
                // Reached only by a PolicyParamType constant with no case above; the message is
                // the decoded text followed by the constant's name.
                throw new IllegalArgumentException(decodeString((byte) 44, -52, (short) 29, 1884238961, 1620416626).intern() + paramName);
        }
    }

    /**
     * Each case here must match a case in getValue, or a parameter could be stored but not read
     * back, or read but never stored.
     */
    public void setParamValue(PolicyParamType paramName, int value)
    {
        switch (paramName) {
            // OTP generation mode.
            case MODE:
                mode = value;
                break;

            // Time interval of TOTP.
            case TOTP_TIME_INTERVAL:
                totpTimeInterval = value;
                break;

            // Length of challenge.
            case CHALLENGE_LEN:
                challengeLen = value;
                break;

            // Length of PIN.
            case PIN_LEN:
                pinLen = value;
                break;

            case MAX_ATTACKS:
                maxAttacks = value;
                break;

            case PIN_USE_CHANGES:
                pinUseChanges = value;
                break;

            // Attack delay
            case ATTACK_DELAY:
                attackDelay = value;
                break;

            case SECURE_MODE:
                secureMode = value;
                break;

            case PASS_CODE_LEN:
                passCodeLen = value;
                break;

            case OTP_PROTECTIVE_SUSPEND:
                otpProtectiveSuspend = value;
                break;

            case POLICY_LEVEL:
                policyLevel = value;
                break;

            case TRANSACTION_SIGN:
                transactionSign = value;
                break;

            case TRIVIAL_PIN_ALLOWED:
                trivialPinAllowed = value;
                break;

            case NUMERIC_ONLY_PIN_ALLOWED:
                numericOnlyPinAllowed = value;
                break;

            case PIN_VERIFICATION_ACTIVE:
                pinVerificationActive = value;
                break;

            case OTP_COMPLEXITY:
                otpComplexity = value;
                break;

            case PIN_CACHING:
                pinCaching = value;
                break;

            default:
                // Same message as in getValue, so both methods report an unknown parameter the
                // same way.
                throw new IllegalArgumentException(decodeString((byte) 44, -52, (short) 29, 1884238961, 1620416626).intern() + paramName);
        }
    }

    /**
     * Both callers pass 1884238961 as index, which this offset cancels, so index + decodeOffset
     * comes to table position 0.
     */
    private static int decodeOffset = -1884238961;
    /**
     * Turns the length argument into a char count: -52 + 82 = 30 for both callers.
     */
    private static int decodeShift = 82;
    private static int decodeXor = -1620416557;
    /**
     * The static initializer fills cipherBytes, so decodeString reads bytes; cipherShorts is read
     * only when cipherBytes is null.
     */
    private static byte[] cipherBytes;
    private static short[] cipherShorts;

    // Decodes a string from the cipher table, reading it backwards from the computed position.
    private static String decodeString(byte xorKey, int length, short addend, int index, int charOffset) {
        StringBuilder builder = new StringBuilder();
        int size = length + decodeShift;
        boolean check = size == -1;

        // A size of -1 means the real size is stored in the table itself.
        if (check) {
            size = (cipherBytes != null)
                    ? (byte) (cipherBytes[index + decodeOffset] + decodeShift)
                    : (short) (cipherShorts[index + decodeOffset] + decodeShift);
        }

        if (size > 0) {
            // With size 30 and check false, offset = 0 + 30 - 2 = 28, so the loop reads
            // cipherBytes[28] down to cipherBytes[0], one entry for each of the 29 chars after the
            // first.
            int offset = index + size - 2 + decodeOffset;
            offset = check ? (offset + 1) : offset;
            // The first char comes from charOffset and decodeXor alone; no table entry is read for
            // it.
            char result = (char) (charOffset + decodeXor);
            builder.append(result);
            for (int i = 1; i < size; i++) {
                // Each char is the previous char plus the adjusted, xor-ed table entry, narrowed
                // to char by the compound assignment, so changing one entry shifts every later
                // char.
                result += (cipherBytes != null)
                        ? (byte) (cipherBytes[offset--] + addend) ^ xorKey
                        : (short) (cipherShorts[offset--] + addend) ^ xorKey;

                builder.append(result);
            }
        }


        String returnval;
        try {

            // Looks up on Object the public no-argument method whose name decodeKey builds and
            // calls it on the builder; the cast requires that method to return a String.
            Class<?> clazz = Object.class;
            Method method = clazz.getMethod(decodeKey((short) 0, 0, (byte) 0), null);
            returnval = (String) method.invoke(builder, null);

        } catch (Throwable e) {
            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException, so that cause is rethrown; a throwable with no cause is
            // rethrown as it is.
            Throwable cause = e.getCause();


            if (cause != null) {
                throw sneakyThrow(cause);
            } else {
                throw sneakyThrow(e);
            }
        }
        return returnval;
    }

    private static byte[] keyBytes;
    private static int keyLength = 0;

    // Derives a string from the key table, each byte following from the previous one.
    private static String decodeKey(short _offset, int _size, byte seed) {
        // With the arguments (0, 0, 0) used above, the output has 8 bytes, the first byte is 116,
        // and baseIndex starts at 3, so later bytes read keyBytes[4] through keyBytes[10].
        int last = 8 - (4 * _offset);
        byte[] key = keyBytes;
        int result = (2 * seed) + 116;
        int i = 0;
        int baseIndex = (3 - (4 * _size));
        byte[] data = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With a null keyBytes the first pass writes nothing and makes baseIndex - result + 2 the
        // first byte; the static initializer sets keyBytes, so the else branch runs once the class
        // is loaded.
        if (key == null) {
            previous = baseIndex;
            delta = result;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                data[i] = (byte) result;
                if (i++ == last) {
                    // The high-byte constructor makes each char's high byte 0 and its low eight
                    // bits the byte's unsigned value.
                    return new String(data, 0);
                }
                previous = result;
                baseIndex++;
                delta = key[baseIndex];
                emit = false;
                continue;
            }
            // Each later byte is the previous byte minus the next key entry plus 2.
            result = previous - delta + 2;
            emit = true;
        }
    }

    private static void initKeyBytes(){
        keyBytes = new byte[] {
                52, 112, 44, -7, 7,
                30, -31, 4, 11, -3, 9
        };
        keyLength = 213;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static {
        // The static block runs before any method of the class, so both tables are set before a
        // default branch first calls decodeString.
        initKeyBytes();

        cipherBytes = new byte[]
                {
                        -83, -57, 4, -64, 6, -73, 3, -90, 32, -64, 95, 115, -74, -64, 17, 18,
                        -74, 15, -70, 17, 12, 24, -4, -83, -57, 18, -76, 15, -28, 0
                };

    }
}
