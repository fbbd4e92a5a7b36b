/*
 * Exception that forwards a status and message to its base class, always paired with the fixed
 * value 1010.
 */
package util.net.proto;

import com.welrotec.idp.mobile.core.IdpException;

public class CodedException extends IdpException {

    public CodedException(int status, String detailMessage) {
        super(1010, status, detailMessage);
    }
}
