package util.auth.mode;

import com.welrotec.idp.mobile.authentication.IdpAuthException;

/**
 * Session callback to validate and invalidate a session.
 *
 */
public interface SessionValidator {

    /**
     * Reports whether the given session is still valid.
     */
    boolean isValid(String sessionId) throws IdpAuthException;

    void invalidate(String sessionId) throws IdpAuthException;
}
