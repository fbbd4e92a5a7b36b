package util.net.http;

import java.util.List;

public class Response {


    /**
     * The base response class.
     */
    public static class Status {
        /**
         * The response code.
         */
        public final int code;
        /**
         * The response message.
         */
        public final String message;
        /**
         * The limit.
         */
        public final int limit;
        /**
         * The url.
         */
        public final String url;

        /**
         * Creates a new status response object.
         *
         * @param builder The builder for the status response object.
         */
        public Status(Builder builder) {
            this.code = builder.code;
            this.message = builder.message;
            this.limit = builder.limit;
            this.url = builder.url;
        }
    }

    /**
     * The content response class.
     */
    public static class Content extends Status {
        /**
         * The body of the response.
         */
        public final byte[] body;
        /**
         * The secure flag.
         */
        public final boolean secure;
        /**
         * The cookie associated with the response.
         */
        public final Cookie cookie;

        public Content(Builder builder) {
            super(builder);
            this.body = builder.body;
            this.cookie = builder.cookie;
            this.secure = builder.secure;
        }
    }

    /**
     * The session response class.
     */
    public static class Session extends Status {
        /**
         * The cookie associated with the response.
         */
        public final Cookie cookie;
        /**
         * The secure flag.
         */
        public final boolean secure;

        public Session(Builder builder) {
            super(builder);
            this.cookie = builder.cookie;
            this.secure = builder.secure;
        }
    }

    /**
     * The messages response class.
     */
    public static class Messages extends Status {
        /**
         * The messages (warnings) associated with the response.
         */
        public final List<String> warnings;

        public Messages(Builder builder) {
            super(builder);
            this.warnings = builder.warnings;
        }
    }

    /**
     * The redirect response class.
     */
    public static class Redirect extends Status {
        /**
         * The secure flag.
         */
        public final boolean secure;
        /**
         * The cookie associated with the redirect.
         */
        public Cookie cookie;

        public Redirect(Builder builder) {
            super(builder);
            this.cookie = builder.redirectCookie;
            this.secure = builder.secure;
        }
    }

    /**
     * The cookie object.
     */
    public static class Cookie {
        /**
         * The name of the cookie.
         */
        public final String name;
        /**
         * The value of the cookie.
         */
        public final String value;
        /**
         * The expiration date of the cookie.
         */
        public final long expires;
        /**
         * The secure flag.
         */
        public final boolean secure;
        /**
         * The content attached to the cookie.
         */
        public final util.net.http.Content content;

        /**
         * Creates a new cookie object.
         *
         * @param name    The name of the cookie.
         * @param value   The value of the cookie.
         * @param expires The expiration date of the cookie.
         * @param secure  The secure flag.
         * @param content The content attached to the cookie.
         */
        public Cookie(String name, String value, long expires, boolean secure, util.net.http.Content content) {
            this.content = content;
            this.name = name;
            this.value = value;
            this.expires = expires;
            this.secure = secure;
        }
    }


    /**
     * The response builder.
     */
    public static class Builder {
        /**
         * The response code.
         */
        private final int code;
        /**
         * The response message.
         */
        private final String message;
        /**
         * The limit.
         */
        private int limit;
        /**
         * The url.
         */
        private final String url;
        /**
         * The messages associated with the response (warnings).
         */
        private List<String> warnings;
        /**
         * The body of the response.
         */
        private byte[] body;
        /**
         * The secure flag.
         */
        private boolean secure;
        /**
         * The cookie associated with the response.
         */
        private Cookie cookie;
        /**
         * The redirection cookie.
         */
        private Cookie redirectCookie;

        /**
         * Creates a new response builder.
         *
         * @param code    The response code.
         * @param message The response message.
         * @param limit   The limit.
         * @param url     The url.
         */
        public Builder(int code, String message, int limit, String url) {
            this.code = code;
            this.message = message;
            this.limit = limit;
            this.url = url;
        }

        /**
         * Sets the cookie.
         *
         * @param cookie The cookie.
         * @return This builder.
         */
        public Builder setCookie(Cookie cookie) {
            this.cookie = cookie;
            return this;
        }

        /**
         * Sets the redirection cookie.
         *
         * @param cookie The redirection cookie.
         * @return This builder.
         */
        public Builder setRedirectCookie(Cookie cookie) {
            this.redirectCookie = cookie;
            return this;
        }

        /**
         * Sets the secure variable.
         *
         * @param secure The secure variable.
         * @return This builder.
         */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * Sets the body.
         *
         * @param body The body.
         * @return This builder.
         */
        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Sets the warnings.
         *
         * @param warnings The warnings.
         * @return This builder.
         */
        public Builder setWarnings(List<String> warnings) {
            this.warnings = warnings;
            return this;
        }

        /**
         * Turns this response builder into messages.
         *
         * @return The messages response.
         */
        public Messages toMessages() {
            return new Messages(this);
        }

        /**
         * Turns this response builder into a content response.
         *
         * @return The content response.
         */
        public Content toContent() {
            return new Content(this);
        }

        /**
         * Turns this response builder into a status response.
         *
         * @return The status response.
         */
        public Status toStatus() {
            return new Status(this);
        }

        /**
         * Turns this response builder into a session response.
         *
         * @return The session response.
         */
        public Session toSession() {
            return new Session(this);
        }

        /**
         * Turns this response builder into a redirect response.
         *
         * @return The redirect response.
         */
        public Redirect toRedirect() {
            return new Redirect(this);
        }
    }
}
