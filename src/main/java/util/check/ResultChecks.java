package util.check;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import util.net.proto.CodedException;

/**
 * Checks the status codes of native calls; see {@link NativeChecks#verifyCode(int)}.
 */
public final class ResultChecks {

    private ResultChecks() {
    }

    public static boolean check(int code) throws DeviceFingerprintException, PasswordManagerException, IdpStorageException, CodedException {
        return NativeChecks.verifyCode(code);
    }
}
