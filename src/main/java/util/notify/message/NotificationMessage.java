package util.notify.message;

import util.ipms.core.mapping.FieldMapping;

/**
 * A notification message with its provider, content and expiry.
 */
public class NotificationMessage {

    @FieldMapping(name = "providerId")
    public String providerId;

    @FieldMapping(name = "messageId")
    public String messageId;

    @FieldMapping(name = "contentType")
    public String contentType;

    @FieldMapping(name = "content")
    public String content;

    @FieldMapping(name = "utcMessageExpireDate")
    public long utcMessageExpireDate;

    @FieldMapping(name = "readNotificationRequested")
    public boolean readNotificationRequested;
}
