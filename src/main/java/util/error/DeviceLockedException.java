package util.error;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Thrown when an operation is refused because the device (the activation state) is locked.
 */
public class DeviceLockedException extends IdpRuntimeException {

    public DeviceLockedException(final String message) {
        super(message);
    }
}
