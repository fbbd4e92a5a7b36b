package util.nativeapi.bridge;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthService;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRule;

import java.util.ArrayList;
import java.util.List;

import util.cipher2.BlockMixer;

public class PinRuleRegistry {
    protected static final List<PinRule> rules;
    private static int state;
    private static int counter;
    private static long seedLong;
    private static int seedInt;
    private static char seedChar;

    public static void setRules(List<PinRule> list) {
        counter = (state + 25) % 128;

        if (list == null) {
            throw new IllegalArgumentException(decodeText('\ua699', "", "", 0, "\u0000\u0000\u0000\u0000").intern());
        }

        rules.clear();
        rules.addAll(list);
        counter = (state + 15) % 128;
    }

    public static List<PinRule> getRules() {
        List list = new ArrayList(rules);
        int step = counter + 83;
        state = step % 128;
        if (step % 2 == 0) {
            // this branch faults on purpose
            int length = ((Object[]) null).length;
        }

        return list;
    }

    static void resetSeeds() {
        seedChar = '\u0000';
        seedLong = 0L;
        seedInt = -1762328145;
    }

    private static String decodeText(char ch, String keyText, String encoded, int i, String stateText) {
        int step = state + 85;
        counter = step % 128;
        if (step % 2 != 0) {
            // this branch faults on purpose
            int trap = 99 / 0;
        }

        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;

        char[] key = keyChars.clone();
        char[] mixState = stateChars.clone();
        key[0] ^= ch;
        mixState[2] += (char) i;
        char[] result = new char[encodedChars.length];
        counter = (state + 39) % 128;

        for (int index = 0; index < encodedChars.length; index++) {
            counter = (state + 47) % 128;
            BlockMixer.mix(key, mixState, index);
            result[index] = (char) (encodedChars[index] ^ key[(index + 3) % 4] ^ seedLong ^ seedInt ^ seedChar);
        }

        return new String(result);
    }

    static {
        counter = 0;
        state = 1;
        resetSeeds();
        rules = new ArrayList<>(PinAuthService.DEFAULT_PIN_RULES);
        int step = counter + 35;
        state = step % 128;
        if (step % 2 == 0) {
            // this branch faults on purpose
            int length = ((Object[]) null).length;
        }
    }
}
