package util.sdk.impl.errors;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * An error of the native SDK layer that the device engines report beside their crypto errors.
 */
public class SdkException extends IdpException {

    public SdkException(final int errorCode, final String message) {
        super(3000, errorCode, message);
    }
}
