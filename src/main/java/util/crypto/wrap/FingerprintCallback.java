package util.crypto.wrap;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.sun.jna.Pointer;

import util.check.SecureCodec;
import util.devicefingerprint.DeviceFingerprintTokenHandler;
import util.devicefingerprint.FingerprintVerifier;
import util.secure.core.device2.FingerprintSource;
import util.nativeio.NativeBinding.NativeLibrary.ProcCallback;

public class FingerprintCallback implements ProcCallback

{
    @Override
	public int callback(Pointer state, int stateLength, Pointer customData, int customDataLength, Pointer salt, Pointer saltLength,
			int isLegacy, int ignore) 
    {
		byte[] stateData = state.getByteArray(0, stateLength);
		
		byte[] argData = null;
		// Without custom data argData stays null and is passed on as null.
		if(customData!=null&&customDataLength>0)
			argData=customData.getByteArray(0, customDataLength);
		
		byte[] digest=null;
		
		boolean digestFull=false;
		try
		{
			// Any value other than 1 requests the full digest.
			if (ignore!=1)
				digestFull=true;
            FingerprintSource source;
			if (isLegacy == 1) 
			{
                source = new FingerprintVerifier(argData,stateData,digestFull);
			} 
			else	
				source = new DeviceFingerprintTokenHandler(argData,stateData,digestFull);

			digest = source.computeDigest();
			// The digest length is reported through saltLength before the zero check, so a caller
			// probing with zero learns the size needed.
			int saltvalue = saltLength.getInt(0);
            saltLength.setInt(0, digest.length);

			// nothing is written when the caller passed a length smaller than the digest's
			if(saltvalue<digest.length)
			{
				return -102;
			}
			salt.write(0, digest, 0, digest.length);
			return 0;
		} 
		catch (DeviceFingerprintException e)
		{
			// reported to the caller as -133
		}
        finally
		{
			// the digest is cleared on every path
			if(digest!=null)
			{
				SecureCodec.xorBytes(digest);
			}
		}

		// Reached only after a DeviceFingerprintException.
		return -133;
	}
}
