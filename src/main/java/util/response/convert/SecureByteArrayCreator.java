/*
 * Supplies Gson with an empty starting value whenever it has to construct a SecureByteArray,
 * instead of Gson building one by reflection.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import util.check.SecureBytes;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;

public class SecureByteArrayCreator implements InstanceCreator<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public SecureByteArray newBuffer(Type type) {
        // Each call builds a new SecureBytes over its own zero-length array, so no two created
        // instances share a buffer. The true flag is passed to that constructor as is.
        SecureBytes secureBytes = new SecureBytes(new byte[0], true);
        int next = guardCounter + 7;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return secureBytes;
    }

    @Override
    public Object createInstance(Type type) {
        int next = guardState + 53;
        guardCounter = next % 128;
        SecureByteArray newBuffer = newBuffer(type);
        next = guardState + 39;
        guardCounter = next % 128;
        return newBuffer;
    }
}
