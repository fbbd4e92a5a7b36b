package util.collect.source;

import util.collect.list.CodedException;

/**
 * Checks the form of a request id before it is read.
 */
public final class Verifier {

    /** Low byte that every request id carries. */
    static final int REQUEST_MARK = 0x80;

    private Verifier() {
    }

    /**
     * @param request the request id: one option type of {@link util.collect.list.Route.Builder} plus the mark
     * @throws CodedException (code 119) if the request names no known option type or lacks the mark
     */
    public static void verify(int request) throws CodedException {
        int type = request & ~0xFF;
        if ((request & 0xFF) != REQUEST_MARK
                || (type != 65536 && type != 131072 && type != 262144 && type != 524288)) {
            throw new CodedException(119, null);
        }
    }
}
