package util.net.proto;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import java.io.IOException;

import util.cipher2.CharPermuter;
import util.idp.session.AuthSession;

public final class Credentials {

    private static long seed = -8230111399581160937L;

    /* Retrieves the stored key from the authentication session. */
    public static byte[] getKey() throws PasswordManagerException, CodedException {
        return AuthSession.getSecret(decodeText("").intern());
    }

    public static void clear() throws IOException {
        ByteCodec.SecurityRegistry.release();
        AuthSession.unlock(decodeText("").intern());
    }

    public static void reset() {
        /* Failures while releasing are ignored so the session is always locked. */
        try {
            ByteCodec.SecurityRegistry.release();
        } catch (Throwable t) {
        }
        AuthSession.lock();
    }

    /* Decodes an obfuscated string: permutes the chars, then unmasks them with the first four. */
    private static String decodeText(String val) {
        final char[] chars = val != null ? val.toCharArray() : null;
        final char[] text = CharPermuter.permute(seed, chars);
        for (int i = 4; i < text.length; i++) {
            text[i] = (char) (text[i] ^ text[i % 4] ^ (i - 4) * seed);
        }
        return new String(text, 4, text.length - 4);
    }

}
