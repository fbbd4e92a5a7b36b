package com.welrotec.idp.mobile.otp.provisioning;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.List;

/**
 * Receives the events of a DSKPP provisioning run. Each method is called on the handler that the
 * provisioning was started with, if any.
 */
public interface DskppProvisioningCallback {

	/** The server asks for a server PIN and the user's PIN; answer through {@code callback}. */
	void onServerPinRequested( String label, DskppPinPolicy policy, DskppServerPinCallback callback );

	/** The token needs a local PIN; answer through {@code callback}. */
	void onLocalPinRequested( String label, DskppPinPolicy policy, DskppLocalPinCallback callback );

	/** The server sent its policy as a string. */
	void onPolicyStringProvided( String label, SecureString policy );

	/**
	 * The server sent policy extensions.
	 *
	 * @return whether the extensions are accepted
	 */
	boolean onPolicyExtensionProvided( String label, SecureString pin, List<Pair<String, SecureString>> extensions );

	/** The key has been provisioned. */
	void onKeyProvisioned( String label, DskppKeyInformation keyInformation );
}
