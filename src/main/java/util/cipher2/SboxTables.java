package util.cipher2;

/**
 * The substitution tables of {@link BlowfishCipher}. BlowfishCipher only decodes hidden strings,
 * and the tables that would decode them are not part of this build: they are left empty, so a
 * lookup throws {@link ArrayIndexOutOfBoundsException} and the hidden strings stay hidden.
 */
public final class SboxTables {

    public static final SboxTables instance = new SboxTables();

    public final int[][] sboxes = new int[4][0];

    private SboxTables() {
    }
}
