package util.device2;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class FingerprintException extends IdpRuntimeException
{
    private int subCode = 1002;

    private int errorCode = 3100;

    /**
     * Runtime exception carrying an error code.
     *
     * @param errorCode
     *            error code.
     * @param msg
     *            the detail message.
     * @param cause
     *            the underlying cause for the exception.
     */
    public FingerprintException(final int errorCode, final String msg, final Throwable cause)
    {
        super(cause, msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
