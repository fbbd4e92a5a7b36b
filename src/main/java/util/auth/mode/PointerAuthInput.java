package util.auth.mode;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.sun.jna.Pointer;

/**
 * An AuthInput that exposes its underlying native handle.
 *
 */
public interface PointerAuthInput extends AuthInput {
    /**
     * Returns the underlying native handle
     *
     * @return The native handle
     */
    Pointer getHandle();
}
