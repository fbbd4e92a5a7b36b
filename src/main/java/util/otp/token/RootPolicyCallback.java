/*
 * Applies the configured token root policy when native code hands a pointer to callback. The
 * callback looks up a TokenRootPolicyConfig from ActivationManager using a key built by
 * unscramble, then either does nothing, removes every stored token and clears Credentials, or
 * removes the single token whose name is read from the pointer. Each step also advances the shared
 * static flowCounter and flowState; the parity tests on them have empty bodies and do not steer
 * any branch. Any Throwable is rethrown unchanged through sneakyThrow.
 */
package util.otp.token;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.util.Iterator;

import util.cipher2.BlockMixer;
import util.otp.config.BaseTokenManager;
import util.otp.config.TokenRootPolicyConfig;
import util.otp.core.nativeio.NativeBridge2;
import util.net.proto.ActivationManager;
import util.net.proto.Credentials;

public class RootPolicyCallback implements NativeBridge2.NativeLibrary.PointerHandler {
    /**
     * xorLong, xorInt and xorChar are XORed into every character that unscramble produces, so
     * changing them changes every decoded string.
     */
    private static long xorLong;
    private static int xorInt;
    private static char xorChar;
    // Counters mutated by the obfuscation arithmetic
    private static int flowCounter = 0;
    private static int flowState = 1;

    static {
        xorChar = '\u9d2a';
        xorLong = 0L;
        xorInt = 0;
    }

    @Override
    public void callback(Pointer namePointer) {
        try {
            int padding = 2 % 2;
            // This reduces to flowCounter + 67; for example, flowCounter 0 gives next 67 and
            // flowState 67.
            int next = flowCounter - ~-(~(0x43 & ~0) & (0x43 | 0xffffffff)) - 1 - ~-1 - 1;
            flowState = next % 128;
            if (next % 2 == 0) {}
            // The decoded string is interned and used as the lookup key, and the result is cast to
            // TokenRootPolicyConfig, so a different stored type throws ClassCastException, which
            // reaches the outer catch.
            OtpConfiguration.TokenRootPolicy rootPolicy = ((TokenRootPolicyConfig) ActivationManager.getInstance()
                    .lookup(unscramble(0, "", '\0',
                    "", "\0\0\0\0").intern())).getRootPolicy();
            // IGNORE skips all removal, and control goes straight to the final counter update.
            if (rootPolicy != OtpConfiguration.TokenRootPolicy.IGNORE) {
                BaseTokenManager tokenManager = new BaseTokenManager();
                switch (rootPolicy) {
                    case REMOVE_ALL_TOKENS: {
                        // The labelled block lets a failure to list token names skip the removal
                        // loop while still reaching Credentials.clear below.
                        removeAll:
                        {
                            Iterator iterator;
                            try {
                                iterator = tokenManager.getTokenNames().iterator();
                            } catch (IdpException e) {
                                break removeAll;
                            }
                            int state = flowCounter;
                            int constant = -19;
                            int negated = -constant;
                            int shifted = (state ^ negated | state & negated) << 1;
                            int xored = state ^ -constant;
                            int sum = (shifted & -xored) + (shifted | -xored);
                            flowState = sum % 128;
                            if (sum % 2 == 0) {}
                            int loopPadding = 2 % 2;
                            while (true) {
                                // Branch 83 removes the next token, and any other value (40) falls
                                // to default, which leaves the loop.
                                int branch = iterator.hasNext() ? 83 : 40;
                                switch (branch) {
                                    case 83: {
                                        int before = flowState;
                                        // This reduces to before + 39.
                                        int step = ((before | 0x27) << 1) - (before ^ 0x27);
                                        flowCounter = step % 128;
                                        if (step % 2 != 0) {}
                                        try {
                                            tokenManager.removeToken((String) iterator.next());
                                        } catch (IdpException e) {
                                            // This break leaves only the inner switch, and the
                                            // break after it then ends the loop, so the first
                                            // failed removal stops removal of the remaining
                                            // tokens.
                                            break;
                                        }
                                        int after = flowState;
                                        int offset = -45;
                                        int mixed = after ^ -offset;
                                        int inverted = -offset;
                                        int unusedMix = after ^ ~inverted;
                                        int carry = -((after & inverted) << 1);
                                        int total = (mixed & -carry) + (mixed | -carry);
                                        flowCounter = total % 128;
                                        if (total % 2 != 0) {}
                                        int stepPadding = 2 % 2;
                                        // The continue returns to the loop head, so the break
                                        // after the switch runs only when the switch itself was
                                        // left.
                                        continue;
                                    }
                                    default: {
                                        int before = flowCounter;
                                        int offset = -117;
                                        int inverted = -offset;
                                        int mixed = before & ~inverted | inverted & ~before;
                                        int negatedOffset = -offset;
                                        int unusedMix = before ^ ~negatedOffset;
                                        int carry = -((before & negatedOffset) << 1);
                                        int total = (mixed & -carry) + (mixed | -carry);
                                        flowState = total % 128;
                                        if (total % 2 == 0) {}
                                        int stepPadding = 2 % 2;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        try {
                            // Credentials are cleared whether or not the tokens could be listed or
                            // removed; an IOException only skips the counter update that follows.
                            Credentials.clear();
                        } catch (IOException e) {
                            break;
                        }
                        int state = flowState;
                        // (state & 0x41) + (state | 0x41) equals state + 65, so a state of 2 gives
                        // 67.
                        int sum = (state & 0x41) + (state | 0x41);
                        flowCounter = sum % 128;
                        // Both cases only set a local variable and break, so the parity has no
                        // effect.
                        switch (sum % 2 != 0 ? 1 : 0) {
                            case 0: {
                                int tailPadding = 2 % 2;
                                break;
                            }
                            default: {
                                int tailPadding = 2 % 5;
                                break;
                            }
                        }
                        break;
                    }
                    case REMOVE_TOKEN: {
                        try {
                            String tokenName;
                            try {
                                Object[] arguments = {0L};
                                // The name is fetched reflectively from namePointer with the
                                // argument 0L, and the result is cast to String.
                                tokenName = (String) Class.forName("").getMethod("", long.class)
                                        .invoke(namePointer, arguments);
                            } catch (Throwable e) {
                                // The wrapper exception from invoke is unwrapped so that the
                                // exception raised by the target method is the one rethrown.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            tokenManager.removeToken(tokenName);
                        } catch (Exception e) {
                            break;
                        }
                        int state = flowState;
                        int constant = -~63;
                        // With constant 64, this reduces to state + 63.
                        int sum = ((state | constant) << 1) - (state ^ constant) - 1;
                        flowCounter = sum % 128;
                        if (sum % 2 != 0) {}
                        int tailPadding = 2 % 2;
                        break;
                    }
                    default:
                        break;
                }
            }
            int finalState = flowCounter;
            int shifted = (finalState | 0x49) << 1;
            int xored = finalState ^ 0x49;
            int sum = (shifted & -xored) + (shifted | -xored);
            flowState = sum % 128;
            if (sum % 2 == 0) {}
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decodes an obfuscated string.
    private static String unscramble(int offset, String stateText, char seed, String data, String keyText) {
        Object keySource = keyText;
        Object dataSource = data;
        Object stateSource = stateText;
        int padding = 2 % 2;
        switch (keySource != null ? 90 : 78) {
            case 78:
                break;
            default: {
                int step = flowState + 69;
                flowCounter = step % 128;
                // An odd step takes the default branch, where the division by zero raises
                // ArithmeticException, which is rethrown and ends the call.
                switch (step % 2 != 0 ? 98 : 81) {
                    case 81:
                        keySource = ((String) keySource).toCharArray();
                        break;
                    default:
                        keySource = ((String) keySource).toCharArray();
                        try {
                            int trap = 10 / 0;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
                int branchPadding = 2 % 2;
                break;
            }
        }
        char[] keyChars = (char[]) keySource;
        if (dataSource != null) {
            dataSource = ((String) dataSource).toCharArray();
            int step = flowCounter + 13;
            flowState = step % 128;
            if (step % 2 == 0) {}
            int branchPadding = 2 % 2;
        }
        char[] dataChars = (char[]) dataSource;
        if (stateSource != null) {
            int step = flowState + 103;
            flowCounter = step % 128;
            if (step % 2 != 0) {}
            stateSource = ((String) stateSource).toCharArray();
            int nextStep = flowState + 59;
            flowCounter = nextStep % 128;
            if (nextStep % 2 != 0) {
                int branchPadding = 2 / 4;
            } else {
                int branchPadding = 2 % 2;
            }
        }
        char[] stateChars = (char[]) stateSource;
        char[] state = stateChars.clone();
        char[] key = keyChars.clone();
        // The seed adjusts only the first state character, and offset adjusts only the third key
        // character, before the mixing starts.
        state[0] ^= seed;
        key[2] += (char) offset;
        int length;
        char[] result = new char[length = dataChars.length];
        int index = 0;
        int step = flowState + 75;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        int loopPadding = 2 % 2;
        for (; index < length; index++) {
            // BlockMixer.mix updates state for each index before that index is decoded, so the
            // output at each position depends on every earlier step.
            BlockMixer.mix(state, key, index);
            // Each output character XORs the data character with the state character at (index +
            // 3) % 4 and the three static masks; for index 0 that is state[3].
            result[index] = (char) (int) (dataChars[index] ^ state[(index + 3) % 4] ^ xorLong ^ xorInt ^ xorChar);
        }
        return new String(result);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
