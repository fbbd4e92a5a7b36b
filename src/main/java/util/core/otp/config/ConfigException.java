package util.core.otp.config;

/**
 * Thrown when a configuration document cannot be read.
 */
public class ConfigException extends Exception {

    public ConfigException(final String message) {
        super(message);
    }

    public ConfigException(final Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
