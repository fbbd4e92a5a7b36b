package com.welrotec.idp.mobile.core;

/**
 * Used to listen to hooking detection responses. This interface gives the
 * application a way to ask the user to decide to either continue the
 * application or terminate it.
 */
public interface HookingDetectionListener {

	/**
	 * This function is called when hooking is detected.
	 *
	 * @return true if you want the App to resume, false otherwise.
	 */
	boolean onHookingDetected();
}
