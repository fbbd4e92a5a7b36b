/*
 * Wraps a native cipher session reached through a JNA bridge. The constructor builds a token
 * handler from the policy and passes its stored data, the device fingerprint and the mode to the
 * native library, then keeps the returned pointer. write, sign and setPassword each pass that
 * pointer into a further native call, and every native result code goes through
 * NativeChecks.verifyCode. finalize releases the handle once and clears it. Static tables and
 * flags, set when the class loads, drive the private string decoding used for exception messages.
 */
package util.fingerprint;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.UnsupportedEncodingException;

import util.nativeapi.bridge.Command;
import util.check.NativeChecks;
import util.core.natives.fingerprint.NativeBridge;
import util.check.SecureCodec;
import util.crypto4.RandomSource;
import util.devicefingerprint.DeviceFingerprintTokenHandler;
import util.error.DeviceLockedException;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.fingerprint.model.Record;
import util.fingerprint.model.RecordWriter;

public class FingerprintCipher implements RecordWriter {

  /**
   * Set by the constructor and used by every native call; finalize sets it to null after a
   * successful release so the session is freed at most once.
   */
  private Pointer handle;
  private boolean released = false;
  /**
   * One bridge instance shared by all objects of this class.
   */
  private static NativeBridge library = NativeBridge.INSTANCE;

  public FingerprintCipher(DeviceFingerprintTokenPolicy policy, int mode)
    throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
    SecureCodec.checkAllNotNull(policy);
    SecureCodec.checkAllNotNull(mode);
    // JNA out-parameter that receives the pointer allocated by encryptData.
    PointerByReference ref = new PointerByReference();
    DeviceFingerprintTokenHandler handler = new DeviceFingerprintTokenHandler(policy);
    NativeChecks.verifyCode(library.encryptData(ref, handler.load(), handler.load().length,
                                                 handler.loadFingerprint(), handler.loadFingerprint().length,
                                                 mode));
    // Read only after verifyCode has returned for the encryptData result.
    this.handle = ref.getValue();
  }

  @Override
  public final void write(Record field, byte[] data)
    throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
    // Default id comes from the field name; the SPECIAL key then overrides it.
    int fieldId = parseKeyIndex(field);
    // the special field kind uses a fixed native id
    if (field.equals(AttributeKey.SPECIAL)) {
      fieldId = 1001;
    }
    // data must be non-null, since its length is read here.
    NativeChecks.verifyCode(library.configureSession(handle, fieldId, data, data.length));
  }

  // the field name carries a one-based index after its first character
  private int parseKeyIndex(Record field) {
    int fieldId;
    // Example: name "A5" gives substring "5", so the id is 5 - 1 = 4. A one-character name leaves
    // an empty substring and makes Integer.valueOf throw NumberFormatException.
    fieldId = Integer.valueOf(field.getName().substring(1)).intValue() - 1;
    return fieldId;
  }

  public final void sign(Command command, byte[] buffer)
    throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException {
    // Runs before the null checks, so in this state the call throws DeviceLockedException whatever
    // the arguments are.
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(null, null,
                                                   "", 127).intern());
    }
    SecureCodec.checkAllNotNull(command);
    SecureCodec.checkAllNotNull(buffer);
    byte[] mask = null;
    try {
      // A fresh 32-byte random mask is made for each call and passed with the command pointer and
      // buffer to updateCipher.
      mask = new RandomSource().randomBytes(32);
      NativeChecks.verifyCode(library.updateCipher(handle, command.getPointer(), buffer, buffer.length, mask,
                                                  mask.length));
    } finally {
      // Runs whether or not updateCipher succeeds, so the mask is wiped on both paths.
      SecureCodec.xorBytes(mask);
    }

  }

  public void setPassword(String password) throws IdpStorageException, PasswordManagerException,
                                                                 DeviceFingerprintException, CodedException {
    if (ActivationManager.getInstance().isActivated()) {
      throw new DeviceLockedException(decodeString(null, null,
                                                   "", 127).intern());
    }
    SecureCodec.checkAllNotNull(password);
    // Opens the native session on the existing handle with the given password.
    NativeChecks.verifyCode(library.openSession(handle, password));

  }

  @Override
  public void finalize() {
    try {
      if (handle != null) {
        // If verifyCode throws an IdpException, handle stays non-null and the catch below ignores
        // the error.
        NativeChecks.verifyCode(library.finalizeSession(handle));
        handle = null;
      }
    } catch (IdpException error) {
      // failures while releasing the native handle are ignored
    } catch (Throwable error) {
      // Any other throwable leaves finalize unchecked through rethrow.
      throw rethrow(error);
    } finally {
      try {
        // Always runs, and errors from the superclass finalizer are discarded.
        super.finalize();
      } catch (Throwable error) {
      }
    }
  }

  // decodes an obfuscated string through the character table
  private static String decodeString(String opts, int[] mappingsIds, String raw, int base) {
    // Picks one decoder from the static flags: useCharTable wins, then useAltTable, else
    // multipleSwap. Each decoder builds its output in reverse order; for a three-element input,
    // output char 0 comes from input element 2. Each char is a keyChars entry found from the
    // element and base, minus keyOffset.
    byte[] data = null;
    char[] options = null;
    try {
      data = raw != null ? raw.getBytes("") : null;
    } catch (UnsupportedEncodingException error) {
      throw rethrow(error);
    }
    options = opts != null ? opts.toCharArray() : null;
    String string = null;
    if (useCharTable) {
      string = xor(data, base);
    } else if (useAltTable) {
      string = alter(options, base);
    } else {
      string = multipleSwap(mappingsIds, base);
    }
    return string;
  }

  private static String alter(final char[] buffer, int base) {
    final String string;
    char[] plain = new char[buffer.length];
    char[] table = keyChars;
    for (int i = 0; i < plain.length; i++) {
      plain[i] = (char) (table[buffer[plain.length - 1 - i] - base] - keyOffset);
    }
    string = new String(plain);
    return string;
  }

  private static String xor(final byte[] raw, int base) {
    final String string;
    char[] plain = new char[raw.length];
    char[] table = keyChars;
    for (int i = 0; i < plain.length; i++) {
      plain[i] = (char) (table[raw[plain.length - 1 - i] + base] - keyOffset);
    }
    string = new String(plain);
    return string;
  }

  private static String multipleSwap(final int[] numbered, final int encoding) {
    final String out;
    char[] chars = new char[numbered.length];
    char[] table = keyChars;
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (table[numbered[chars.length - 1 - i] - encoding] - keyOffset);
    }
    out = new String(chars);
    return out;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static char[] keyChars;
  private static boolean useCharTable;
  private static boolean useAltTable;
  private static int keyOffset;

  static {
    // Runs once when the class loads, so the tables are set before any decodeString call.
    initTables();
  }

  static void initTables() {
    keyOffset = 286;
    keyChars = new char[] {};
    useCharTable = true;
    useAltTable = true;
  }

}
