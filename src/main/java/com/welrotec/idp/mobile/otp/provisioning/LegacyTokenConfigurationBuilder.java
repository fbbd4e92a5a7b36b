package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.provisioning.ProvisioningMessage;

/**
 * A builder class to allow building of {@link ProvisioningConfiguration} objects for the purpose of provisioning legacy OTP tokens. A {@link ProvisioningConfiguration} object contains all the necessary keys to specify
 * how a specific OTP token is configured and used.
 * 
 * In order to use this builder, the following step should be followed:
 * <ol>
 *   <li>Configure the builder by invoking the appropriate builder method.</li>
 *   <li>Build a {@link ProvisioningConfiguration} object using the {@link #build()} method.</li>
 * </ol>
 */
public class LegacyTokenConfigurationBuilder {
	
	private SecureByteArray codeGeneratorData = null;
	private SecureByteArray deviceUniqueData = null;
	private SecureByteArray simCardUniqueData = null;
	
	/**
	 * Constructor for LegacyTokenConfigurationBuilder.  
	 * 
	 * @param codeGeneratorData Parameter value for the individualized key data
	 * @param deviceUniqueData Parameter value for data that is unique to the device
	 * @param simCardUniqueData  Parameter value for data that is unique to the SIM card running the SW
	 */
	public LegacyTokenConfigurationBuilder( final SecureByteArray codeGeneratorData, 
			  final SecureByteArray deviceUniqueData, 
			  final SecureByteArray simCardUniqueData   ) {
		this.codeGeneratorData = codeGeneratorData;
		this.deviceUniqueData = deviceUniqueData;
		this.simCardUniqueData = simCardUniqueData;		
	}
	
	/**
	 * Build a {@link ProvisioningConfiguration} object from the various parameters specified in the build.  
	 * 
	 * Once a {@link ProvisioningConfiguration} has been created, this configuration object can be used to create a token using a {@link TokenManager} object.
	 * 
	 * @return a new {@link ProvisioningConfiguration} object containing all key data.
	 */	
	public ProvisioningConfiguration build(){
		ProvisioningConfiguration provisioningConfiguration = null;
		provisioningConfiguration = 			    
		 		new ProvisioningMessage(this.codeGeneratorData, 
		 				this.deviceUniqueData, 
		 				this.simCardUniqueData );						 
		
		return provisioningConfiguration;
	}
}
