/*
 * An OOB error response that also reports whether more messages are waiting. The pending flag is
 * taken from the secure field of the status when that status is a Content, Session or Redirect.
 * Otherwise it stays false, as it does for the constructor that takes only an exception.
 */
package util.oob;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobMessageResponse;

import util.net.http.Response;

public class PendingOobResponse extends OobErrorResponse implements OobMessageResponse {

    private boolean messagePending;

    /**
     * This method returns true if there are pending OOB messages.
     */
    @Override
    public boolean isMessagePending() {
        return messagePending;
    }

    /**
     * A status matching none of the three types, or a null status, leaves the flag unchanged; the
     * checks run in order, so a later match overwrites an earlier one.
     */
    private void applyEvent(Response.Status status) {
        if (status != null) {
            if (status instanceof Response.Content)
                this.messagePending = ((Response.Content) status).secure;

            if (status instanceof Response.Session)
                this.messagePending = ((Response.Session) status).secure;

            if (status instanceof Response.Redirect)
                this.messagePending = ((Response.Redirect) status).secure;

        }
    }

    private static int stateA = 0;
    private static int stateB = 1;

    public PendingOobResponse(Response.Status status, OobException exception, String message) {
        super(status, exception, message);
        // applyEvent runs after the superclass constructor, so the flag is set only once the base
        // response exists.
        this.applyEvent(status);

    }

    public PendingOobResponse(Response.Session session) {
        super(session);
        this.applyEvent(session);

    }

    public PendingOobResponse(Response.Redirect redirect) {
        super(redirect);
        this.applyEvent(redirect);

    }


    /**
     * The flag keeps its default of false, since no status is given.
     */
    public PendingOobResponse(OobException exception) {
        super(exception);
    }
}
