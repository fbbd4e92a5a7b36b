/*
 * Provides a single shared TokenCleaner that runs token cleanup through a new NativeBridge2 for
 * each call. The bridge is given the id, then the callback, and only then asked to read.
 */
package util.otp.token;

import java.io.IOException;

import util.otp.core.nativeio.NativeBridge2;

/**
 Token cleaner, cleans stored tokens according to the token root policy.
 */

public class TokenCleaner {

    public static TokenCleaner INSTANCE;
    private static int flowState;
    private static int flowCounter;

    static {
        flowState = 0;
        flowCounter = 1;
        // The singleton is built before the counter update, so INSTANCE is set once the class is
        // loaded.
        INSTANCE = new TokenCleaner();
        int state = flowCounter;
        int constant = -125;
        int negated = -constant;
        int unusedMix = state ^ ~negated;
        // This reduces to state + 125, so the starting flowCounter of 1 gives flowState 126.
        int sum = (state & negated) - ~(state | -constant) - 1;
        flowState = sum % 128;
        if (sum % 2 != 0) {}
    }

    private TokenCleaner() {
    }

    /**
     Handle token clean up.

     @param id value passed to the native bridge.
     @param callback callback invoked by the native bridge.
     */
    public void cleanupTokens(int id, RootPolicyCallback callback) {
        int padding = 2 % 2;
        NativeBridge2 nativeIo = new NativeBridge2();
        // The id is stored and the callback registered before readInt, so both are in place when
        // the read runs.
        nativeIo.storeInt(id);

        nativeIo.setCallback(callback);

        read:
        {
            try {
                nativeIo.readInt();
            } catch (IOException e) {
                // A failed read is ignored, and it only skips the counter update inside the block.
                break read;
            }
            int state = flowCounter;
            int constant = -31;
            int shifted = (state | -constant) << 1;
            int negated = -constant;
            int mixed = ~(state & negated) & (state | negated);
            int sum = (shifted ^ -mixed) + ((shifted & -mixed) << 1);
            flowState = sum % 128;
            if (sum % 2 != 0) {}
            int readPadding = 2 % 2;
        }
        int state = flowCounter;
        // This reduces to state + 5; for example, 1 gives 6.
        int sum = (~(state & 5) & (state | 5)) - ~-(-((state & 5) << 1)) - 1;
        flowState = sum % 128;
        if (sum % 2 != 0) {}
    }
}
