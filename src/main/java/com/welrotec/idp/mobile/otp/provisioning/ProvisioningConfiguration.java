package com.welrotec.idp.mobile.otp.provisioning;

/**
 * <p>
 * Wrapper for OTP token configuration data.
 * </p>
 *  
 */
public abstract class ProvisioningConfiguration {
	
	/**
	 * Protocol version of this provisioning configuration
	 */
	protected int protocolVersion;

	/**
	 * Constructor for a provisioning configuration.  Concrete implementations of this class must specify their protocol version at
	 * construction time.
	 *
	 * @param provisioningProtocol The provisioning protocol version for the implementation.
	 * 
	 */
	protected ProvisioningConfiguration( int provisioningProtocol ){
		protocolVersion = provisioningProtocol;
	}
	
	/**
	 * Wipes any sensitive data held in this configuration.
	 */
	public abstract void wipe();
}
