package util.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultCode;
import com.welrotec.idp.mobile.core.IdpResultDomain;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import org.junit.Test;

/**
 * Results and errors: NativeChecks.verifyCode maps native status codes to the
 * IdpException family, but its static initialiser reads a hidden table (NativeChecks.java:21) and
 * stops there; the exceptions it would throw format their message in Locale.US.
 */
public class NativeChecksVerifyCodeTest {

	@Test
	public void verifyCodeStopsAtHiddenTable() {
		assertThrows(LinkageError.class, () -> NativeChecks.verifyCode(0));
		assertThrows(LinkageError.class, () -> ResultChecks.check(-600));
	}

	@Test
	public void exceptionMessagesAreFormattedAndNeverNull() {
		IdpException password = new PasswordManagerException(IdpResultCode.PASSWORD_MANAGER_NATIVE_FAILURE, null);
		assertEquals(IdpResultDomain.PASSWORD_MANAGEMENT, password.getDomain());
		assertEquals("", password.getMessage());
		assertEquals("2.5 of 7", new IdpException(IdpResultDomain.IDP, 0, "%.1f of %d", 2.5, 7).getMessage());
	}
}
