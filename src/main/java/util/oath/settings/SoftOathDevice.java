/*
 * Produces HOTP, TOTP and OCRA one-time passwords for a soft token. It uses the seed store and key
 * storage taken from the token at construction, plus a settings object that fixes algorithms,
 * lengths and time steps. Each generator follows the same order: run verifyIntegrity, refuse while
 * ActivationManager reports activated, check arguments and state, validate the PIN against the
 * seed store, validate the algorithm and key length, then get code bytes from BlockFetcher or
 * BlockChannel and wrap them in an EncodedSecureString. The time-based generators record a step
 * boundary in expiryTime, which getLastOtpLifespan reads; HOTP clears it.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.SecurityDetectionService;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.oath.OathDevice;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.auth.mode.PinAuthenticationInput;
import util.block.BlockChannel;
import util.a.y.cipher.BlockFetcher;
import util.events.CleanupCallback;
import util.fingerprint.CardContext;
import util.check.DebuggerDetector;
import util.check.EnvironmentChecker;
import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.check.UtcClock;
import util.cipher3.CipherUtil;
import util.cipher3.CipherUtil2;
import util.cipher2.TeaCipher;
import org.bouncycastle.crypto.CryptoException;
import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.error.DeviceLockedException;
import util.hex.HexCodec;
import util.net.proto.ActivationManager;
import util.net.proto.ByteCodec;
import util.net.proto.CodedException;
import util.net.proto.Credentials;
import util.net.proto.SecurityDetector;
import util.idp.oath.OathCodeGenerator;
import util.root.RootCheck;
import util.scramble.ScrambleHelper;

/**
 * Implementation of {@link OathDevice}.
 */
public class SoftOathDevice implements OathDevice {
  /**
   * Consulted on every call for algorithms, output lengths, time-step and OCRA parameters; it is
   * the object passed in as standardSettings.
   */
  private OathSettings settings;
  /**
   * Source of the current time; readUtc values are divided by 1000 before use, so they are treated
   * as milliseconds.
   */
  private UtcClock clock;
  /**
   * Key storage from token.getSettings(), passed together with seedStore to every code fetch.
   */
  private NativeHandleWrapper keyStorage;
  /**
   * Seed store from token.getConfig(); it serves PIN validation, the key length check and the
   * status bits read by checkDeviceState.
   */
  private ContextImpl seedStore;
  /**
   * Boundary in seconds returned by alignToTimestep for the last time-based code; Long.MAX_VALUE
   * means no time-based code is pending, as after construction or an HOTP call.
   */
  private long expiryTime;

  /**
   * Only token and settings are null-checked; clock is stored as given and is first read when a
   * time-based code is generated. The casts require the token's config and settings to be
   * ContextImpl and NativeHandleWrapper, otherwise a ClassCastException leaves the constructor.
   */
  public SoftOathDevice(SoftOathToken2 token, OathSettings standardSettings, UtcClock clock)
      throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
    SecureCodec.checkAllNotNull(token);
    SecureCodec.checkAllNotNull(standardSettings);
    settings = standardSettings;
    seedStore = (ContextImpl) token.getConfig();
    keyStorage = (NativeHandleWrapper) token.getSettings();
    this.clock = clock;
    // With no pending time-based code, getLastOtpLifespan returns Integer.MAX_VALUE until TOTP or
    // OCRA runs.
    resetExpiry();
  }

  @Override
  public SecureString getHotp(final AuthInput authentication) throws IdpException {
    // The integrity and lock checks run before any argument check, so they happen even for a null
    // authentication.
    verifyIntegrity();
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(17, (char) 58466, 0).intern());
    }
    // Counter-based generation is blocked when status bit 0x40 is set; getTotp does not make this
    // check.
    checkDeviceState();
    SecureCodec.checkAllNotNull(authentication);
    SecureString passcode = null;
    boolean zap2 = true;
    // Runs before the try, so a rejected PIN never reaches the finally block and Credentials.reset
    // is not called for it.
    ScrambleHelper.validatePinAuth(authentication, seedStore);
    try {
      SoftOathSettings.OathHashAlgorithm alg = settings.getHotpHashAlgorithm();
      OathCodeGenerator.validateSettings(seedStore, alg);
      // For example, SHA1 with a 16-byte key is refused here; see checkKeyLength for the
      // per-algorithm minimums.
      checkKeyLength(seedStore, alg);
      // HOTP codes have no time window, so the lifespan reported after this call goes back to
      // Integer.MAX_VALUE.
      resetExpiry();
      // The cast requires the AuthInput to be a PinAuthenticationInput; any other implementation
      // throws ClassCastException.
      PinAuthenticationInput keys = (PinAuthenticationInput) authentication;
      byte[] otp = BlockFetcher.fetchBlock(seedStore, keyStorage, keys, alg.getAlgo(), settings.getHotpLength());
      passcode = new EncodedSecureString(otp, false);
      // The flag is cleared only once the string exists, so the finally block never wipes the
      // returned value, only one left behind by a later failure.
      zap2 = false;
      return passcode;
    } catch (final CryptoException ce) {
      // Checked crypto failures become an unchecked IdpRuntimeException carrying the text that
      // readMessage extracts.
      throw new IdpRuntimeException(ce, readMessage(ce));
    } finally {
      if (zap2) {
        if (passcode != null) {
          passcode.wipe();
        }
      }
      // Runs on success and on failure alike once PIN validation has passed.
      Credentials.reset();
    }
  }

  @Override
  public SecureString getTotp(final AuthInput authentication) throws IdpException {
    verifyIntegrity();
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(17, (char) 58466, 0).intern());
    }
    SecureCodec.checkAllNotNull(authentication);
    SecureString passcode = null;
    byte[] priorOtp;
    boolean zap = true;
    priorOtp = null;
    ScrambleHelper.validatePinAuth(authentication, seedStore);
    try {
      SoftOathSettings.OathHashAlgorithm alg = settings.getTotpHashAlgorithm();
      OathCodeGenerator.validateSettings(seedStore, alg);
      checkKeyLength(seedStore, alg);
      // Turns the current time into counter bytes for the configured step and, as a side effect,
      // stores the step boundary in expiryTime for getLastOtpLifespan.
      priorOtp = generateOtpSeed(settings.getTotpTimestepType(), settings.getTotpTimestepSize(),
          settings.getTotpStartTime());
      PinAuthenticationInput keys = (PinAuthenticationInput) authentication;
      byte[] otp = BlockFetcher.fetchBlockInto(seedStore, keyStorage, keys, alg.getAlgo(),
          settings.getTotpLength(), priorOtp);
      passcode = new EncodedSecureString(otp, false);
      zap = false;
      return passcode;
    } catch (final CryptoException ce) {
      throw new IdpRuntimeException(ce, readMessage(ce));
    } finally {
      // The counter bytes go to xorBytes whether or not generation succeeded.
      SecureCodec.xorBytes(priorOtp);
      if (zap) {
        if (passcode != null) {
          passcode.wipe();
        }
      }
      Credentials.reset();
    }
  }

  @Override
  public SecureString getOcraOtp(
      final AuthInput authentication,
      final SecureByteArray question,
      final SecureByteArray displayedData,
      final SecureByteArray passwordHash,
      final SecureByteArray sessionInfo) throws IdpException {
    verifyIntegrity();
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(17, (char) 58466, 0).intern());
    }
    SecureCodec.checkAllNotNull(authentication);
    // The device-state check applies only when the OCRA suite uses a counter.
    if (settings.isOcraCounterUsed()) {
      checkDeviceState();
    }
    SecureCodec.checkNotNull(question, decodeString(24, (char) 42686, 17).intern());
    // The limit is inclusive: a question at exactly the configured length passes, and one byte
    // more throws. Displayed data is held to the same limit.
    requireLength(question, settings.getOcraChallengeQuestionLength(), decodeString(23, (char) 0, 41).intern());
    if (displayedData != null) {
      requireLength(displayedData, settings.getOcraChallengeQuestionLength(), decodeString(23, (char) 0, 41).intern());
    }
    // Session info must be absent when the session length is negative and present otherwise.
    checkChallengeLength(sessionInfo);
    byte[] hashedPassword = null;
    // A hash is demanded only for algorithms other than NONE; a hash supplied while NONE is
    // configured is still passed on.
    if (settings.getOcraPasswordHashAlgorithm() != SoftOathSettings.OcraPasswordHashAlgorithm.NONE) {
      SecureCodec.checkNotNull(passwordHash, decodeString(28, (char) 49954, 64).intern());
    }

    SecureString passcode = null;
    byte[] flipFlop2;
    boolean zap5 = true;
    flipFlop2 = null;
    ScrambleHelper.validatePinAuth(authentication, seedStore);
    try {
      SoftOathSettings.OathHashAlgorithm alg = settings.getOcraHashAlgorithm();
      OathCodeGenerator.validateSettings(seedStore, alg);
      checkKeyLength(seedStore, alg);
      // As in getTotp, this also refreshes expiryTime.
      flipFlop2 = generateOtpSeed(settings.getOcraTimestepType(), settings.getOcraTimestepSize(),
          settings.getOcraStartTime());

      // Copied into a local array so it can be scrubbed in finally.
      hashedPassword = (passwordHash != null) ? passwordHash.toByteArray() : null;
      PinAuthenticationInput keys = (PinAuthenticationInput) authentication;
      // Session info goes in as text from formatChallenge, or null when none was given.
      byte[] otp = BlockChannel.buildPayload(
          seedStore,
          keyStorage,
          keys,
          alg.getAlgo(),
          settings.getOcraOtpLength(),
          settings.isOcraCounterUsed(), question.toString(),
          settings.getOcraChallengeQuestionLength(),
          (displayedData != null) ? displayedData.toString() : null,
          settings.getOcraChallengeQuestionFormat().getFormat(),
          hashedPassword,
          settings.getOcraPasswordHashAlgorithm().getAlgo(),
          formatChallenge(sessionInfo),
          flipFlop2,
          settings.getOcraTimestepType().getType(), settings.getOcraTimestepSize());
      passcode = new EncodedSecureString(otp, true);
      zap5 = false;
      return passcode;
    } catch (final CryptoException ce) {
      throw new IdpRuntimeException(ce, readMessage(ce));
    } finally {
      // Both temporary arrays are scrubbed on every exit from the try block.
      SecureCodec.xorBytes(flipFlop2);
      SecureCodec.xorBytes(hashedPassword);
      if (zap5) {
        if (passcode != null) {
          passcode.wipe();
        }

      }
      Credentials.reset();
    }
  }

  /**
   * Returns null for a null challenge. Otherwise it builds a format pattern around a width of
   * twice the session length (64 gives 128) and applies it to the hex text of the challenge. It
   * then replaces one fixed piece of the result with another.
   */
  public String formatChallenge(SecureByteArray challenge) {
    String retval = null;
    if (challenge != null) {
      try {
        int len = settings.getOcraSessionLength() * 2;
        retval = String.format(
            Locale.US,
            decodeString(1, (char) 0, 92).intern() + len + decodeString(1, (char) 0, 93).intern(),
            HexCodec.toAsciiHex(challenge.toString()))
            .replace(decodeString(1, (char) 0, 94).intern(), decodeString(1, (char) 37539, 95).intern());
      } catch (UnsupportedEncodingException e) {
        // An encoding failure in the hex conversion becomes an IllegalArgumentException, with the
        // original as its cause.
        throw new IllegalArgumentException(decodeString(27, (char) 43677, 96).intern(), e);
      }
    }
    return retval;
  }

  @Override
  public SecureString getOcraPasswordHash(final SecureString password) {
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(17, (char) 58466, 0).intern());
    }

    EncodedSecureString hashedPassword = null;

    // Built anew on each call with three entries, so any other non-NONE algorithm is rejected
    // below.
    Map<SoftOathSettings.OcraPasswordHashAlgorithm, String> hashTypes =
        new HashMap<SoftOathSettings.OcraPasswordHashAlgorithm, String>() {
      {
        put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA1, decodeSecret("").intern());
        put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA256, decodeSecret("").intern());
        put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA512, decodeSecret("").intern());
      }
    };

    if (null != password) {
      if (SoftOathSettings.OcraPasswordHashAlgorithm.NONE != settings.getOcraPasswordHashAlgorithm()) {
        if (!hashTypes.containsKey(settings.getOcraPasswordHashAlgorithm())) {
          throw new IllegalArgumentException(decodeString(24, (char) 64260, 123).intern());
        }
        byte[] passArr = password.toByteArray();
        byte[] hashedPasswordArr = null;

        try {
          hashedPasswordArr = CipherUtil2.digest(hashTypes.get(settings.getOcraPasswordHashAlgorithm()),
              passArr, 0, passArr.length);
          hashedPassword = new EncodedSecureString(hashedPasswordArr, true);
        } finally {
          // Runs even when the digest throws, so the password copy never outlives the call.
          SecureCodec.wipeAll(hashedPasswordArr, passArr);
        }
      }
    }
    return hashedPassword;
  }

  @Override
  public int getLastOtpLifespan() {
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(17, (char) 58466, 0).intern());
    }
    int retval = Integer.MAX_VALUE;
    if (expiryTime != Long.MAX_VALUE) {
      long now = clock.readUtc() / 1000L;
      long theLifespan = expiryTime - now;
      retval = (int) theLifespan;
    }
    return retval;
  }

  private void resetExpiry() {
    expiryTime = Long.MAX_VALUE;
  }

  /**
   * Besides returning the counter bytes, this overwrites expiryTime, which makes it the only place
   * that sets a finite lifespan.
   */
  private byte[] generateOtpSeed(final SoftOathSettings.OathTimestepType timeUnit, final int timeLength,
      final long baseTime) {
    long now = clock.readUtc() / 1000L;
    byte[] retval = OathCodeGenerator.counterBytes(now, timeUnit, timeLength, baseTime);
    expiryTime = OathCodeGenerator.alignToTimestep(now, timeUnit, timeLength, baseTime);
    return retval;
  }

  /**
   * With a session length of 64, null or 70 bytes of session info throws and 64 bytes passes. With
   * a negative length, any non-null session info throws.
   */
  private void checkChallengeLength(final SecureByteArray sessionInfo) {
    if (settings.getOcraSessionLength() < 0) {
      if (sessionInfo != null) {
        throw new IllegalArgumentException(decodeString(47, (char) 29634, 147).intern());
      }
    } else {
      SecureCodec.checkNotNull(sessionInfo, decodeString(54, (char) 51624, 194).intern());
      if (sessionInfo.length() > settings.getOcraSessionLength()) {
        throw new IllegalArgumentException(decodeString(22, (char) 65533, 248).intern());
      }
    }
  }

  /**
   * Only the 0x40 bit matters; other status bits are ignored.
   */
  private void checkDeviceState() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException,
      CodedException {
    int state = seedStore.getStatus();
    if ((state & 0x40) == 0x40) {
      throw new IllegalStateException(decodeString(28, (char) 64883, 270).intern());
    }
  }

  /**
   * Minimum key lengths are 32 for SHA256, 64 for SHA512 and 20 for SHA1. Any other algorithm
   * value falls to the default case and throws.
   */
  private static void checkKeyLength(CardContext config, SoftOathSettings.OathHashAlgorithm alg)
      throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
    int actual = config.getKeyLength();
    switch (alg) {
      case SHA256:
        // a key length of 240 is exempt from the minimum
        if (actual != 240) {
          if (actual < 32) {
            throw new IllegalStateException(decodeString(23, (char) 17544, 298).intern());
          }
        }
        break;
      case SHA512:
        if (actual < 64) {
          throw new IllegalStateException(decodeString(23, (char) 17544, 298).intern());
        }
        break;
      case SHA1:
        if (actual < 20) {
          throw new IllegalStateException(decodeString(23, (char) 17544, 298).intern());
        }
        break;
      default:
        throw new IllegalStateException(decodeString(22, (char) 0, 321).intern());
    }
  }

  /**
   * The input must be non-null; getOcraOtp null-checks question first and skips displayedData when
   * it is null.
   */
  private static void requireLength(SecureByteArray input, int maxSize, String message) {
    if (input.length() > maxSize) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Does nothing unless a hooking listener is registered.
   */
  private void verifyIntegrity() {
    boolean containsHooks = false;
    if (SecurityDetector.hasHookingListener()) {
      List<Class<?>> classList = new ArrayList<Class<?>>();
      classList.add(RootCheck.class);
      classList.add(CipherUtil.class);
      classList.add(SecurityDetector.class);
      classList.add(SecurityDetectionService.class);
      classList.add(DebuggerDetector.class);
      classList.add(EnvironmentChecker.class);

      classList.add(HttpURLConnection.class);

      byte[] alphabet = new byte[128];
      // scan fills the 128-entry alphabet and returns three indices into it.
      byte[] result = ByteCodec.SecurityRegistry.scan(true, alphabet, classList);

      // an all-zero result skips the pattern check
      boolean emptyResult = result != null && result.length == 3
          && result[0] == 0 && result[1] == 0 && result[2] == 0;

      // three distinct indices whose values satisfy k3 < k1 < k2 within 0..100 mark a recognised scan
      if (!emptyResult && result != null && alphabet != null
          && result.length == 3 && alphabet.length == 128
          && result[0] >= 0 && result[1] >= 0 && result[2] >= 0
          && result[0] != result[1] && result[1] != result[2] && result[0] != result[2]) {
        // Each index is a non-negative byte, so it is at most 127 and stays inside the alphabet.
        byte k1 = alphabet[result[0]];
        byte k2 = alphabet[result[1]];
        byte k3 = alphabet[result[2]];

        if (k1 < k2 && k1 >= 0 && k1 <= 100 && k2 >= 0 && k2 <= 100 && k3 >= 0 && k3 <= 100) {
          if (k3 < k1) {
            containsHooks = true;
            if (SecurityDetector.checkHooking()) {
              ByteCodec.SecurityRegistry.reset();
            }
          }
        }
      }

      // The cleanup callback is registered whenever the pattern did not match, including a null or
      // all-zero result.
      if (!containsHooks) {
        ByteCodec.SecurityRegistry.addCallback(new CleanupCallback());
      }
    }
  }

  /** Calls the exception's text accessor by reflection, rethrowing the accessor's own failure unchanged. */
  private static String readMessage(CryptoException ce) {
    try {
      return (String) CryptoException.class
          .getMethod(decryptName((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
          .invoke(ce, (Object[]) null);
    } catch (Throwable e) {
      // Reflective invocation wraps the accessor's own exception, so its cause is rethrown when
      // present.
      Throwable cause = e.getCause();
      if (cause != null) {
        throw SoftOathDevice.<RuntimeException>rethrow(cause);
      }
      throw SoftOathDevice.<RuntimeException>rethrow(e);
    }
  }

  /**
   * The cast to T is erased at runtime, so any Throwable, checked or not, leaves unchanged without
   * a throws clause. The RuntimeException return type lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Builds a string of iterations chars taken from stringKeys starting at offset. Each char is
   * XORed with the low 16 bits of i times decodeMultiplier and with key.
   */
  private static String decodeString(final int iterations, char key, final int offset) {
    char[] retval = new char[iterations];
    for (int i = 0x0; i < iterations; ++i) {
      retval[i] = (char) (SoftOathDevice.stringKeys[offset + i] ^ (i * SoftOathDevice.decodeMultiplier)
          ^ key);
    }
    return new String(retval);
  }

  /**
   * Processes the input two chars at a time through TeaCipher.mixBlock with the four mix keys, so
   * the input length must be even. The first output char gives the length of the string returned
   * from index 1.
   */
  private static String decodeSecret(String obs) {
    char[] hodgepodge = obs.toCharArray();
    char[] outbuf = new char[hodgepodge.length];

    char[] mix = new char[2];

    for (int i = 0x0; i < hodgepodge.length; i += 2) {
      mix[0] = hodgepodge[i];
      mix[1] = hodgepodge[i + 1];

      TeaCipher.mixBlock(mix, mixA, mixB, mixC, mixD);

      outbuf[i] = mix[0];
      outbuf[i + 1] = mix[1];
    }

    return new String(outbuf, 0x1, outbuf[0x0]);
  }

  /**
   * These fields have no initializers, so the values assigned in the static block stand.
   */
  private static char mixA;
  private static char mixB;
  private static char mixC;
  private static char mixD;

  private static long decodeMultiplier;
  private static byte[] stringData;
  private static int stringMask;
  private static char[] stringKeys;

  static {
    // Runs first so stringData is set before any decryptName call.
    initStringData();

    mixD = (char) '\uc206';
    mixB = (char) '\uea4e';
    mixA = (char) '\ue0b0';
    mixC = (char) '\u97b0';

    decodeMultiplier = -3174133153881995042L;
    stringKeys = new char[] {};

  }

  /**
   * Writes a running value byte by byte: it starts at 2 times origOffset plus 103, and each later
   * byte adds the next stringData byte minus 7, reading from index 2 times origBlock plus 4. The
   * result has 3 times origBase plus 10 bytes. With all-zero arguments, as readMessage uses, that
   * is 10 chars, reading stringData indices 4 to 12.
   */
  private static String decryptName(short origBase, byte origBlock, int origOffset) {
    short base = (short) (2 * origBlock);
    base += 4;
    short offset = (short) (2 * origOffset);
    offset += 103;
    short length = 0;
    byte[] chars = stringData;
    byte[] subStr = new byte[(3 * origBase) + 10];
    length = (short) (subStr.length - 1);
    short index = 0;
    byte stringChar = 0;

    boolean skip = true;
    // Without data, the first step adds length minus 7 instead of reading a byte.
    if (chars == null) {
      stringChar = (byte) length;
      skip = false;
    }
    while (true) {
      if (skip) {
        try {
          subStr[index] = (byte) offset;

          // Ends right after writing the byte at position length.
          if (index++ == length) {
            return new String(subStr, 0);
          }

          stringChar = chars[(base++)];
        } finally {
          // Forces the next pass through the adjusting branch, so writes and adjustments
          // alternate.
          skip = false;
        }
      } else {
        offset = (short) (offset + stringChar - 7);
        skip = true;
      }
    }
  }

  /**
   * getBytes uses the platform default charset; stringMask is only assigned here.
   */
  private static void initStringData() {
    String data = "";
    stringData = data.getBytes();
    stringMask = 255;
  }
}
