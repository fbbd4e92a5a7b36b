package util.net.client;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.util.encoders.Hex;
import util.a.y.transport.ClientException;
import util.licensing.sdk.report.Reporter;
import util.licensing.sdk.storage.BytesProvider;

/**
 * The keyed engine of {@link SecureStore}: signs data with HMAC-SHA256 under the device-bound key (the
 * application id as its salt) and keeps the session signatures that the server handed out, by client id.
 */
final class CryptoEngine {
    private final byte[] key;
    private final Map<String, byte[]> signatures = new HashMap<String, byte[]>();

    CryptoEngine(byte[] key, byte[] appId, Reporter reporter, X509TrustManager trustManager, BytesProvider preferences) {
        this.key = new byte[key.length + appId.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
        System.arraycopy(appId, 0, this.key, key.length, appId.length);
    }

    synchronized byte[] digest(byte[] input) throws ClientException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(input);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    synchronized void update(byte[] id, byte[] signature, int offset, int length) {
        signatures.put(name(id), Arrays.copyOfRange(signature, offset, offset + length));
    }

    synchronized boolean check(byte[] id) {
        return signatures.containsKey(name(id));
    }

    synchronized void evict(byte[] id) {
        byte[] old = signatures.remove(name(id));
        if (old != null) {
            Arrays.fill(old, (byte) 0);
        }
    }

    synchronized void reset() {
        for (byte[] value : signatures.values()) {
            Arrays.fill(value, (byte) 0);
        }
        signatures.clear();
    }

    private static String name(byte[] id) {
        return new String(Hex.encode(id));
    }
}
