package util.a.y.transport;

/**
 * Transport root as the OOB callers see it; {@code util.net.client.TlsSessionManager} is the transport.
 */
public interface TransportManager {

    SessionTransmitter getSession();
}
