/*
 * Exception that keeps a caller-given integer code in its own field; only the message is passed to
 * the base class.
 */
package util.net.proto;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class CodedRuntimeException extends IdpRuntimeException {

    private final int code;

    public CodedRuntimeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
