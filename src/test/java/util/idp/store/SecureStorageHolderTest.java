package util.idp.store;

import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.idp.store.impl.AndroidKeyStoreStore;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageHolderTest {

    @Test
    public void instanceStopsAtTheHiddenFileNames() {
        // SecureStorageImpl passes three hidden strings to BaseSecureStorage; their decoder asks
        // for the charset "" (SecureStorageImpl.java:59).
        assertThrows(UnsupportedEncodingException.class, SecureStorageHolder::getInstance);
    }

    @Test
    public void keyStoreFileStoreStopsAtItsHiddenDefaults() {
        // The field defaults of AndroidKeyStoreStore decode over an empty table (line 39).
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> new AndroidKeyStoreStore("BKS", "store", "salt"));
    }
}
