package util.core.internal.reflect;

/**
 * Resolves a class whose name is kept hidden in the character table. The callers pass the
 * name's length, its key and its offset in the table, and cast the result to Class.
 */
public final class ClassResolver {

    private static char[] nameTable = new char[]{};
    private static char tableKey = '\u0000';

    private ClassResolver() {
    }

    public static Object resolve(int length, char key, int offset) {
        try {
            return Class.forName(decodeName(length, key, offset));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Decodes a hidden class name from the character table.
    private static String decodeName(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (nameTable[offset + i] ^ i * tableKey ^ key);
        }
        return new String(chars);
    }
}
