package util.credential.store;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class CredentialStoreException extends IdpRuntimeException {
    /**
     * Fixed general category. Only the specific code varies per instance.
     */
    private int globalError = 1001;
    private int specificCode = 3213;
    /**
     * Constructor parameterized with error code and message and cause throwable.
     * 
     * @param errorCode The specific error code.
     * @param message The error message.
     * @param cause The cause of the error
     * 
     */
    public CredentialStoreException(final int errorCode, final String message,
            final Throwable cause) {
        super(cause, message);
        // The default 3213 is always replaced, because this is the only constructor.
        this.specificCode = errorCode;
    }

    /** @return the specific error code */
    public int getCode() {
        return specificCode;
    }
}
