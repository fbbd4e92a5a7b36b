package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;

/**
 * The server's first message: nonce, key package and the PIN policy.
 */
interface PinRecord extends ProvisioningResponse {

    SecureString getPuk();

    SecureString getServerNonce();

    SecureString getKeyId();

    SecureString getEncryptionKey();

    SecureString getKeyType();

    SecureString getKeyPackage();

    SecureString getMacKey();

    String getDeviceId();

    boolean isServerPin();

    DskppPinPolicy.PinComplexity getPinComplexity();

    int getMinimumLength();

    int getMaximumLength();

    boolean isPinRequired();
}
