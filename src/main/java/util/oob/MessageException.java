package util.oob;

import com.welrotec.idp.mobile.oob.OobException;

/**
 * Raised when an OOB message is missing a part or cannot be read.
 */
public class MessageException extends OobException {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause, String message) {
        super(cause, message);
    }
}
