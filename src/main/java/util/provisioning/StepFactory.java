/*
 * Chooses the RequestFactory for a step type and the byte code that goes with it.
 * createStepWithInput stores a CookieFetcher and token under a class lock and then calls
 * createStep. Only type 5 reads that stored pair, passing it to ProvisioningClient. Unsupported
 * types make both createStep and selectByte throw IllegalArgumentException, with a message built
 * by decodeString.
 */
package util.provisioning;

import util.secure.filter.CookieFetcher;

/**
 * final, and all of its members are static.
 */
public final class StepFactory
{
    // State vars for code diversity
    private static int _s_state_counter = 0;
    private static int _s_state_seed = 1;

    // ** Obfuscated String Decoding
    private static byte[] _sbx;
    private static short[] _sbx_2;
    private static int _sbx_idx;
    private static int _sbx_v2;
    private static int _sbx_v3;
    /**
     * storedFetcher and storedToken are set only by createStepWithInput and read only for type 5.
     * Calling createStep(5) directly reuses the last stored pair, or nulls if none was ever stored.
     */
    private static CookieFetcher storedFetcher;
    private static String storedToken;
    
    static
    {
        // decodeString walks this table backward from an offset it computes.
        _sbx = new byte[] { -40, 67, 74, 58, 69, 81, 51, -102, -8, 65, 80, 56, 63, 73, 65, 70,
                -108, -3, 61, 73, 63, 67, 74, 58, 78, 55, 75, 65, 70, -108, 0, 67,
                53, 70, 71, 67, 68, 63, 70, 73, 93, };
        // These constants are added to decodeString's arguments to get the starting character, the
        // table offset and the length.
        _sbx_idx = 1585029504;
        _sbx_v2 = 81;
        _sbx_v3 = 864524718;
    } 
    // ** End

    public static RequestFactory createStep(final int stepType)
    {
        // Sets the seed from the counter before the type is dispatched.
        int next = _s_state_counter + 71;
        _s_state_seed = next % 128;
        
        RequestFactory result;
        // Types 1 and 2 share ActivationStep, which receives the type. Type 3 uses
        // ProtocolV3Provisioner. Any other value, 4 included, throws.
        switch (stepType)
        {
            case 1:
            case 2:
                result = new ActivationStep(stepType);
                _s_state_counter = (_s_state_seed + 99) % 128;
                break;
            
            case 3:
                result = new ProtocolV3Provisioner();
                _s_state_counter = (_s_state_seed + 93) % 128;
                break;
            
            case 5:
                // When reached through createStep directly, the pair is read outside the lock.
                result = new ProvisioningClient(storedFetcher, storedToken);
                _s_state_counter = (_s_state_seed + 81) % 128;
                break;
            
            default:
                // The message is built from decodeString and interned; both default branches build
                // the same message.
                throw new IllegalArgumentException(decodeString((byte) 0, -82, (short) -68, -864524718, -1585029419).intern());
        }
        _s_state_seed = (_s_state_counter + 75) % 128;
        return result;
    }
    
    public static RequestFactory createStepWithInput(final int stepType, final CookieFetcher fetcher, final String token)
    {
        _s_state_counter = (_s_state_seed + 71) % 128;
        RequestFactory result;
        // Setting the pair and creating the step under one class lock means another locked call
        // cannot swap the pair in between.
        synchronized (StepFactory.class)
        {
            storedFetcher = fetcher;
            storedToken = token;
            result = createStep(stepType);
        }
        _s_state_counter = (_s_state_seed + 15) % 128;
        return result;
    }
    
    /**
     * Accepts types 1 to 5, while createStep rejects type 4.
     */
    public static byte selectByte(final byte stepType)
    {
        int next = _s_state_counter + 89;
        _s_state_seed = next % 128;
        // The branch runs when the counter is odd.
        if (next % 2 == 0) {
            // always throws a NullPointerException
            ((StepFactory) null).superHashCode();
        }
        switch (stepType) {
            case 1:
            case 2:
            {
                final byte code = ActivationStep.getCode();
                final int check = _s_state_counter + 117;
                _s_state_seed = check % 128;
                if (check % 2 == 0) {
                    // always throws a NullPointerException
                    int length = ((Object[]) null).length;
                }
                return code;
            }
                
            case 3:
            case 4:
            case 5:
            {
                // Types 3, 4 and 5 all return ProtocolV3Provisioner's block size.
                final byte code = ProtocolV3Provisioner.getBlockSize();
                final int check = _s_state_counter + 25;
                _s_state_seed = check % 128;
                if (check % 2 == 0) {
                    // always throws a NullPointerException
                    ((StepFactory) null).superHashCode();
                }
                return code;
            }

            default:
                throw new IllegalArgumentException(decodeString((byte) 0, -82, (short) -68, -864524718, -1585029419).intern());
        }
    }
    
    // Rebuilds a string from the encoded table; each character is the previous one plus a decoded delta
    private static String decodeString(byte byteVal, int arrayLen, short byteVal2, int tableIndex, int len)
    {
        StringBuilder stringBuilder = new StringBuilder();
        int count;
        boolean lengthFromTable;
        if ((count = arrayLen + _sbx_v2) == -1) {
            final int next = _s_state_seed + 91;
            _s_state_counter = next % 128;
            lengthFromTable = true;
        } else {
            lengthFromTable = false;
            final int next = _s_state_counter + 99;
            _s_state_seed = next % 128;
        }
        if (lengthFromTable) {
            if (_sbx != null) {
                count = (byte) (_sbx[tableIndex + _sbx_v3] + _sbx_v2);
            } else {
                count = (short) (_sbx_2[tableIndex + _sbx_v3] + _sbx_v2);
            }
        }
        // A count of zero or less returns the empty string.
        if (count > 0) {
            int index = tableIndex + count - 2 + _sbx_v3;
            index = index + (lengthFromTable ? 1 : 0);
            char current = (char) (len + _sbx_idx);
            stringBuilder.append(current);
            for (int i = 1; i < count; i++) {
                if (_sbx != null) {
                    final int next = _s_state_seed + 5;
                    _s_state_counter = next % 128;
                    // The XOR is done on an int, and the compound += narrows the result back to
                    // char, wrapping modulo 65536.
                    current += (byte) (_sbx[index--] + byteVal2) ^ byteVal;
                } else {
                    current += (short) (_sbx_2[index--] + byteVal2) ^ byteVal;
                }
                stringBuilder.append(current);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Calls Object.hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
