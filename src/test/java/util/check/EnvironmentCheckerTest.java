package util.check;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Virtual-environment probe: the fresh token comes from RandomSource, which binds the absent
 * native idp-shared library (ByteCodec.SecurityRegistry, RandomSource.java:31) and stops there.
 */
public class EnvironmentCheckerTest {

	@Test
	public void probeStopsAtAbsentNativeLibrary() {
		assertThrows(LinkageError.class, () -> new EnvironmentChecker().isAvailable());
	}
}
