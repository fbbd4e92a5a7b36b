/*
 * Throws a NullPointerException at the first null argument, checking from left to right; an empty
 * argument list passes. A null array itself also throws, when its length is read. The static
 * loopState and nextState fields change on every call but never affect the outcome.
 */
package util.checks;

import android.support.annotation.NonNull;

public class Checks {
    private static int loopState = 0;
    private static int nextState = 1;

    public static void checkNotNull(@NonNull Object... objs) {
        int unused = 2 % 2;
        int entry = loopState + 73;
        nextState = entry % 128;
        if (entry % 2 == 0) {
        }

        Object[] items = objs;
        int count = items.length;
        int index = 0;
        int afterLength = nextState + 67;
        loopState = afterLength % 128;
        if (afterLength % 2 != 0) {
        }

        int unusedStep = 2 % 2;
        while (index < count) {
            int check = nextState + 27;
            loopState = check % 128;
            if (check % 2 != 0) {
            }

            Object obj = items[index];
            if (obj == null) {
                throw new NullPointerException();
            }

            index++;
            int advance = loopState + 45;
            nextState = advance % 128;
        }

        int exit = loopState + 67;
        nextState = exit % 128;
        if (exit % 2 == 0) {
        }
    }
}
