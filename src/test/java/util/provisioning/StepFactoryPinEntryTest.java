package util.provisioning;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Semaphore;

import org.junit.Test;

/**
 * Rules that the provisioning jobs rest on: the step that each protocol version gets, and the release of a
 * DSKPP run that waits for a local PIN.
 */
public class StepFactoryPinEntryTest {

    /** Version 4 has no step (StepFactory:69). */
    @Test
    public void stepFactoryRefusesVersionFour() {
        assertThrows(IllegalArgumentException.class, () -> StepFactory.createStep(4));
    }

    /** Cancelling the local PIN entry wakes the waiting run, which then finds no PIN. */
    @Test
    public void cancelledLocalPinReleasesTheWaitingRun() {
        final Semaphore semaphore = new Semaphore(0);
        final PinEntryCallback2 callback = new PinEntryCallback2(semaphore);
        callback.onPinEntryCancelled();
        assertTrue(semaphore.tryAcquire());
        assertNull(callback.getPinData());
    }
}
