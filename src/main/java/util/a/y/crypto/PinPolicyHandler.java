/*
 * Declares operations for applying and describing a DskppPinPolicy, changing a PIN from a secure
 * string plus name/secret pairs, and reporting a status string.
 */
package util.a.y.crypto;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;

import java.util.List;

public interface PinPolicyHandler {
    void applyPolicy(DskppPinPolicy policy);

    String describePolicy(DskppPinPolicy policy);


    int changePin(SecureString securestring, List<Pair<String, SecureString>> listPair);
    public void notifyStatus(String keys);
}
