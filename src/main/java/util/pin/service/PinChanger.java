package util.pin.service;

import com.welrotec.idp.mobile.authentication.mode.pin.PinPolicy;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.fingerprint.CardContext;
import util.fingerprint.CardSession;
import util.nativeapi.bridge.Command;
import util.nativeapi.bridge.PinRuleRegistry;
import util.nativeapi.bridge.PinRuleValidator;
import util.check.NativeChecks;
import util.check.SecureCodec;
import util.net.proto.CodedException;
import util.net.proto.Credentials;

/**
 * Worker for PIN change requests.
 * <p>
 */
public class PinChanger {
  private static PointerProcessor pointerHelper;
  private PinPolicy policy;
  private CardContext context;
  private CardSession config;
  private static char[] decodeTable;
  private static int sequenceState;
  private static int sequenceNext;
  static {
    sequenceState = 0;
    sequenceNext = 1;
    initDecodeTable();
    pointerHelper = PointerProcessor.INSTANCE;
    int startResult = sequenceNext;
    int mask = 0xffffffd7;
    int leftOperand = startResult;
    int firstOrResult = -mask;
    int cOr = ~(leftOperand & firstOrResult) & (leftOperand | firstOrResult);
    int cXorMask = -mask;
    int cXor = startResult ^ ~cXorMask;
    int cAndMask = -mask;
    int cAnd = -((startResult & cAndMask) << 1);
    int result = (cOr ^ -cAnd) + ((cOr & -cAnd) << 1);
    sequenceState = result % 128;
    switch (result % 2 != 0 ? 0 : 1) {
      default:
        break;
      case 0:
        try {
          ((PinChanger) null).superHashCode();

        } catch (final Throwable e) {
          throw e;

        }
    }

  }

  /**
   * Create PIN changer.
   * <p>
   * @param context The CardContext instance
   * @param session The CardSession instance
   */
  public PinChanger(final CardContext context, final CardSession session) {
    if (context == null) {
      throw new IllegalArgumentException(decodeString(false,
          "",
          new int[]{}).intern());

    }

    if (session == null) {
      throw new IllegalArgumentException(decodeString(true,
          "",
          new int[]{}).intern());

    }

    // set parameter
    this.context = context;
    this.config = session;
    this.policy = null;

  }

  /**
   * Change PIN checked.
   * <p>
   * See {@link #changePinChecked} call for more details.
   * <p>
   * @param oldPin
   *          Command containing the current PIN
   * @param newPin
   *          Command containing the new PIN
   * @throws PinRuleException
   *           Thrown if the new PIN does not fulfill the PIN rules
   * @throws IdpStorageException
   *           Thrown on storage errors
   * @throws PasswordManagerException
   *           Thrown on password manager errors
   * @throws DeviceFingerprintException
   *           Thrown on device fingerprint errors
   * @throws CodedException
   *           Thrown on other errors
   */
  public void changePin(Command oldPin, Command newPin) throws PinRuleException,
      IdpStorageException, PasswordManagerException,
      DeviceFingerprintException, CodedException {
    int startResult = sequenceState;
    int mask = 0xffffffe7;
    int leftOperand = startResult;
    int firstOrResult = -mask;
    int cOr = ~(leftOperand & firstOrResult) & (leftOperand | firstOrResult);
    int cXorMask = -mask;
    int cXor = startResult ^ ~cXorMask;
    int cAndMask = -mask;
    int cAnd = -((startResult & cAndMask) << 1);
    int result = (cOr & -cAnd) + (cOr | -cAnd);
    sequenceNext = result % 128;
    if (result % 2 == 0) {

    }
    changePinChecked(oldPin, newPin, true);
    result = sequenceNext + 23;
    sequenceState = result % 128;
    if (result % 2 != 0) {

    }
  }

  /**
   * Change PIN (checked variant).
   * <P>
   * @param oldPin
   *          Command containing the current PIN
   * @param newPin
   *          Command containing the new PIN
   * @param verifyPolicy
   *          Flag that indicates if the PIN rules are checked before the
   *          native call (true).
   * @throws PinRuleException
   *           Thrown if the new PIN does not fulfill the PIN rules
   * @throws IdpStorageException
   *           Thrown on storage errors
   * @throws PasswordManagerException
   *           Thrown on password manager errors
   * @throws DeviceFingerprintException
   *           Thrown on device fingerprint errors
   * @throws CodedException
   *           Thrown on other errors
   */
  public void changePinChecked(final Command oldPin, final Command newPin,
      final boolean verifyPolicy) throws PinRuleException, IdpStorageException,
      PasswordManagerException, DeviceFingerprintException, CodedException {
    int result = sequenceNext - ~75 - 1;
    sequenceState = result % 128;
    if (result % 2 != 0) {

    }
    int startResult;
    // check for null
    SecureCodec.checkAllNotNull(new Object[]{oldPin});
    SecureCodec.checkAllNotNull(new Object[]{newPin});
    SecureCodec.checkAllNotNull(new Object[]{oldPin.getPin()});
    SecureCodec.checkAllNotNull(new Object[]{newPin.getPin()});
    try {
      // Check the PIN rules first before calling native
      if (verifyPolicy == true) {

        final PinRuleValidator validator = new PinRuleValidator(
            PinRuleRegistry.getRules());
        validator.validate(oldPin, newPin);

        startResult = sequenceState;
        final int bitwiseOrResult = (startResult ^ 0x31 | startResult & 0x31) << 1;
        final int parityCheckResult = startResult ^ 0x31;
        result = (bitwiseOrResult ^ -parityCheckResult) + ((bitwiseOrResult
            & -parityCheckResult) << 1);
        sequenceNext = result % 128;
        if (result % 2 == 0) {

        }

      }

      // Call native implementation of the PIN change
      final int nativeError = PinChanger.pointerHelper.process(
          ((ContextImpl) this.context).getHandle(),
          ((NativeHandleWrapper) this.config).getHandle(), oldPin.getPin(),
          newPin.getPin());
      NativeChecks.verifyCode(nativeError);

    } catch (final Throwable t) {
      // Clear credentials and rethrow
      Credentials.reset();
      throw t;

    }
    Credentials.reset();
    result = sequenceState + 99;
    sequenceNext = result % 128;
    startResult = sequenceState;
    final int doubledOr = (startResult | 0xf) << 1;
    final int xorResult = startResult & ~15 | 0xf & ~startResult;
    result = ((doubledOr | -xorResult) << 1) - (doubledOr ^ -xorResult);
    sequenceNext = result % 128;
    if (result % 2 == 0) {

    }

  }

  private static <T extends Throwable> RuntimeException rethrow(
      Throwable undeclared) throws T {
    throw (T) undeclared;
  }

  private static String decodeString(boolean special, String encstr,
      int[] parms) {
    try {
      byte[] encoded = null;
      int stateDivisor = 2 % 2;
      if (encstr != null) {
        int step = sequenceState + 109;
        sequenceNext = step % 128;
        if (step % 2 == 0) {

        }
        encoded = encstr.getBytes("");

      }

      int shift = parms[0];
      int mirror = parms[1];
      int block = parms[3];
      int unblock = parms[2];
      boolean translate = special;
      char[] tabled = decodeTable;
      int length = mirror;
      char[] code = new char[length];
      System.arraycopy(tabled, shift, code, 0, length);
      if (encoded == null) {
        // not encoded
      } else {
        char[] coded = new char[length];
        char prev = 0;
        for (int i = 0; i < length; i++) {
          if (encoded[i] == 1) {
            coded[i] = (char) ((code[i] << 1) + 1 - prev);
            char temp47_46 = coded[i];
            prev = temp47_46;

          } else {
            coded[i] = (char) ((code[i] << 1) - prev);
            char temp59_58 = coded[i];
            prev = temp59_58;

          }

        }

        code = coded;

      }

      if (block > 0) {
        int step = sequenceState + 113;
        sequenceNext = step % 128;
        if (step % 2 == 0) {

        }
        char[] buffer = new char[length];
        System.arraycopy(code, 0, buffer, 0, length);
        System.arraycopy(buffer, 0, code, length - block, block);
        System.arraycopy(buffer, block, code, 0, length - block);

      }

      if (translate) {
        char[] buffer = new char[length];
        int i = 0;
        while (i < length) {
          int step = sequenceState + 9;
          sequenceNext = step % 128;
          if (step % 2 == 0) {
            buffer[i] = code[(mirror << i) - 1];
            i += 7;

          } else {
            buffer[i] = code[length - i - 1];
            i++;

          }

        }

        code = buffer;

      }

      if (unblock > 0) {
        for (int i = 0; i < length; i++) {
          code[i] = (char) (code[i] - parms[2]);

        }

      }

      return new String(code);

    } catch (final Throwable t) {
      throw rethrow(t);

    }

  }

  static void initDecodeTable() {
    decodeTable = (new char[]{});
  }

  private int superHashCode() {
    return super.hashCode();
  }

}
