/*
 * Sends a command's data to native code through the shared NativeBridge singleton, using the
 * handles of the card context and of the session. Before sending, it asks the bridge for the
 * context's status and throws IllegalStateException when that check returns true. Otherwise the
 * code returned by the send is passed to NativeChecks.verifyCode. The constructor requires both
 * collaborators to be non-null, and process casts them to ContextImpl and NativeHandleWrapper, so
 * any other implementation fails with ClassCastException.
 */
package util.nativebridge;

import com.welrotec.idp.mobile.core.IdpException;

import util.check.NativeChecks;
import util.check.SecureCodec;
import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativeapi.bridge.Command;

public class ApduRunner  {
    protected CardContext channel;
    protected CardSession policy;

    private static NativeBridge bridge = NativeBridge.INSTANCE;

    /**
     * Set to 0xb7 once by the static initializer and subtracted from every char that rotateChars
     * builds.
     */
    private static int magic;

    static void initMagic() {
        magic = 0xb7;
    }

    public ApduRunner(CardContext context, CardSession fingerprint) {
        SecureCodec.checkAllNotNull(context);
        SecureCodec.checkAllNotNull(fingerprint);

        channel = context;
        policy = fingerprint;
    }

       static {
        initMagic();
    }
    public void process(Command apdu) throws IdpException {
        SecureCodec.checkAllNotNull(apdu);
        SecureCodec.checkAllNotNull(apdu.getData());

        // A true result aborts the call before any data reaches sendCommand.
        if (bridge.checkStatus(((ContextImpl) channel).getHandle())) {
            throw new IllegalStateException(rotateChars(11, 276,
                    32, "", true).intern());
        }

        // An I/O failure in the bridge comes back as -100 and reaches verifyCode like any other
        // code.
        NativeChecks.verifyCode(bridge.sendCommand(((ContextImpl) channel).getHandle(),
                ((NativeHandleWrapper) policy).getHandle(), apdu.getData()));
    }
    
    // Decodes an encoded string: shifts each char, rotates left by splitPoint, then optionally reverses.
    private static String rotateChars(int splitPoint, int rotation, int alphabetSize, String text, boolean isReversed) { 
        char[] source = text != null ? text.toCharArray() : null;
        int n = alphabetSize;

        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            chars[i] = (char) (rotation + source[i]);
            chars[i] -= magic;
        }

        // Moves the first splitPoint chars to the end: with n = 4 and splitPoint = 1, "abcd"
        // becomes "bcda".
        if (splitPoint > 0) {
            char[] copy = new char[n];
            System.arraycopy(chars, 0, copy, 0, n);

            System.arraycopy(copy, 0, chars, n - splitPoint, splitPoint);
            System.arraycopy(copy, splitPoint, chars, 0, n - splitPoint);
        }

        if (isReversed) {
            char[] reversed = new char[n];
            for (int i = 0; i < n; i++) {
                reversed[i] = chars[n - i - 1];
            }

            chars = reversed;
        }

        return new String(chars);
    }
}
