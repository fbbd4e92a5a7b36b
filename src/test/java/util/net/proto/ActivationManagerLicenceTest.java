package util.net.proto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.activation.verify.ActivationData;
import util.activation.verify.ActivationFeature;

/**
 * The licence checks stay in force: without a verified activation the SDK is locked.
 */
public class ActivationManagerLicenceTest {

	@Test
	public void lockedAndNoFeatureWithoutActivation() {
		ActivationManager manager = ActivationManager.getInstance();
		assertTrue(manager.isLocked());
		assertTrue(ActivationManager.check());
		assertFalse(manager.isFeatureEnabled(ActivationFeature.VIC));
		assertFalse(manager.isFeatureEnabled(ActivationFeature.OATH_PROVISIONING));
	}

	@Test
	public void malformedActivationIsRefusedAtHiddenMessage() {
		// A blob of the wrong length is refused; the message is hidden (ActivationData.java:36).
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new ActivationData().parse(new byte[10]));
	}

	@Test
	public void activationOfRightLengthStopsBeforeVerifying() {
		// The DSA key and digest name are hidden tables, so verification never passes.
		assertThrows(Throwable.class, () -> new ActivationData().parse(new byte[77]));
	}
}
