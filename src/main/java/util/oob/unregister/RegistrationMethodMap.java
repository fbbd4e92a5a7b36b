/*
 * Builds a lookup array once, at class load, from OobRegistrationRequest.RegistrationMethod
 * ordinals to small integers: REGISTRATION_CODE maps to 1, and every other constant keeps the
 * default 0. The private static counters sequence and checkpoint are advanced alongside.
 */
package util.oob.unregister;

import com.welrotec.idp.mobile.oob.registration.OobRegistrationRequest;

class RegistrationMethodMap {

    static final int[] registrationMethodIndex;
    private static int sequence;
    private static int checkpoint;

    static {
        sequence = 0;
        checkpoint = 1;
        // Sized from values() at runtime, so any ordinal of the running enum is a valid index.
        registrationMethodIndex = new int[OobRegistrationRequest.RegistrationMethod.values().length];
        mapping: {
            try {
                registrationMethodIndex[OobRegistrationRequest.RegistrationMethod.REGISTRATION_CODE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break mapping;
            }
            // Reduces to checkpoint plus 51, so checkpoint 1 gives sequence 52.
            int current = checkpoint;
            int delta = -51;
            int positive = -delta;
            int mixed = current ^ ~positive;
            int positiveCopy = -delta;
            int next = (current & positive) - ~(current ^ positiveCopy | current & positiveCopy) - 1;
            sequence = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        }
        // This sum adds 39 to checkpoint, so checkpoint 1 gives 40; the even value takes the
        // default branch.
        int current = checkpoint;
        int delta = -39;
        int positive = -delta;
        int doubled = (current ^ positive | current & positive) << 1;
        int positiveCopy = -delta;
        int negated = -(~(current & positiveCopy) & (current | positiveCopy));
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        sequence = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }
}
