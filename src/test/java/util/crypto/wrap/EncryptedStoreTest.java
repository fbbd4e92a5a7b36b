package util.crypto.wrap;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import util.fingerprint.AttributeKey;
import util.fingerprint.model.Record;
import util.store.MemoryPageStore;

public class EncryptedStoreTest {
    private static final byte[] VALUE = {1, 2, 3, 4, 5, 6, 7, 8};

    private static EncryptedStore store() {
        MemoryPageStore backing = new MemoryPageStore();
        return new EncryptedStore(backing, backing, new byte[8], new byte[8]);
    }

    @Test
    public void otherRecordsAreKeptAsGiven() throws Exception {
        EncryptedStore store = store();
        Record counter = new Record("k2", 2, 0) {
        };
        store.put2(counter, VALUE);
        assertArrayEquals(VALUE, store.get(counter));
    }

    /**
     * The secret key is encrypted under a key made from salt and IV, which are joined through
     * SecureCodec, whose class initialiser reaches a hidden string.
     */
    @Test(expected = LinkageError.class)
    public void secretKeyStopsAtSecureCodec() throws Exception {
        store().put2(AttributeKey.secretKey, VALUE);
    }
}
