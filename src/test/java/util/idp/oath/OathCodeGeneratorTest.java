package util.idp.oath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings.OathTimestepType;

import org.junit.Test;

public class OathCodeGeneratorTest {

    @Test
    public void alignsToTheEndOfTheCurrentTimeStep() {
        assertEquals(120L, OathCodeGenerator.alignToTimestep(100L, OathTimestepType.SECONDS, 30, 0L));
        assertEquals(185L, OathCodeGenerator.alignToTimestep(125L, OathTimestepType.MINUTES, 1, 5L));
        assertEquals(7200L, OathCodeGenerator.alignToTimestep(3600L, OathTimestepType.HOURS, 1, 0L));
    }

    @Test
    public void eventTokensHaveNoTimeStep() {
        assertEquals(Long.MAX_VALUE, OathCodeGenerator.alignToTimestep(100L, OathTimestepType.NONE, 30, 0L));
        assertNull(OathCodeGenerator.counterBytes(100L, OathTimestepType.NONE, 30, 0L));
    }

    @Test
    public void counterStopsAtItsHiddenNumberPrefix() {
        // The counter is parsed from a hidden prefix plus the elapsed time (OathCodeGenerator.java:34).
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> OathCodeGenerator.counterBytes(100L, OathTimestepType.SECONDS, 30, 0L));
    }
}
