/*
 * Immutable holder of an operation's outcome. The constructor stores a numeric code, domain,
 * message, optional exception and a map of extra values, and the getters return them unchanged.
 * Success is derived only from the code, so a result with an exception but code 0 still reports
 * success.
 */
package util.net.proto;

import com.welrotec.idp.mobile.core.IdpResult;

import java.util.Map;
import java.util.Set;

public class OperationResult implements IdpResult {

    /**
     * Zero means success; any other value, negative included, makes isFailed return true.
     */
    private final int code;
    private final int domain;
    private final String message;
    private final Map<String, Object> userInfo;
    private final Exception exception;

    public OperationResult(int code, int domain, String message, Exception exception,
            Map<String, Object> userInfo) {
        this.code = code;
        this.domain = domain;
        this.message = message;
        this.userInfo = userInfo;
        this.exception = exception;
    }

    @Override
    public boolean isSucceeded() {
        return code == 0;
    }

    @Override
    public boolean isFailed() {
        return !isSucceeded();
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getDomain() {
        return domain;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getUserInfo(String key) {
        return userInfo.get(key);
    }

    @Override
    public Set<String> getUserInfoKeys() {
        return userInfo.keySet();
    }

}
