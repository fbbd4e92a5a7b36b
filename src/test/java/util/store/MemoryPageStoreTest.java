package util.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import util.fingerprint.model.Record;

public class MemoryPageStoreTest {

    private final Record record = new Record("secret", 1, 0) { };

    @Test
    public void keepsACopyOfEachValueUnderItsRecord() throws Exception {
        MemoryPageStore store = new MemoryPageStore();
        byte[] value = {1, 2, 3};
        store.put2(record, value);
        value[0] = 9;
        byte[] read = store.get(record);
        assertArrayEquals(new byte[] {1, 2, 3}, read);
        read[1] = 9;
        assertArrayEquals(new byte[] {1, 2, 3}, store.get(record));
    }

    @Test
    public void missingRecordStopsAtTheHiddenMessage() {
        // The error message is a hidden string, decoded from an empty text (MemoryPageStore.java:25).
        assertThrows(StringIndexOutOfBoundsException.class, () -> new MemoryPageStore().get(record));
    }
}
