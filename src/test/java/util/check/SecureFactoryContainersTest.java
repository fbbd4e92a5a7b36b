package util.check;

import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.core.util.SecureContainerFactory;

import org.junit.Test;

/**
 * Secure containers: each path reaches SecureCodec's static initialiser (SecureCodec.java:43),
 * which reads a hidden table and stops there.
 */
public class SecureFactoryContainersTest {

	@Test
	public void createByteArrayStopsInSecureCodec() {
		SecureContainerFactory factory = new SecureFactory();
		assertThrows(Throwable.class, () -> factory.createByteArray(new byte[]{1, 2, 3}, true));
	}

	@Test
	public void fromStringStopsAtHiddenCharset() {
		SecureContainerFactory factory = new SecureFactory();
		assertThrows(Throwable.class, () -> factory.fromString("1234"));
	}
}
