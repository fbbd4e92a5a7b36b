package com.welrotec.idp.mobile.core.net;

/**
 * TLS settings of the connections that the SDK opens; the no-argument constructor gives the
 * platform's defaults.
 */
public class TlsConfiguration {

	public TlsConfiguration() {
	}
}
