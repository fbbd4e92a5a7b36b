package com.welrotec.idp.mobile.core;

/**
 * Security detection of the SDK: hooking, debugger and virtual environment.
 */
public interface SecurityDetectionService {

	/**
	 * Result of a detection.
	 */
	enum DetectorResult {
		/** The threat was detected. */
		POSITIVE,
		/** The threat was not detected. */
		NEGATIVE
	}
}
