package util.auth.mode;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;

/**
 * This interface adds a session callback to AuthMode.
 *
 */
public interface AuthModeSession extends AuthMode {

    /**
     * Returns the type used to tell registered modes apart.
     *
     * @return The mode type
     */
    int getType();

    /**
     * Returns the associated callback.
     *
     * @return The callback
     */
    SessionValidator getCallback();

    /**
     * Authenticates the given session with the given input, reporting failures as
     * IdpAuthException.
     */
    void authenticate(String sessionId, AuthInput in) throws IdpAuthException;

    /**
     * Resets authentication state for the given session.
     */
    void reset(String sessionId) throws IdpAuthException;
}
