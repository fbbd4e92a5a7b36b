/*
 * Assembles a Route that holds a mode and up to four option lists, one for each accepted type
 * value. Builder.addOption stores each list under its type, and setMode records the mode. Build
 * then wraps each stored list with asReadOnly and passes them to the private constructor. Build
 * does not reset the builder, so it can be called again.
 */
package util.collect.list;

@SuppressWarnings({"WeakerAccess"})
public class Route {

    public final int mode;
    public final GrowableList<Result> primary;
    public final GrowableList<Result> secondary;
    public final GrowableList<Result> tertiary;
    public final GrowableList<Result> fallback;

    // Because the constructor is private, a Route can only be made through Builder.build.
    private Route(int mode, GrowableList<Result> primary, GrowableList<Result> secondary, GrowableList<Result> tertiary, GrowableList<Result> fallback) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.fallback = fallback;
    }

    public static class Builder {

        private final String label = null;
        private int mode;
        private GrowableList<Result> primary;
        private GrowableList<Result> secondary;
        private GrowableList<Result> tertiary;
        private GrowableList<Result> fallback;

        public Builder addOption(int type, GrowableList<Result> options) throws CodedException {
            // Any other type fails with code 119 before a field is touched, so a rejected call
            // leaves the builder unchanged.
            if (!isKnownFlag(type)) throw new CodedException(119, null);

            // Adding the same type twice replaces the earlier list, and passing null clears it.
            switch (type) {
                case 65536:
                    primary = options;
                    break;
                case 131072:
                    secondary = options;
                    break;
                case 262144:
                    tertiary = options;
                    break;
                case 524288:
                    fallback = options;
                    break;
                // Not reached, because isKnownFlag has already rejected every other value.
                default:
                    break;
            }
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Route build() {
            // Each non-null list is wrapped with asReadOnly only at this point; a type that was
            // never added stays null in the Route.
            GrowableList<Result> first = primary != null ? primary.asReadOnly() : null;
            GrowableList<Result> second = secondary != null ? secondary.asReadOnly() : null;
            GrowableList<Result> third = tertiary != null ? tertiary.asReadOnly() : null;
            GrowableList<Result> last = fallback != null ? fallback.asReadOnly() : null;
            // If setMode was never called, mode keeps the int default of 0.
            return new Route(mode, first, second, third, last);
        }

        // Only the four option types handled by addOption are accepted.
        private boolean isKnownFlag(int flag) {
            return flag == 65536
                    || flag == 131072
                    || flag == 262144
                    || flag == 524288;
        }
    }
}
