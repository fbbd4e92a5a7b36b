package util.net.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.collect.list.ResourceLoader;
import util.collect.list.Route;

/**
 * Security detection: every detector first runs the tamper probe of the native
 * idp-shared library (ByteCodec.SecurityRegistry, SecurityDetector.java:253) and stops there as the
 * library is absent; the detection-name lookup stops at the hidden message of getContext
 * (ApplicationContextHolder.java:92). Behind them, the signature list is read through ResourceLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityDetectorJobTest {

	@Test
	public void detectorsStopAtAbsentNativeLibrary() {
		assertThrows(LinkageError.class, () -> SecurityDetector.detectHooking());
		assertThrows(LinkageError.class, () -> SecurityDetector.detectVirtualEnvironment());
		assertThrows(LinkageError.class, () -> SecurityDetector.checkDetectorService());
	}

	@Test
	public void detectionNamesStopAtHiddenContextMessage() {
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> SecurityDetector.getDetectionNames());
	}

	@Test
	public void signatureListYieldsInstalledNamesInRequestedSlot() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String list = context.getPackageName() + "\nnot.installed.example\n";
		Route route = (Route) new ResourceLoader().loadStream(context, 65664,
				new ByteArrayInputStream(list.getBytes(StandardCharsets.UTF_8)));
		assertEquals(0x02, route.mode);
		assertEquals(1, route.primary.size());
		assertEquals(context.getPackageName(), route.primary.get(0).value);
		assertNull(route.secondary);
		assertThrows(UnsupportedOperationException.class, () -> route.primary.remove(0));
	}

	@Test
	public void refusedRequestsStopAtHiddenErrorMessage() {
		// CodedException's fields read a hidden string (CodedException.java:6), so every refusal throws there.
		Context context = RuntimeEnvironment.getApplication();
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new ResourceLoader().load(null, 65664));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new ResourceLoader().load(context, 65536));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new Route.Builder().addOption(1, null));
	}
}
