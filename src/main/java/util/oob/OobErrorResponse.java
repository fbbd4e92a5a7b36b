package util.oob;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobResponse;

import util.net.http.Response;

/**
 * An {@link OobResponse} made from the transport's status, or from the failure of the request.
 */
public class OobErrorResponse implements OobResponse {

    private final Response.Status status;
    private final OobException exception;
    private final String message;

    public OobErrorResponse(Response.Status status, OobException exception, String message) {
        this.status = status;
        this.exception = exception;
        this.message = (message == null && status != null) ? status.message : message;
    }

    public OobErrorResponse(Response.Status status) {
        this(status, null, null);
    }

    public OobErrorResponse(Response.Session session) {
        this((Response.Status) session);
    }

    public OobErrorResponse(Response.Redirect redirect) {
        this((Response.Status) redirect);
    }

    public OobErrorResponse(OobException exception) {
        this(null, exception, null);
    }

    /**
     * Succeeded when no exception was raised and the server reported status 0.
     */
    @Override
    public boolean isSucceeded() {
        return exception == null && status != null && status.code == 0;
    }

    @Override
    public OobException getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
