package com.welrotec.idp.mobile.core;

/**
 * Used to listen to a virtual environment detection responses. This interface
 * gives the application a way to ask the user to decide to either continue the
 * application or terminate it.
 * 
 */
public interface VirtualEnvironmentDetectionListener {

	/**
	 * This function is called when a virtual environment is detected.
	 * <p>
	 * If You return true, you must ensure that the user is informed: a warning popup window or text field or other. At the end, the user may click on an
     * 'OK' button.
	 *
	 * @return true if you want the App to resume, false otherwise.
	 */
	boolean onVirtualEnvironmentDetected();
}
