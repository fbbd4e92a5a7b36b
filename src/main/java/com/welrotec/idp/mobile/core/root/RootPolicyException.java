package com.welrotec.idp.mobile.core.root;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Thrown when the device is rooted and the root policy forbids going on.
 */
public class RootPolicyException extends IdpRuntimeException {

	public RootPolicyException() {
		super();
	}
}
