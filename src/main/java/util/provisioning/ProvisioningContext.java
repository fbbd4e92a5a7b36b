package util.provisioning;

import android.os.Handler;
import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.util.List;

/**
 * The settings of one DSKPP provisioning run, read by {@link PinProvisioner}. Values that it only
 * hands on as text are typed {@code Object} and sent as their {@code toString()}.
 */
public interface ProvisioningContext {

    /** Connection settings of the run. */
    interface Config {
        /** @return the timeout in milliseconds */
        int getTimeout();
    }

    /** @return the alias of a key provisioned before, or null for a first run */
    SecureString getStoredAlias();

    SecureString getUsername();

    SecureString getPassword();

    Object getDeviceId();

    String getLabel();

    Object getCertificateType();

    Object getAuthType();

    Config getConfig();

    String getTokenSecret();

    Object getServerMode();

    boolean isSoftPin();

    boolean isAutoPin();

    String getVersion();

    Object getServerAddress();

    Object getDeviceType();

    Object getSigningMode();

    Object getPlatform();

    /** @return the handler the callbacks are posted to, or null to call them on the running thread */
    Handler getHandler();

    DskppProvisioningCallback getCallback();

    List<Pair<String, SecureString>> getCredentials();

    List<SecureString> getExtraCredentials();

    int getProtocolVersion();
}
