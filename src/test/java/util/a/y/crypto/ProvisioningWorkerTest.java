package util.a.y.crypto;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.provisioning.ResultFactory;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningWorkerTest {

    @Test
    public void workerStopsAtItsHiddenStringTable() {
        // The otp part's provisioning creates the worker through ResultFactory; the worker's static
        // initialiser reads its hidden table from an empty buffer (ProvisioningWorker.java:67,
        // BufferUnderflowException); a later load sees NoClassDefFoundError.
        assertThrows(LinkageError.class, () -> new ResultFactory().createResult());
    }

    @Test
    public void credentialStoreStopsAtTheHiddenDefaultsOfConfigStore() {
        // The request that carries the secrets starts with ConfigStore's hidden default name
        // (ConfigStore.java:40).
        assertThrows(ArrayIndexOutOfBoundsException.class, SecureCredentialStore::new);
    }
}
