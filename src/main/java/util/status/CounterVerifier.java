/*
 * Turns an integer status code into a result. Code -106 throws a WrappedCounterException whose
 * message comes from buildMessage, and any other code is passed to NativeChecks.verifyCode, whose
 * boolean is returned. The message is built by permuting characters under decodeKey, XOR-unmasking
 * everything after a four-character header, and then dropping that header.
 */
package util.status;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.cap.WrappedCounterException;

import util.check.NativeChecks;
import util.cipher2.CharPermuter;
import util.net.proto.CodedException;

public class  CounterVerifier  {

    private static long decodeKey = -7559561173496218079L;

    public static boolean verifyCounter (int i) throws DeviceFingerprintException, PasswordManagerException,
            IdpStorageException, WrappedCounterException, CodedException {

        switch (i) {

            case -106 :
                throw new WrappedCounterException(buildMessage(i));

            default:
                return NativeChecks.verifyCode(i);
        }
    }


    // Message for the wrapped-counter status code; null for any other code
    private static String buildMessage(int i) {

        String m = null;

        switch (i) {

            case -106 :
                m =  decodeString("") .  intern ( ) ;
                break;
        }
        return m;
    }

    private static String decodeString(String s) {

        char []a= ( (s !=null) ? s.toCharArray() : null );
        char []b= CharPermuter.permute(decodeKey,a);
        // The first four characters are a header used to unmask the rest
        for (int i= 4; i<b.length; ++i) {
            // The char cast truncates the long key product, so only its low 16 bits matter; at i =
            // 4 the product is zero, so only b[0] is mixed in.
            b[i] = (char)
                        (b[i] ^ b[i%4] ^  (decodeKey *  (i -  4) ) );
        }

        return new String(b,4,b.length-4);
    }

}
