/*
 * Keeps byte arrays keyed by Record in a HashMap and copies them on the way in and out, so callers
 * never share the stored array. put2 rejects null data and get fails on an absent key, with
 * messages built by decodeText.
 */
package util.store;

import java.util.Map;

import util.cipher2.CharPermuter;
import util.fingerprint.model.Record;

public class MemoryPageStore implements PageStore {

    private Map<Record, byte[]> entries = new java.util.HashMap<Record, byte[]>();

    @Override
    public void put2(Record record, byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(decodeText("").intern());
        }
        entries.put(record, bytes.clone());
    }

    @Override
    public byte[] get(Record record) {
        byte[] bytes = entries.get(record);

        if (bytes == null) {
            throw new IllegalStateException(decodeText("").intern());
        }

        return bytes.clone();
    }
    
	private static long decodeSeed = 9101330772909791470L;
	
	// Decodes an obfuscated string literal; the first four chars of the permuted buffer are the key.
	private static String decodeText(String encoded) {
		
		char[] buf = CharPermuter.permute(decodeSeed, encoded != null ? encoded.toCharArray() : null);
		// Each char after the four key chars is XORed with key char i mod 4 and with (i-4) times
		// the seed, and the char cast keeps only the low 16 bits.
		for (int i=4; i < buf.length; i++) buf[i] = (char) (buf[i] ^ buf[i % 4] ^ (i-4) * decodeSeed);
		
		return new String(buf, 4, buf.length - 4);
	}
}
