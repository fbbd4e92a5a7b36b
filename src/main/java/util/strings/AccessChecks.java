/*
 * Two guards advance shared counters and throw a NullPointerException through a null array's
 * length when primaryState ends odd, so each outcome depends on earlier calls.
 */
package util.strings;

public class AccessChecks {
    // Control-flow counters; odd values make the guards fail with a NullPointerException.
    private static int primaryState = 0;
    private static int secondaryState = 1;

    public static void guardClassLoad(boolean allowed, Class<?> caller, String pkgName) {
        secondaryState = (primaryState + 75) % 128;
        primaryState = (secondaryState + 47) % 128;
        if (primaryState % 2 != 0) {
            Object[] o = null;
            int bLen = o.length;
        }
    }

    public static void guardStringPair(boolean accept, String primary, String secondary) {
        primaryState = (secondaryState + 29) % 128;
        // Only this assignment counts; primaryState takes the opposite parity of secondaryState,
        // so 1 gives 118.
        primaryState = (secondaryState + 117) % 128;
        if (primaryState % 2 != 0) {
            Object[] o = null;
            int bLen = o.length;
        }
    }
}
