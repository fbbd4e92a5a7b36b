/*
 * Supplies Gson with a new empty SecureString whenever it needs an instance of the registered
 * type: createInstance delegates to emptySecret, which wraps a zero-length byte array in an
 * EncodedSecureString. Both methods also advance the static counters sequence and checkpoint.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;
import util.check.EncodedSecureString;

public class EmptySecureStringConverter implements InstanceCreator<Object> {

    private static int sequence = 0;
    private static int checkpoint = 1;

    public SecureString emptySecret(Type type) {
        int padding = 2 % 2;
        // A new array and object on each call, so no two callers share an instance.
        SecureString string = new EncodedSecureString(new byte[0], false);
        int current = sequence;
        // Reduces to sequence plus 55, so sequence 0 gives 55.
        int next = ((current | 0x37) << 1) - (current ^ 0x37);
        checkpoint = next % 128;
        if (next % 2 == 0) {}
        return string;
    }

    @Override
    public Object createInstance(Type type) {
        int padding = 2 % 2;
        int current = checkpoint;
        int delta = -121;
        int positive = -delta;
        int positiveCopy = -delta;
        int mixed = current ^ ~positiveCopy;
        // Adds 121 to checkpoint; checkpoint 1 gives 122, which is even and takes case 0.
        int next = (current & ~positive | positive & ~current) + ((current & positiveCopy) << 1);
        sequence = next % 128;
        SecureString string;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                string = emptySecret(type);
                break;
            default:
                string = emptySecret(type);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return string;
    }
}
