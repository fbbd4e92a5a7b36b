package util.lib.core.state;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * StateBlock is the SDK's SHA-512 engine: its output matches the JDK's SHA-512,
 * also for input that spans several blocks, and it resets after each digest.
 */
public class StateBlockDigestTest {

	@Test
	public void digestMatchesSha512AndResets() throws Exception {
		byte[] input = new byte[300];
		for (int i = 0; i < input.length; i++) {
			input[i] = (byte) i;
		}
		StateBlock block = new StateBlock();
		byte[] out = new byte[64];
		block.update(input, 0, input.length);
		block.doFinal(out, 0);
		assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(input), out);

		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		block.update(abc, 0, abc.length);
		block.doFinal(out, 0);
		assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(abc), out);
	}
}
