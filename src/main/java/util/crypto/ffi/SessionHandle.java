package util.crypto.ffi;

import com.sun.jna.Pointer;

import util.crypto.wrap.ContextImpl;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;

/**
 * The configuration of a CAP device session: the token's native context and key session, and the
 * CAP data of its settings. Sessions are opened on the native handle of the context.
 */
public class SessionHandle {
    private final CardContext engine;
    private final CardSession slot;
    private final byte[] macPadding;
    private final byte[] cdol;
    private final byte[] ipb;
    private final byte iaf;
    private final byte[] iad;
    private final byte cid;
    private final Byte minimumOtpLength;

    public SessionHandle(CardContext engine, CardSession slot, byte[] macPadding, byte[] cdol, byte[] ipb, byte iaf,
            byte[] iad, byte cid, Byte minimumOtpLength) {
        this.engine = engine;
        this.slot = slot;
        this.macPadding = macPadding;
        this.cdol = cdol;
        this.ipb = ipb;
        this.iaf = iaf;
        this.iad = iad;
        this.cid = cid;
        this.minimumOtpLength = minimumOtpLength;
    }

    /** The native handle of the token context. */
    public Pointer getHandle() {
        return ((ContextImpl) engine).getHandle();
    }
}
