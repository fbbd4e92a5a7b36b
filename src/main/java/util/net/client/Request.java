/*
 * Holds the parts of an outgoing request: its method type, config, body, header map and built
 * payload. Payload and headers stay null until their setters are called, and the timestamp is
 * written only by getTimestamp.
 */
package util.net.client;

import java.util.Map;
import util.cipher2.BlowfishCipher;
import util.licensing.LicenseClient;

/**
 * A request with its method, configuration, body, headers and payload.
 */
final class Request {
    private Map<String, byte[]> headers;
    private HttpMethod type;
    private byte[] body;
    private byte[] payload;
    private LicenseClient config;
    private long timestamp;

    public Request(HttpMethod type, LicenseClient config){
        this.type = type;
        this.config = config;
    }

    public Request(HttpMethod type, LicenseClient config, byte[] body){
        this.type = type;
        this.body = body;
        this.config = config;
    }

    public String getConfigName(){
        // Returns the stored config's token.
        return this.config.getToken();
    }

    public byte[] getPayload(){
        return this.payload;
    }

    public void setPayload(byte[] payload){
        this.payload = payload;
    }

    public void setHeaders(Map<String, byte[]> headers){
        this.headers = headers;
    }

    public final Map<String, byte[]> getHeaders(){
        return this.headers;
    }

    /**
     * Stores and returns the current time in seconds.
     */
    public long getTimestamp(){
        // Each call reads the clock again and overwrites the stored value, using integer division
        // so milliseconds are truncated; for example, 5,999 ms becomes 5.
        return this.timestamp = System.currentTimeMillis() / 1000;
    }

    public byte[] getBody(){
        return this.body;
    }

    public HttpMethod getType(){
        return this.type;
    }

    public String getLabel(){
        return decodeString(new int[0], 16).intern();
    }

    public LicenseClient getConfig(){
        return this.config;
    }

    private static int[] keyTable = new int[] {};

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(int[] data, int length) {
        char[] block = new char[4];
        char[] result = new char[data.length << 1];
        // Works on a copy so that keyTable itself is never passed to cryptBlock.
        int[] key = (int[]) keyTable.clone();

        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];

            BlowfishCipher.cryptBlock(block, key, false);
            result[i << 1] = block[0];
            result[(i << 1) + 1] = block[1];
            result[(i << 1) + 2] = block[2];
            result[(i << 1) + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}
