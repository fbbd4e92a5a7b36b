/*
 * Runs a biometric authentication request for the IDP API. authenticateUser checks its arguments,
 * runs an integrity check when a hooking listener is detected, checks that the service can
 * authenticate and that the authenticatable has the service's mode active, then passes the request
 * to an AuthSession. An IdpAuthException or CodedException from these steps is not thrown to the
 * caller. It is queued on the session as a callback that calls callbacks.onError, and an active
 * cancellation signal is cancelled. Error messages come from decode, which relies on the four keys
 * set in the static initializer.
 */
package util.biometric;

import android.annotation.TargetApi;
import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthMode;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthService;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthenticationCallbacks;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricContainer;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricException;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricRuntimeException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;

import java.util.ArrayList;
import java.util.List;

import util.check.SecureCodec;
import util.cipher2.TeaCipher;
import util.events.CleanupCallback;
import util.fingerprint2.FingerprintAuth;
import util.net.proto.ByteCodec;
import util.net.proto.CodedException;
import util.net.proto.SecurityDetector;

public class BiometricAuthWrapper extends BiometricContainer
{
	/**
	 * Set once in the constructor after being passed to SecureCodec.checkAllNotNull, then checked
	 * before every request.
	 */
	private BiometricAuthService authService;
	
	// keys for decoding the exception messages
	private static char key1;
	private static char key2;
	private static char key3;
	private static char key4;
	
	// encoded name of the CodedException method that yields the message
	private static byte[] methodNameData = new byte[]{};
	
	/**
	 * Runs at class initialization, so the keys are in place before any call to decode.
	 */
	static
	{
		key4 = '\u9d2c';
		key2 = '\u42ef';
		key1 = '\u69d7';
		key3 = '\udb6f';
	}
	
	public BiometricAuthWrapper(BiometricAuthService authService)
	{
		SecureCodec.checkAllNotNull(authService);
		this.authService = authService;
	}
	
	@TargetApi(28)
	@Override
	public void authenticateUser(Authenticatable authenticatable,
			String title, String subtitle, String description,
			String negativeButtonLabel, CancellationSignal cancellationSignal,
			BiometricAuthenticationCallbacks callbacks)
	{
		SecureCodec.checkAllNotNull(title);
		SecureCodec.checkAllNotNull(authenticatable);
		// A null callbacks throws code 6209 right away, because later errors could not be reported
		// without it.
		if(null == callbacks)
		{
			throw new BiometricRuntimeException(6209, decode("").intern());
		}
		
		// The integrity check runs only when a hooking listener is reported; otherwise the code
		// goes straight to the session.
		if(SecurityDetector.hasHookingListener())
		{
			List<Class<?>> approvedClasss = new ArrayList<Class<?>>();
			approvedClasss.add(FingerprintAuth.class);
			
			// fetch gets a 128-byte buffer that is read after the call, and a list whose only
			// approved class is FingerprintAuth.
			byte[] authSignature = new byte[128];
			byte[] v = ByteCodec.SecurityRegistry
					.fetch(true, authSignature, approvedClasss);
			
			// the response holds three distinct indices into the signature whose
			// values must satisfy third < first < second, all within 0..100
			boolean verified = false;
			// For example, v = {5, 9, 2} with signature values 40, 70 and 10 at those indices
			// passes, since 10 < 40 < 70 and all lie in 0..100.
			if (v != null && authSignature != null && v.length == 3
					&& authSignature.length == 128
					&& v[0] >= 0 && v[1] >= 0 && v[2] >= 0
					&& v[0] != v[1] && v[1] != v[2] && v[0] != v[2])
			{
				byte first = authSignature[v[0]];
				byte second = authSignature[v[1]];
				byte third = authSignature[v[2]];
				if (first < second
						&& first >= 0 && first <= 100
						&& second >= 0 && second <= 100
						&& third >= 0 && third <= 100
						&& third < first)
				{
					verified = true;
					if (SecurityDetector.isProtectionEnabled())
					{
						ByteCodec.SecurityRegistry.reset();
					}
				}
			}
			
			// A failed check, including a null or malformed response, only registers a
			// CleanupCallback; authentication still goes ahead.
			if (!verified)
			{
				ByteCodec.SecurityRegistry.register(new CleanupCallback());
			}
		}
		
		// Created before the try so both catch blocks can queue their error callbacks on it.
		final AuthSession authInfo = AuthSession.create();
		try
		{
			checkPreconditions(authService, authenticatable);
			SecureCodec.checkAllNotNull(authInfo);
			authInfo
					.initialize(
							ApplicationContextHolder.getContext(),
							2);
			authInfo.authenticate(authenticatable, authService, title,
					subtitle, description, negativeButtonLabel,
					cancellationSignal, callbacks);
		}
		catch (final IdpAuthException e)
		{
			// The error reaches the caller through the session callback, not as a thrown
			// exception; the signal is cancelled only if it is non-null and not already cancelled.
			authInfo.addCallback(new Runnable()
			{
				@Override
				public void run()
				{
					callbacks.onError(e);
				}
			});
			if ((null != cancellationSignal) &&
					(!cancellationSignal.isCanceled()))
			{
				cancellationSignal.cancel();
			}
		}
		catch (final CodedException codedEx)
		{
			authInfo.addCallback(new Runnable()
			{
				@Override
				public void run()
				{
					String message;
					try
					{
						// Looks up by reflection a public no-argument method named by
						// decodeMethodName, and wraps its result with the exception's code in an
						// IdpAuthException.
						message = (String) CodedException.class
								.getMethod(decodeMethodName((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
								.invoke(codedEx, (Object[]) null);
					}
					catch (Throwable t)
					{
						// Reflection wraps a failure of the invoked method, so the cause is
						// rethrown when present; otherwise the reflection error itself is
						// rethrown.
						Throwable cause = t.getCause();
						if (cause != null)
						{
							throw rethrow(cause);
						}
						throw rethrow(t);
					}
					callbacks.onError(new IdpAuthException(codedEx.getCode(),
							message, new Object[0]));
				}
			});
			if ((null != cancellationSignal) &&
					(!cancellationSignal.isCanceled()))
			{
				cancellationSignal.cancel();
			}
		}
		
	}
	
	/**
	 * Throws code 6203 for a null service, and IdpRuntimeException for canAuthenticate results 12
	 * and 1. Throws BiometricException with code 11 for result 11, and code 6210 when the
	 * service's mode is not active. Any other canAuthenticate result passes.
	 */
	private static void checkPreconditions(BiometricAuthService service,
			Authenticatable authenticatable)
			throws BiometricException
	{
		
		if (null == service)
		{
			throw new BiometricException(4000,
					6203, decode("").intern());
		}
		
		int internalErrCode = service.canAuthenticate();
		switch (internalErrCode)
		{
			case 12:
				throw new IdpRuntimeException(decode("").intern());
			case 1:
				throw new IdpRuntimeException(decode("").intern());
			case 11:
				throw new BiometricException(4000,
						11,
						decode("").intern());
		}
		
		BiometricAuthMode activeFingeprintAuthMode = service.getAuthMode();
		try
		{
			if (!authenticatable.isAuthModeActive(activeFingeprintAuthMode))
			{
				throw new BiometricException(4000,
						6210,
						decode("").intern());
			}
		}
		catch (final IdpException e)
		{
			throw new BiometricException(4000,
					6210,
					decode("").intern());
		}
	}
	
	// decodes two chars at a time; the first decoded char is the text length
	private static String decode(String encoded)
	{
		// Each pair of chars goes through TeaCipher.mixBlock with the four static keys, and
		// chars[i + 1] is read for each pair, so the input needs an even length.
		char[] chars = encoded != null ? encoded.toCharArray() : null;
		char[] result = new char[chars.length];
		char[] block = new char[2];
		for (int i = 0; i < chars.length; i += 2)
		{
			block[0] = chars[i];
			block[1] = chars[i + 1];
			TeaCipher.mixBlock(block, key1, key2, key3, key4);
			result[i] = block[0];
			result[i + 1] = block[1];
		}
		char length = result[0];
		// A first decoded char of 4 gives the four chars at indices 1 to 4.
		return new String(result, 1, length);
	}
	
	// each byte is the previous one plus the next data byte minus 7
	private static String decodeMethodName(byte lengthSeed, byte valueSeed, byte offsetSeed)
	{
		// With all three seeds 0, as in the only call, the length is 10, the first byte is 103 and
		// data is read from index 4 onward.
		int index = 3 - 2 * offsetSeed;
		byte[] data = methodNameData;
		int length = 3 * lengthSeed + 10;
		int value = 103 - 2 * valueSeed;
		byte[] out = new byte[length];
		int pos = 0;
		if (data == null)
		{
			value = length + value - 7;
		}
		while (true)
		{
			out[pos++] = (byte) value;
			index++;
			if (pos == length)
			{
				// This constructor uses each byte as the low byte of a char, with 0 as the high
				// byte.
				return new String(out, 0);
			}
			value = value + data[index] - 7;
		}
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so the throwable is thrown unchanged; the
		// RuntimeException return type lets callers write throw rethrow(...) to end a branch.
		throw (T) thrown;
	}
}
