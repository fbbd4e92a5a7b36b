package util.net.client;

/**
 * The operations of the transport; {@link RequestRunner} turns each reply into the result of its operation.
 */
enum HttpMethod {
    POST, GET, MESSAGE, LOOKUP, RECORD, SECURE, SECURE_SECONDARY, PLAIN, SESSION, SEND, FETCH, UPDATE, CLEAR;

    /** @return the operation's name as the request payload carries it */
    String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    String getValue() {
        return getName();
    }

    /** @return the operation's name for log lines */
    String getLabel() {
        return name();
    }
}
