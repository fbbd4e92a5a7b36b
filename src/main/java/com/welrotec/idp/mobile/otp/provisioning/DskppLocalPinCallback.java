/*
 * Receives either an entered PIN, wrapped as a PinAuthInput, or notice that PIN entry was
 * cancelled.
 */
package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

public interface DskppLocalPinCallback {
	void onPinEntered( PinAuthInput pinAuthInput );
	
	void onPinEntryCancelled();
}
