package com.welrotec.idp.mobile.oob;

/**
 * The result of an out-of-band request.
 */
public interface OobResponse {

    /**
     * @return whether the request succeeded
     */
    boolean isSucceeded();

    /**
     * @return the failure of the request, or <code>null</code>
     */
    OobException getException();

    /**
     * @return the message of the server, or <code>null</code>
     */
    String getMessage();
}
