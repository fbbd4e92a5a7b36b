package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

/**
 * Receives the PINs that the user enters when the DSKPP server asks for a server PIN.
 */
public interface DskppServerPinCallback {

	/**
	 * @param serverPin the PIN that the server handed out
	 * @param userPin the PIN that the user chooses for the token
	 */
	void onPinEntered( PinAuthInput serverPin, PinAuthInput userPin );

	void onPinEntryCancelled();
}
