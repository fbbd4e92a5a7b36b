/*
 * Builds a device fingerprint payload from a DeviceFingerprintSource and turns packed char and
 * byte data into strings. The source constructor stores the source and runs load(), which computes
 * payload once. Static state holds a byte table, an offset and four char keys. The static
 * initializer sets this state, and decodeTable and decodeString read it.
 */
package util.device2;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.io.IOException;

import util.cipher2.TeaCipher;
import util.net.proto.ActivationManager;

public class FingerprintLoader extends FingerprintSourceBase {

    public FingerprintLoader() {

    }

    /**
     * Rejects a null source, then loads at once; an IOException becomes a
     * DeviceFingerprintException with code 3100 that keeps the original cause.
     */
    public FingerprintLoader(final DeviceFingerprintSource source) throws DeviceFingerprintException {

        if (null == source) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        this.source = source;
        try {
            load();
        } catch (final IOException e) {
            throw new DeviceFingerprintException(3100, e, decodeString("").intern());
        }
    }

    private void load() throws IOException, DeviceFingerprintException {
        // an already computed payload is kept as it is
        if (payload != null) {
            return;
        }
        // If ActivationManager reports activation, helper is reset before the three read steps,
        // which run in this order ahead of compute().
        if (ActivationManager.getInstance().isActivated()) {
            helper.reset();
        }
        readKeys();
        readStates();
        readOffset();
        payload = helper.compute();
    }

    private static byte[] table;

    private static int offset;

    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        initTables();
        keyD = '\u3127';
        keyB = '\u4b55';
        keyA = '\ubd56';
        keyC = '\u074a';
    }

    private static void initTables() {
        table = new byte[]{};
        offset = 110;
    }

    /**
     * Fills 4 * offset + 8 bytes. When table is set, the first byte is 104 - 2 * mode (102 for
     * mode 1), and each later byte is the previous byte plus the next table entry plus 3, with
     * entries read from index start + 5 upward.
     */
    private static String decodeTable(int offset, byte start, int mode) {
        int index = start + 4;
        int value = 104 - 2 * mode;
        final byte[] tb = table;
        final int length = 4 * offset + 8;
        int written = 0;
        final byte[] buf = new byte[length];
        int previous = 0;
        int next = 0;
        boolean flag;
        if (tb == null) {
            previous = length;
            next = index;
            flag = false;
        } else {
            flag = true;
        }
        while (true) {
            if (flag) {
                index++;
                buf[written] = (byte) value;
                if (++written == length) {
                    // This String constructor makes each byte a char from 0 to 255.
                    return new String(buf, 0);
                }
                previous = value;
                next = tb[index];
                flag = false;
                continue;
            }
            value = previous + next + 3;
            flag = true;
        }
    }

    /**
     * Runs chars in pairs through TeaCipher.mixBlock with the four static keys, so the input
     * length must be even.
     */
    private static String decodeString(String s) {
        final char[] tb = (s != null ? s.toCharArray() : null);
        final char[] buf = new char[tb.length];
        int inner = 0;
        final char[] p = new char[2];
        while (inner < tb.length) {
            p[0] = tb[inner];
            p[1] = tb[inner + 1];
            TeaCipher.mixBlock(p, keyA, keyB, keyC, keyD);
            buf[inner] = p[0];
            buf[inner + 1] = p[1];
            inner += 2;
        }
        // the first decoded char holds the length of the text
        final int r = buf[0];
        return new String(buf, 1, r);
    }

}
