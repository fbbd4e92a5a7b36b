package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.ActivationException;
import com.welrotec.idp.mobile.otp.OtpModule;

import util.activation.verify.ActivationFeature;
import util.check.SecureCodec;
import util.cipher2.ModularMath;
import util.net.proto.ActivationManager;
import util.vic.token.TokenManager2;

/**
 * The VicService is the entry point for operations related to VIC.
 * It enables access to the {@link VicTokenManager} object, which is used to persist one or more VIC token objects,
 * and to the {@link VicFactory}, which creates VIC devices.
 * 
 * In order to use this service, the following steps should be followed:
 * 
 * <ol>
 * <li>Create the VIC Service for the {@link com.welrotec.idp.mobile.otp.OtpModule} object.</li>
 * <li>Get a token manager with the getTokenManager() call on the VicService object.</li>
 * <li>Use the returned token manager to either create or get an existing token.</li>
 * <li>Get a VicDevice from the factory and use the signature services provided by the returned device.</li>
 * </ol>
 * 
 *
 */
public class VicService {  
	
	private VicService( OtpModule module )
	{
		if( !ActivationManager.getInstance().isFeatureEnabled( ActivationFeature.VIC ) )
		{
			throw new ActivationException( decode( (byte) 26, 59, "" )
					.intern() );
		}
	}
	
	/**
	 * Creates an instance of the vic service.  This is a static call on the
	 * VicService object.
	 * 
	 * @param module the OTP module that that vic service will be used for.
	 * @return the VIC service instance.
	 * 
	 */
	public static VicService create( OtpModule module )
	{
		SecureCodec.checkAllNotNull( new Object[]{ module } );
		return new VicService( module );
	}
	
	/**
	 * This method is used to get an instance of a token manager.  This is used
	 * to manipulate the tokens within the service.
	 * 
	 * @return a new token manager.
	 */
	public VicTokenManager getTokenManager()
	{
		return this.createTokenManager();
	}
	
	/**
	 * This method is used to get an instance of a VicFactory.  This is used
	 * to create VIC devices for the tokens within the service.
	 * 
	 * @return a new factory.
	 */
	public VicFactory getFactory()
	{
		return this.createFactory();
	}
	
	private VicTokenManager createTokenManager()
	{
		VicTokenManager vicTokenManager = new TokenManager2();
		return vicTokenManager;
	}

	private VicFactory createFactory()
	{
		VicFactory vicFactory = new VicFactory();
		return vicFactory;
	}

	// Decodes an encoded string constant by character pairs over the alphabet grid
	private static String decode( byte offset, int length, String input )
	{
		char[] source = input != null ? input.toCharArray() : null;
		char[] table = alphabet;
		char key = charKey;
		char[] result = new char[length];
		int count = length;
		if( count % 2 != 0 )
		{
			count--;
			result[count] = (char) ( source[count] - offset );
		}
		if( count > 1 )
		{
			for( int i = 0; i < count; i += 2 )
			{
				char first = source[i];
				char second = source[i + 1];
				if( first == second )
				{
					result[i] = (char) ( first - offset );
					result[i + 1] = (char) ( second - offset );
				}
				else
				{
					int firstRow = ModularMath.divide( first, key );
					int firstColumn = ModularMath.remainder( first, key );
					int secondRow = ModularMath.divide( second, key );
					int secondColumn = ModularMath.remainder( second, key );
					if( firstColumn == secondColumn )
					{
						int shiftedFirstRow = ModularMath.wrapDecrement( firstRow, key );
						int shiftedSecondRow = ModularMath.wrapDecrement( secondRow, key );
						result[i] = table[ModularMath.multiplyAdd( shiftedFirstRow, firstColumn, key )];
						result[i + 1] = table[ModularMath.multiplyAdd( shiftedSecondRow, secondColumn, key )];
					}
					else if( firstRow == secondRow )
					{
						int shiftedFirstColumn = ModularMath.wrapDecrement( firstColumn, key );
						int shiftedSecondColumn = ModularMath.wrapDecrement( secondColumn, key );
						result[i] = table[ModularMath.multiplyAdd( firstRow, shiftedFirstColumn, key )];
						result[i + 1] = table[ModularMath.multiplyAdd( secondRow, shiftedSecondColumn, key )];
					}
					else
					{
						result[i] = table[ModularMath.multiplyAdd( firstRow, secondColumn, key )];
						result[i + 1] = table[ModularMath.multiplyAdd( secondRow, firstColumn, key )];
					}
				}
			}
		}
		return new String( result );
	}

	  private static char[] alphabet = new char[] {};
	  private static char charKey =  5;

}
