package util.device;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device identifiers: both read the application context first, which is never set
 * as setContext stops at a hidden table; getContext's message is hidden too
 * (ApplicationContextHolder.java:92), so both stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdStopTest {

	@Test
	public void identifiersStopAtHiddenContextMessage() {
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> DeviceId.getInstance().getDeviceIdBytes());
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ContextInfoProvider.getInstance().getBytes());
	}
}
