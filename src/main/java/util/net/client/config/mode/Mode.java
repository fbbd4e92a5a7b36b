package util.net.client.config.mode;

/**
 * Which of the two registration keys a session request carries.
 */
public enum Mode {
    PRIMARY, SECONDARY;

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
