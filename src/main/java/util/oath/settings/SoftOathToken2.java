/*
 * Wraps a stored soft OATH token behind the SDK's SoftOathToken interface and adds PIN change, PIN
 * state and authentication-mode control to the AbstractToken base. The constructor copies the
 * label, context and session into inherited fields, caches the token type and user token id, and
 * builds a PinChanger and an AuthModeManager that share that context and session. Each public
 * operation hands its work to one helper. When the helper throws a CodedException, the operation
 * reads a message from that exception through a reflective call whose method name comes from
 * decodeName, then rethrows an IdpException that carries the fixed code 1010 and the original
 * code.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathToken;

import java.util.Set;

import util.core.sdk.authmode.AuthModeManager;
import util.otp.config.AbstractToken;
import util.check.SecureCodec;
import util.net.proto.CodedException;
import util.nativeapi.bridge.Command;
import util.pin.service.PinChanger;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativebridge.ApduRunner;

public class SoftOathToken2 extends AbstractToken implements SoftOathToken {

	/**
	 * Handles changePin; it is built once per token and reused on every call.
	 */
	private final PinChanger pinChanger;
	/**
	 * Handles every auth-mode query and update, as well as getUUID.
	 */
	private final AuthModeManager authModes;
	/**
	 * Holds only the low 8 bits of the context's token type, so a value of 300 is stored as 44.
	 */
	private final byte tokenType;
	/**
	 * Read once at construction, so a later change in the context does not show through
	 * getUserTokenId.
	 */
	private final int userTokenId;
	/**
	 * Key for decryptString, set in the static block after the table.
	 */
	private static long xorKey;
	/**
	 * Byte table that decodeName steps through.
	 */
	private static byte[] encodedTable;
	private static int encodedBase;

	static {
		// Runs once when the class loads, before any constructor or decoder call.
		initEncodedTable();
		xorKey = 5525294737725776458L;
	}

	public SoftOathToken2(String label, CardContext settings, CardSession store)
			throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
		// All three arguments are checked before any field is set, in the order settings, store,
		// label.
		SecureCodec.checkAllNotNull(new Object[] { settings });
		SecureCodec.checkAllNotNull(new Object[] { store });
		SecureCodec.checkAllNotNull(new Object[] { label });
		this.label = label;
		this.settings = settings;
		this.store = store;
		this.tokenType = (byte) settings.getTokenType();
		this.userTokenId = settings.getUserTokenId();
		// Both helpers get the same context and session, so PIN and mode operations act on one
		// shared token state.
		this.pinChanger = new PinChanger(this.settings, store);
		this.authModes = new AuthModeManager(this.settings, store);

		// Only kind 2 is accepted. The check runs after the helpers are built, so a rejected
		// context still constructs them before the IllegalStateException.
		if (settings.getTokenKind() != 2) {
			throw new IllegalStateException(decryptString("").intern());
		}
	}

	private static void initEncodedTable() {
		encodedTable = (new byte[]{});
		encodedBase = 178;
	}

	/**
	 * Builds a name from the encoded table: each next byte is the previous one
	 * minus the table entry minus 7.
	 */
	private static String decodeName(short seed, byte lengthStep, int offset) {
		// With offset 0 the first table entry read is index 4, and each later byte reads the next
		// entry.
		int index = 2 * offset + 4;
		byte[] table = encodedTable;
		int position = 0;
		// The output length drops by 2 for each lengthStep, so a lengthStep of 0 gives 10 bytes.
		int length = 10 - 2 * lengthStep;
		int value = seed * 4 + 103;
		byte[] out = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		// With no table, the first byte is computed rather than emitted directly: length 10 and
		// value 103 give 10 - 103 - 7 = -100.
		if (table == null) {
			previous = length;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}

		while (true) {
			if (emit) {
				out[position] = (byte) value;
				if (++position == length) {
					// The high byte of 0 maps each byte to a char in the range 0 to 255.
					return new String(out, 0);
				}
				previous = value;
				delta = table[index];
				emit = false;
				continue;
			}

			index++;
			// With seed, lengthStep and offset all 0, the bytes are 103, then 103 minus table[4]
			// minus 7, and so on, reading entries 4 through 12.
			value = previous + -delta - 7;
			emit = true;
		}
	}

	@Override
	public void changePin(PinAuthInput oldPin, PinAuthInput newPin)
			throws IdpException {
		SecureCodec.checkAllNotNull(new Object[] { oldPin });
		SecureCodec.checkAllNotNull(new Object[] { newPin });
		try {
			// Both inputs must also be Command instances, or the cast throws ClassCastException
			// before any PIN work starts.
			this.pinChanger.changePin((Command) oldPin, (Command) newPin);
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				// A null parameter list picks the no-argument method, which is then invoked on the
				// caught exception.
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				// When the invoked method itself throws, the throwable is an
				// InvocationTargetException, so its cause is unwrapped and rethrown unchecked.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			// The caller sees 1010 as the category, with the helper's own code and the caught
			// exception kept as the cause.
			throw new IdpException(1010, code, ex, message);
		}
	}

	@Override
	public String getName() {
		return this.label;
	}

	@Override
	public boolean isSoft() {
		return true;
	}

	@Override
	public int getUserTokenId() {
		return this.userTokenId;
	}

	public boolean isPinConfigured() throws IdpException {
		// True only for pin state 2; every other state counts as not configured.
		return this.settings.getPinState() == 2 ? true : false;
	}

	public CardContext getConfig() {
		return this.settings;
	}

	public CardSession getSettings() {
		return this.store;
	}

	@Override
	public void upgradeToMultiAuthMode(PinAuthInput pin) throws IdpException {
		// The PIN-state check comes before the null check, so with no PIN configured even a null
		// pin fails with auth error 6005.
		if (!this.isPinConfigured()) {
			throw new IdpAuthException(6005,
					decryptString("").intern(), new Object[0]);
		}

		SecureCodec.checkAllNotNull(new Object[] { pin });

		// A new runner is made for each upgrade call and is not kept on the token.
		ApduRunner util = new ApduRunner(this.settings, this.store);

		try {
			// The pin must also be a Command, as in changePin.
			util.process((Command) pin);
		} catch (CodedException ex) {
			int errorCode = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, errorCode, ex, message);
		}
	}

	@Override
	public void activateAuthMode(AuthMode authMode, AuthInput input)
			throws IdpException {
		SecureCodec.checkAllNotNull(new Object[] { authMode });
		SecureCodec.checkAllNotNull(new Object[] { input });

		try {
			// The arguments are checked in the order authMode, input; any CodedException from
			// activation becomes an IdpException in the same way as for changePin.
			this.authModes.activateAuthMode(authMode, input);
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}
	}

	@Override
	public boolean isMultiAuthModeEnabled() throws IdpException {
		boolean multiAuthModeEnabled;
		try {
			// Even this read-only query can throw CodedException, and it is translated the same
			// way.
			multiAuthModeEnabled = this.authModes.isMultiAuthModeEnabled();
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}

		return multiAuthModeEnabled;
	}

	@Override
	public void deactivateAuthMode(AuthMode authMode) throws IdpException {
		SecureCodec.checkAllNotNull(new Object[] { authMode });

		try {
			// A null mode fails the check above before the manager is reached.
			this.authModes.deactivateAuthMode(authMode);
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}
	}

	@Override
	public Set<AuthMode> getActivatedModes() throws IdpException {
		// The raw set is returned as Set<AuthMode> without checking its elements.
		Set activatedModes;
		try {
			activatedModes = this.authModes.getActivatedModes();
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}

		return activatedModes;
	}

	@Override
	public boolean isAuthModeActive(AuthMode authMode) throws IdpException {
		SecureCodec.checkAllNotNull(new Object[] { authMode });

		boolean authModeActive;
		try {
			// The result is held in a local so that the return happens only after the try
			// succeeds.
			authModeActive = this.authModes.isAuthModeActive(authMode);
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}

		return authModeActive;
	}

	@Override
	public String getUUID() throws IdpException {
		String uuid;
		try {
			// The UUID comes from the auth-mode manager, not from the cached context fields.
			uuid = this.authModes.getUUID();
		} catch (CodedException ex) {
			int code = ex.getCode();
			String message;
			byte zero = 0;
			try {
				message = (String) CodedException.class.getMethod(decodeName(zero, zero, zero), null).invoke(ex, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(e);
			}
			throw new IdpException(1010, code, ex, message);
		}

		return uuid;
	}

	/**
	 * Decodes an obfuscated string: every char after the first is XORed with
	 * its index times the first char and with the key.
	 */
	private static String decryptString(String voice) {
		char[] chars = voice.toCharArray();
		// The first char only seeds the per-position mask, so the output is one char shorter than
		// the input.
		char first = chars[0];
		char[] decoded = new char[chars.length - 1];

		for (int i = 1; i < chars.length; ++i) {
			// The mask grows with position: if the first char's value is 3, the char at index 2 is
			// XORed with 6 and with the key, and the cast to char keeps only the low 16 bits.
			decoded[i - 1] = (char) (int) (chars[i] ^ i * first ^ xorKey);
		}

		return new String(decoded);
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so checked throwables escape undeclared. The method never
		// returns, and its RuntimeException type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
