package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import android.os.Build;

import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.AuthService;
import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import java.io.UnsupportedEncodingException;

import util.check.SecureCodec;
import util.fingerprint2.BioFingerprintAuthenticator;
import util.fingerprint2.BiometricAuthImpl;
import util.fingerprint2.FingerprintChecker;
import util.sdk.internal.fingerprint.KeyMaterialSource;
import util.sdk.internal.fingerprint.NativeBridge;
import util.fingerprint2.SecureValueCallback;
import util.fingerprint2.SecurityChecks;

/**
 * Manage the BioFingerprint authentication mode.
 */
@Deprecated
public class BioFingerprintAuthService implements AuthService {

    /**
     * Create an BioFingerprintAuthService object.
     *
     * @param eam the authentication module, must not be null
     * @throws UnsupportedEncodingException if the argument name cannot be decoded
     */

    public static BioFingerprintAuthService create(AuthenticationModule eam) throws UnsupportedEncodingException {
        SecureCodec.checkNotNull(eam, decodeString(true, "", new int[] {}).intern());
        return new BioFingerprintAuthService(eam);
    }

    private static KeyMaterialSource registry;
    private static SecureValueCallback listener;

	private BioFingerprintAuthService(AuthenticationModule eam) {
	    // The native bridge is registered once for all instances
	    if(registry == null)
	    {
	    	registry = new KeyMaterialSource();
	    	listener = new SecureValueCallback();
	    	NativeBridge.INSTANCE.register(registry, listener);
	    }
	}

    /**
     * Lazily created authentication mode of this service.
     */
    private BioFingerprintAuthMode authMode;

    public BioFingerprintAuthMode obtainAuthMode()
    {
    	if(null == authMode)
    	{
    		authMode = new BiometricAuthImpl();
    	}
    	
    	return authMode;
    }
    
    private SecurityChecks checker;
    
    @Override
    public boolean isSupported()
    {
    	if(Build.VERSION.SDK_INT >= 23)
    	{
    		checker = new FingerprintChecker();
    	} else {
    		checker = new SecurityChecks();
    	}
    	
        return checker.isRooted();
    }
    
    @Override
    public boolean isConfigured()
    {
    	if(Build.VERSION.SDK_INT >= 23)
    	{
    		checker = new FingerprintChecker();
    	} else {
    		checker = new SecurityChecks();
    	}
    	
    	
        return checker.isSupported();
    }
    
    private BioFingerprintAuthenticator container;
    
    /**
     * Gets the container instance used by this authentication service.
     * The container is created on first use.
     * @return BioFingerprintContainer
     */
    public synchronized BioFingerprintContainer getBioFingerprintContainer() {
        if(container == null) {
            container = new BioFingerprintAuthenticator(this);
        }
        return container;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public AuthMode getAuthMode() {
        return obtainAuthMode();
    }

	private static char[] charTable;
	
	/**
	 * Rebuilds a string from the character table.
	 * 
	 * @param useDST
	 *            whether the characters are reversed
	 * @param string
	 *            selection bytes, or null for none
	 * @param charDensity
	 *            offset, length, value to subtract and rotation count
	 * @return the rebuilt string
	 * @throws UnsupportedEncodingException
	 *            if ISO-8859-1 is not available
	 */
	private static String decodeString(boolean useDST, String string, int[] charDensity) throws UnsupportedEncodingException
	{
		Object obj = null;
		if (string != null) {
			obj = ((String) string).getBytes("ISO-8859-1");
		}
		byte[] encoded = (byte[]) obj;
		int useDstEncoding = useDST ? 1 : 0;
		byte[] arr = encoded;
		int offset = charDensity[0];
		int length = charDensity[1];
		int switchingGranularity = charDensity[2];
		int numberTimes = charDensity[3];
		char[] charTable = BioFingerprintAuthService.charTable;
		char[] arrayTable = new char[length];
		System.arraycopy(charTable, offset, arrayTable, 0, length);

		charTable = arrayTable;
		if (arr != null) {
			char[] selectionString = new char[length];
			char previousSelection = 0;
			for (int i = 0; i < length; i++) {
				switch (arr[i]) {
				case 1:
					selectionString[i] = (char) ((charTable[i] << 1) + 1 - previousSelection);
					break;
				default:
					selectionString[i] = (char) ((charTable[i] << 1) - previousSelection);
				}
				previousSelection = selectionString[i];
			}
			charTable = selectionString;

		}
		if (numberTimes > 0) {
			char[] selectionString = new char[length];
			System.arraycopy(charTable, 0, selectionString, 0, length);
			System.arraycopy(selectionString, 0, charTable, length
					- numberTimes, numberTimes);

			System.arraycopy(selectionString, numberTimes, charTable, 0,
					length - numberTimes);

		}
		if (useDstEncoding != 0) {
			char[] selectionString = new char[length];
			for (int i = 0; i < length; i++) {
				
				selectionString[i] = charTable[(length - i - 1)];

			}
			charTable = selectionString;
		}
		if (switchingGranularity > 0) {
			for (int i = 0; i < length; i++) {
				charTable[i] -= (char)charDensity[2];

			}
		}

		return new String(charTable);
	}

    static void initCharTable() {
        char[] initialChars = new char[] {
        };
        charTable = initialChars;
    }
    static              
    {                   
        initCharTable();
    }
}
