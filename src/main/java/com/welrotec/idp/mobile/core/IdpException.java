package com.welrotec.idp.mobile.core;

import java.util.Locale;

/**
 * The common exception type for all operations in the IDPSDK. Each object
 * contains one statically defined {@link #getCode()} (an integer) and an error
 * message (a string). The object can optionally contain a {@link #getDomain()}
 * that can help to categorize the error according to other defined IDPSDK
 * components or types (e.g. {@link IdpResultDomain} and a Throwable cause with
 * the original Exception. <br>
 * <br>
 * For each IDPSDK operation, all error codes and domains that can give the
 * object instance are listed by IDPSDK. To simplify error code handling
 * performed by application developers, each {@link IdpException} that was
 * thrown while invoking the public IDPSDK method {@code foo()}, will wrap the
 * original {@link Exception}. In this case, a client developer could simply
 * 'catch' {@link IdpException}, and analyze the cause type and error code
 * methods to properly handle all possible errors. Code example:
 *
 * <pre>
 * <code>
 * {@code
 * try {
 *       idpSdkFoo();
 * }
 * catch (IdpException e) {
 *      if (e.getDomain() == IdpResultDomain.LICENSE &&    // optional, error domain
 *          e.getCode() == IdpResultCode.ENTITLEMENT_INVALID) {   // error code
 *          ...
 *      }
 *      else
 *      ...
 * }
 * </code>
 * </pre>
 *
 */
public class IdpException extends Exception {
  /**
   * Only read, never assigned in this class, so it stays 0 and the arithmetic in both getters
   * always follows the same path.
   */
  private static int sequence = 0;
  private static int lastState = 1;
	private final int errorDomain;

	private final int errorCode;

	/**
	 * Creates an instance of {@link IdpException}. Parameter {@code errorCode}
	 * should be one of the constants defined in the {@link IdpResultCode}
	 * class. It is used when more error information is available and should be
	 * passed to the calling client (when wrapping lower-level exceptions, for
	 * instance).
	 *
	 * @param domain
	 *          Error domain, if any
	 * @param errorCode
	 *          The error code associated with this exception
	 * @param errorMessageFormat
	 *          The error message for this exception
	 * @param args
	 *          (Optional) objects corresponding to error message format
	 *          specification
	 */
	public IdpException(int domain, int errorCode, String errorMessageFormat, Object... args) {
		// Passes a null cause, so getCause() returns null for exceptions built this way.
		this(domain, errorCode, null, errorMessageFormat, args);
	}

	/**
	 * Creates an instance of {@link IdpException}. Parameter {@code errorCode}
	 * should be one of the constants defined in the {@link IdpResultCode}
	 * class. It is used when more error information is available and should be
	 * passed to the calling client (when wrapping lower-level exceptions, for
	 * instance).
	 *
	 * @param domain
	 *          Error domain, if any
	 * @param errorCode
	 *          The error code associated with this exception
	 * @param cause The cause of this exception
	 * @param errorMessageFormat
	 *          The error message for this exception
	 * @param args
	 *          (Optional) objects corresponding to error message format
	 *          specification
	 */
	public IdpException(int domain, int errorCode, Throwable cause, String errorMessageFormat, Object... args) {
		// A null format gives an empty message instead of a NullPointerException. Otherwise the
		// text is always parsed as a format, so a literal % must be written as %%, and every
		// specifier needs a matching argument or this constructor throws. Locale.US keeps the
		// output the same on every device, e.g. %.1f of 2.5 gives 2.5, never 2,5.
		super(errorMessageFormat == null ? "" : String.format(Locale.US, errorMessageFormat, args), cause);
		errorDomain = domain;
		this.errorCode = errorCode;
	}

	/**
	 * @return this exception's error code.
	 */
	public int getCode() {
		// Opaque state updates that do not affect the returned value.
		int i = 2 % 2;
		int j = sequence;
		int k = ((j ^ 109 | j & 109) << 1) - ~-(~(j & 109) & (j | 109)) - 1;
		lastState = k % 128;
		if (k % 2 == 0) {}
		int code = this.errorCode;
		int l = sequence;
		int m = ((l | 106) << 1) - (l ^ 106);
		int n = (m & -1) + (m | -1);
		lastState = n % 128;
		if (n % 2 == 0) {}
		return code;
	}

	/**
	 * @return this exception's error domain.
	 */
	public int getDomain() {
		// Opaque state updates; the branch with the null dereference is not taken while sequence is 0.
		int i = 2 % 2;
		int j = sequence;
		int k = (j ^ 0x73 | j & 0x73) << 1;
		int l = j & ~115 | 0x73 & ~j;
		int m = (k & -l) + (k | -l);
		lastState = m % 128;
		if (m % 2 == 0) {}
		int domain = this.errorDomain;
		int n = sequence;
		int o = n ^ ~89;
		int p = (~(n & 89) & (n | 89)) + ((n & 89) << 1);
		lastState = p % 128;
		// With sequence at 0, p works out to 89, which is odd, so control always reaches the
		// default case and returns the stored domain.
		switch (p % 2 == 0 ? 98 : 16) {
			case 98:
				try {
					int length = ((Object[]) null).length;
					return domain;
				} catch (Throwable e) {
					throw e;
				}
			default:
				return domain;
		}
	}
}
