package util.session.store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameStoreNativeTest {

    /** Listing the token names stops at the native library, which is absent here (NativeBridge.deriveKey). */
    @Test(expected = LinkageError.class)
    public void getNamesStopsAtNativeLibrary() throws Exception {
        new NameStore().getNames();
    }
}
