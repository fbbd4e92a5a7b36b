package util.net.http;

public class Content {
    /**
     * The body.
     */
    public final byte[] body;
    /**
     * The content type.
     */
    public final String contentType;


    /**
     * Creates a new content object.
     *
     * @param builder The builder.
     */
    private Content(ContentBuilder builder) {
        this.body = builder.body;
        this.contentType = builder.contentType;
    }

    /**
     * The content builder.
     */
    public static class ContentBuilder {
        /**
         * The body.
         */
        private final byte[] body;
        /**
         * The content type.
         */
        private final String contentType;

        /**
         * Creates a new content builder.
         *
         * @param body        The body.
         * @param contentType The content type.
         */
        public ContentBuilder(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        /**
         * Builds the content.
         *
         * @return The content.
         */
        public Content build() {
            return new Content(this);
        }
    }
}
