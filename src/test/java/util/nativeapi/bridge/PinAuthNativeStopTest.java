package util.nativeapi.bridge;

import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthService;

import org.junit.Test;

/**
 * The PIN auth mode and the PIN rule checks run in the native "idp-shared" library, which is absent
 * here, and the rule validator's argument checks go through SecureCodec, whose static initialiser
 * reaches a hidden string: both stop there by design.
 */
public class PinAuthNativeStopTest {

    @Test
    public void pinAuthModeStopsAtTheAbsentNativeLibrary() {
        try {
            new PinAuth();
            fail();
        } catch (UnsatisfiedLinkError | NoClassDefFoundError expected) {
            // LibraryBridge.INSTANCE: Native.loadLibrary("idp-shared")
        }
    }

    @Test
    public void ruleValidationStopsAtSecureCodec() {
        try {
            new PinRuleValidator(PinAuthService.DEFAULT_PIN_RULES)
                    .validate(new Command(new byte[] {1, 2, 3, 4}, new short[] {'0', '1', '2', '3', '4'}),
                            new Command(new byte[] {4, 3, 2, 1}, new short[] {'0', '1', '2', '3', '4'}));
            fail();
        } catch (ExceptionInInitializerError | NoClassDefFoundError expected) {
            // SecureCodec's static initialiser (SecureCodec.java:43)
        } catch (Exception other) {
            fail(other.toString());
        }
    }
}
