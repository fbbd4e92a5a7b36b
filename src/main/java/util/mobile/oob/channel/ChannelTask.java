package util.mobile.oob.channel;

import util.a.y.transport.ClientException;
import util.a.y.transport.TransportManager;
import util.app.core.callback.OobCallback;

/**
 * Native callback of the OOB root check: unregisters the session through the transport, if one is given.
 */
public final class ChannelTask implements OobCallback {

    private final TransportManager transport;
    private final byte[] sessionKey;

    public ChannelTask(final TransportManager pTransport, final byte[] pSessionKey) {
        transport = pTransport;
        sessionKey = pSessionKey;
    }

    @Override
    public void callback() {
        if (transport != null) {
            try {
                transport.getSession().readSessionData(sessionKey);
            } catch (final ClientException pE) {
                // Ignored, as in the root policy check
            }
        }
    }
}
