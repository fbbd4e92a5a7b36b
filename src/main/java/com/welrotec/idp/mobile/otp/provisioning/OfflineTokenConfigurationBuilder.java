package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.check.SecureBytes;
import util.provisioning.ProvisioningKeys;

/**
 * A builder class to allow building of {@link ProvisioningConfiguration} objects for the purpose of provisioning offline OTP tokens. A {@link ProvisioningConfiguration} object contains all 
 * the necessary keys to specify how a specific OTP token is configured and used.
 * 
 * In order to use this builder, the following step should be followed:
 * <ol>
 * 	 <li>Configure the builder by invoking the appropriate builder method for the desired {@link MobileProvisioningProtocol}.</li>
 *   <li>Build a {@link ProvisioningConfiguration} object using the {@link #build()} method.</li>
 * </ol>
 * 
 */
public class OfflineTokenConfigurationBuilder {
	
	private MobileProvisioningProtocol provisioningProtocol = null;
	private SecureBytes sessionKey = null;
	
	private SecureBytes provisioningResponse = null;
	private SecureBytes hmacKey = null;
	
	/**
	 * 
	 * @param provisioningProtocol The provisioning profile that is in use.
	 * @param sessionKey Parameter value for the session key
	 * @param provisioningResponse Parameter value for the provisioning response payload
	 */
	public OfflineTokenConfigurationBuilder( final MobileProvisioningProtocol provisioningProtocol,
											 final SecureByteArray sessionKey,
											 final SecureByteArray provisioningResponse ){
		this( provisioningProtocol, 
			  sessionKey, 
			  null,
			  provisioningResponse );
	}	
	
	/**
	 * Builder constructor for a {@link ProvisioningConfiguration} object.
	 * The HMAC key may be <code>null</code>, in which case only the session key is used.
	 * 
	 * @param provisioningProtocol The provisioning profile that is in use.
	 * @param sessionKey The session key for the token configuration.
	 * @param hmacKey The HMAC key, or <code>null</code>.
	 * @param provisioningResponse The provisioning response.
	 */
	public OfflineTokenConfigurationBuilder( final MobileProvisioningProtocol provisioningProtocol,
		                                     final SecureByteArray sessionKey, 
		                                     final SecureByteArray hmacKey, 
		                                     final SecureByteArray provisioningResponse  ){
						
		this.provisioningProtocol = provisioningProtocol;
		this.sessionKey = (SecureBytes)sessionKey;
		this.hmacKey = (SecureBytes)hmacKey;
		this.provisioningResponse = (SecureBytes)provisioningResponse;
	}	
	
	/**
	 * Build a {@link ProvisioningConfiguration} object from the various parameters specified in the build.  
	 * 
	 * Once a {@link ProvisioningConfiguration} has been created, this configuration object can be used to create a token using a {@link TokenManager} object.
	 * 
	 * @return a new {@link ProvisioningConfiguration} object containing all key data.
	 */	
	public ProvisioningConfiguration build(){
		
		ProvisioningKeys provisioningConfiguration = null;
		if ( this.hmacKey == null ) {
			provisioningConfiguration = new ProvisioningKeys( this.provisioningProtocol.getVersion(),
					                                                          this.sessionKey, 
									                                          this.provisioningResponse );	
		}else{
			provisioningConfiguration = new ProvisioningKeys( this.provisioningProtocol.getVersion(),
			                                                                  this.sessionKey, 
					                                                          this.hmacKey, 
					                                                          this.provisioningResponse );				
		}		
		return provisioningConfiguration;
	}
}
