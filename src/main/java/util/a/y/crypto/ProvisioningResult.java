package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.error.DecodeException;

/**
 * The server's final message: the provisioned entries and the keys to confirm them.
 */
interface ProvisioningResult extends ProvisioningResponse {

    String getDeviceId();

    EntryRegistry getItem(int index) throws DecodeException;

    SecureString getSecondary();

    SecureString getSecret();
}
