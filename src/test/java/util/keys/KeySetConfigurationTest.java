package util.keys;

import static org.junit.Assert.assertSame;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.msp.MspSignatureKey;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The key slots that an MSP frame header names (1 to 15) and how they map onto the configured keys.
 */
public class KeySetConfigurationTest {

    private final MspSignatureKey first = new MspSignatureKey(null, null, null, null);
    private final MspSignatureKey second = new MspSignatureKey(null, null, null, null);
    private final KeySetConfiguration config = new KeySetConfiguration(
            Collections.<SecureByteArray>emptyList(), Arrays.asList(first, second));

    @Test
    public void slotsCountFromOne() throws Exception {
        assertSame(first, config.getSignatureKey(1));
        assertSame(second, config.getSignatureKey(2));
    }

    /** Slot 0 means "none": the MspException's message is a hidden string over an empty table. */
    @Test(expected = StringIndexOutOfBoundsException.class)
    public void signatureSlotZeroStopsAtHiddenMessage() throws Exception {
        config.getSignatureKey(0);
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void keySlotAboveFifteenStopsAtHiddenMessage() throws Exception {
        config.getSecureByteArray(16);
    }
}
