package util.softcap;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.cap.CapSettings;

import util.crypto.ffi.SessionHandle;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.net.proto.CodedException;

/**
 * Base of the CAP devices: the token's native context and session, the device settings, and the
 * session configuration that {@link #prepareSession()} builds before the engine is opened.
 */
public abstract class AbstractDevice {

    protected SessionHandle deviceConfig;
    protected final CardContext engineRef;
    protected final CardSession slotRef;
    protected final CapSettings settings;

    protected AbstractDevice(final CapTokenImpl token, final CapSettings settings)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.engineRef = token.getConfig();
        this.slotRef = token.getSettings();
        this.settings = settings;
    }

    /** Opens the engine over {@link #deviceConfig}. */
    public abstract void initEngine();

    /** Builds the session configuration and opens the engine if not done yet. */
    public abstract void prepareSession() throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException, CodedException;
}
