package util.a.y.fw;

/**
 * Hidden-string decoder of the first commit's callers. Its tables are not part of the project, so it
 * stays a stub that refuses every call.
 */
public final class CharScrambler {

    private CharScrambler() {
    }

    /**
     * @throws UnsupportedOperationException always: the hidden strings stay hidden
     */
    public static char[] scramble(long seed, char[] text) {
        throw new UnsupportedOperationException();
    }
}
