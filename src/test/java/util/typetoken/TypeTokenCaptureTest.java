package util.typetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * TypeToken captures the type argument of its subclass; tokens of the same type
 * are equal whether captured or built from the type.
 */
public class TypeTokenCaptureTest {

	@Test
	public void capturedTypeMatchesTokenOfSameType() {
		TypeToken<List<String>> captured = new TypeToken<List<String>>() {};
		assertEquals(List.class, captured.getRawType());
		assertEquals(TypeToken.of(captured.getType()), captured);
		assertEquals("java.util.List<java.lang.String>", captured.toString());
		assertNotEquals(new TypeToken<Map<String, String>>() {}, captured);
	}
}
