/*
 * Gson maps JSON fields with these serialized names onto the public fields. The expiry is a long,
 * and readNotificationRequested keeps its default of false when the JSON omits it.
 */
package util.notify.message;

import com.google.gson.annotations.SerializedName;

/**
 * A notification message with its provider, content and expiry.
 */
public class NotificationMessage {

    @SerializedName("providerId")
    public String providerId;

    @SerializedName("messageId")
    public String messageId;

    @SerializedName("contentType")
    public String contentType;

    @SerializedName("content")
    public String content;

    @SerializedName("utcMessageExpireDate")
    public long utcMessageExpireDate;

    @SerializedName("readNotificationRequested")
    public boolean readNotificationRequested;
}
