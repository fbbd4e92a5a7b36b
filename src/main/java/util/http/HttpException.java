package util.http;

import java.io.IOException;

/**
 * Raised when an HTTP request cannot be made or its response cannot be read.
 */
public class HttpException extends IOException {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
