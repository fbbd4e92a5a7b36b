package util.pin.service;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativeapi.bridge.Command;

/**
 * A token's PIN change runs through PinChanger; its argument checks go through SecureCodec, whose
 * static initialiser reaches a hidden string, so the change stops there before the PIN rules and
 * the native call.
 */
public class PinChangerStopTest {

    @Test
    public void changePinStopsAtSecureCodecBeforeTheRules() throws Exception {
        CardContext context = (CardContext) Proxy.newProxyInstance(CardContext.class.getClassLoader(),
                new Class<?>[] {CardContext.class}, (proxy, method, args) -> 0);
        CardSession session = () -> 0;
        PinChanger changer = new PinChanger(context, session);
        try {
            changer.changePin(new Command(new byte[] {1, 2, 3, 4}, new short[] {'0', '1', '2', '3', '4'}),
                    new Command(new byte[] {5, 6, 7, 8}, new short[] {'0', '1', '2', '3', '4'}));
            fail();
        } catch (ExceptionInInitializerError | NoClassDefFoundError expected) {
            // PinChanger.changePinChecked -> SecureCodec.checkAllNotNull (SecureCodec.java:43)
        }
    }
}
