package util.notify.message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.bouncycastle.util.encoders.Base64;

import util.net.http.Content;
import util.sdk.core.data.NetworkException;

/**
 * The decrypted JSON reply of the service to one request (see {@link RequestBuilder}).
 */
public final class SessionResponse {

    /** A session cookie handed back by the service. */
    public static final class SessionCookie {
        public final String name;
        public final String value;
        public final long expires;
        public final boolean secure;
        final byte[] body;
        final String contentType;

        SessionCookie(JsonObject json) {
            name = string(json, "name");
            value = string(json, "value");
            expires = json.has("expires") ? json.get("expires").getAsLong() : 0L;
            secure = json.has("secure") && json.get("secure").getAsBoolean();
            body = bytes(json, "body");
            contentType = string(json, "contentType");
        }

        Content toContent() {
            return new Content.ContentBuilder(body, contentType).build();
        }
    }

    private int statusCode;
    private String statusDescription;
    private int formatStatusCode;
    private String formatStatusDescription;
    private byte[] clientId;
    private byte[] authToken;
    private byte[] sessionCredentials;
    private SessionCookie primarySession;
    private SessionCookie secondarySession;
    private List<String> messagesPending;
    private List<String> notificationProfileNames;

    private SessionResponse() {
    }

    /**
     * Reads a reply body.
     *
     * @throws NetworkException if the body is not a JSON object
     */
    public static SessionResponse parse(byte[] body) throws NetworkException {
        JsonObject json;
        try {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            throw new NetworkException("malformed response", e);
        }
        SessionResponse response = new SessionResponse();
        response.statusCode = json.has("statusCode") ? json.get("statusCode").getAsInt() : -1;
        response.statusDescription = string(json, "statusDescription");
        response.formatStatusCode = json.has("formatStatusCode") ? json.get("formatStatusCode").getAsInt() : 0;
        response.formatStatusDescription = string(json, "formatStatusDescription");
        response.clientId = bytes(json, "clientId");
        response.authToken = bytes(json, "authToken");
        response.sessionCredentials = bytes(json, "sessionCredentials");
        response.primarySession = json.has("primarySession")
                ? new SessionCookie(json.getAsJsonObject("primarySession")) : null;
        response.secondarySession = json.has("secondarySession")
                ? new SessionCookie(json.getAsJsonObject("secondarySession")) : null;
        response.messagesPending = strings(json, "messagesPending");
        response.notificationProfileNames = strings(json, "notificationProfileNames");
        return response;
    }

    static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static byte[] bytes(JsonObject json, String key) {
        String value = string(json, key);
        return value == null ? null : Base64.decode(value);
    }

    private static List<String> strings(JsonObject json, String key) {
        if (!json.has(key)) {
            return null;
        }
        JsonArray array = json.getAsJsonArray(key);
        List<String> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public int getFormatStatusCode() {
        return formatStatusCode;
    }

    public String getFormatStatusDescription() {
        return formatStatusDescription;
    }

    public byte[] getClientIdBytes() {
        return clientId;
    }

    public byte[] getAuthTokenBytes() {
        return authToken;
    }

    public byte[] getSessionCredentialsBytes() {
        return sessionCredentials;
    }

    public SessionCookie getPrimarySession() {
        return primarySession;
    }

    public SessionCookie getSecondarySession() {
        return secondarySession;
    }

    public Content buildRequest() {
        return primarySession.toContent();
    }

    public Content buildSecondaryRequest() {
        return secondarySession.toContent();
    }

    public List<String> getMessagesPending() {
        return messagesPending;
    }

    public List<String> getNotificationProfileNames() {
        return notificationProfileNames;
    }

    /** Wipes the secrets held by this reply. */
    public void clear() {
        for (byte[] secret : new byte[][] {clientId, authToken, sessionCredentials}) {
            if (secret != null) {
                Arrays.fill(secret, (byte) 0);
            }
        }
    }
}
