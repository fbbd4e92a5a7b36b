package util.fingerprint2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fingerprint auth mode looks its keys up in the SQLite {@link BlobStore}; opening the
 * store asks for the application context, which cannot be set (its setter and getter reach hidden
 * strings, ApplicationContextHolder.java:92), so the lookup stops in the helper's constructor.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthImplStoreTest {

    @Test
    public void isValidStopsAtTheUnsetApplicationContext() throws Exception {
        try {
            new BiometricAuthImpl().isValid("00ff");
            fail("the application context is never set");
        } catch (ArrayIndexOutOfBoundsException e) {
            StackTraceElement[] trace = e.getStackTrace();
            int i = 0;
            while (!trace[i].getClassName().startsWith("util.fingerprint2.")) {
                i++;
            }
            assertEquals(BlobDatabaseHelper.class.getName() + ".<init>", frame(trace[i]));
            assertEquals(StoreProvider.class.getName() + ".getStore", frame(trace[i + 1]));
            assertEquals(BiometricAuthImpl.class.getName() + ".isValid", frame(trace[i + 2]));
        }
    }

    private static String frame(StackTraceElement element) {
        return element.getClassName() + "." + element.getMethodName();
    }
}
