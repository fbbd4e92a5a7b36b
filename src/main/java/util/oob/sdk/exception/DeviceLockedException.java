package util.oob.sdk.exception;

/**
 * Thrown when an OOB request is refused because the device is locked.
 */
public class DeviceLockedException extends IllegalStateException {

    public DeviceLockedException(String message) {
        super(message);
    }
}
