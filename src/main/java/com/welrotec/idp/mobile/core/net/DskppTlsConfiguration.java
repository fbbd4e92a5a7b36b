package com.welrotec.idp.mobile.core.net;

/**
 * TLS settings of the DSKPP provisioning connection.
 */
public class DskppTlsConfiguration extends TlsConfiguration {

	public DskppTlsConfiguration() {
	}
}
