package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * What the DSKPP server reports about a provisioned key. Each value may be null.
 */
public class DskppKeyInformation {

	private final SecureString signingKey;
	private final SecureString issuer;
	private final SecureString statusText;
	private final SecureString alias;
	private final SecureString token;
	private final SecureString serverId;
	private final SecureString label;

	public DskppKeyInformation( final SecureString signingKey, final SecureString issuer, final SecureString statusText,
			final SecureString alias, final SecureString token, final SecureString serverId, final SecureString label ) {
		this.signingKey = signingKey;
		this.issuer = issuer;
		this.statusText = statusText;
		this.alias = alias;
		this.token = token;
		this.serverId = serverId;
		this.label = label;
	}

	public SecureString getSigningKey() {
		return signingKey;
	}

	public SecureString getIssuer() {
		return issuer;
	}

	public SecureString getStatusText() {
		return statusText;
	}

	public SecureString getAlias() {
		return alias;
	}

	public SecureString getToken() {
		return token;
	}

	public SecureString getServerId() {
		return serverId;
	}

	public SecureString getLabel() {
		return label;
	}
}
