package util.licensing.sdk.connection;

/**
 * Connection options of the licence client.
 */
public class ConnectionSettings {

    private final int timeout = 30000;

    /**
     * @return connection and socket timeout in milliseconds
     */
    public int getTimeout() {
        return timeout;
    }
}
