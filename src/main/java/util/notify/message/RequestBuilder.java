package util.notify.message;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bouncycastle.util.encoders.Base64;

/**
 * Builds the JSON body of one request: the operation is named inside the payload, which the
 * transport then encrypts and posts to the one service URL. Byte values go as Base64.
 */
public final class RequestBuilder {

    private final JsonObject root = new JsonObject();

    public RequestBuilder(int version, String operation, String mode, String serviceName, long timestamp) {
        root.addProperty("version", version);
        root.addProperty("operation", operation);
        root.addProperty("mode", mode);
        root.addProperty("service", serviceName);
        root.addProperty("timestamp", timestamp);
    }

    private static String b64(byte[] value) {
        return value == null ? null : Base64.toBase64String(value);
    }

    private static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        if (values != null) {
            for (String value : values) {
                array.add(value);
            }
        }
        return array;
    }

    public void addSignature(byte[] clientId, byte[] signature) {
        root.addProperty("clientId", b64(clientId));
        root.addProperty("signature", b64(signature));
    }

    public void addParams(String type, String name, byte[] body, String contentType) {
        root.addProperty("type", type);
        root.addProperty("name", name);
        root.addProperty("body", b64(body));
        root.addProperty("contentType", contentType);
    }

    public void addLabel(String filter) {
        root.addProperty("filter", filter);
    }

    public void addRecord(String name, int version) {
        root.addProperty("name", name);
        root.addProperty("recordVersion", version);
    }

    public void addHeaders(List<String> headers) {
        root.add("headers", array(headers));
    }

    public void append(String appId) {
        root.addProperty("appId", appId);
    }

    public void append(byte[] secondaryKey, byte[] primaryKey, byte[] payload) {
        root.addProperty("secondaryKey", b64(secondaryKey));
        root.addProperty("primaryKey", b64(primaryKey));
        root.addProperty("payload", b64(payload));
    }

    public void addCredentials(String token, String secret, List<String> attributes) {
        root.addProperty("token", token);
        root.addProperty("secret", secret);
        root.add("attributes", array(attributes));
    }

    public void setBody(byte[] body, byte[] signature) {
        root.addProperty("body", b64(body));
        root.addProperty("signature", b64(signature));
    }

    public void setChecksum(byte[] clientId, byte[] checksum) {
        root.addProperty("clientId", b64(clientId));
        root.addProperty("checksum", b64(checksum));
    }

    public byte[] build() {
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }
}
