/*
 * Builds a provisioning result from a ProvisioningKeys source: the third key's bytes, the first
 * key and an optional second key go into a SecretKeyBundle and SessionData, which a RequestFactory
 * chosen by StepFactory from the source's flags submits. On every exit the keys, bundle and
 * session data are cleared and Credentials is reset. A CryptoException becomes an
 * IdpRuntimeException whose message comes from an accessor invoked reflectively by a decoded name.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import util.check.SecureBytes;
import util.check.SecureCodec;
import org.bouncycastle.crypto.CryptoException;
import util.net.proto.CodedException;
import util.net.proto.Credentials;

/**
 * Default implementation of {@code CallbackFactory} for offline keys.
 */

public class ProvisionerImpl implements CallbackFactory {

  /** The source. */
  private ProvisioningKeys source;

  /** Encoded table read by {@link #decodeString}. */
  private static byte[] encodedData;
  private static int encodedSeed;

  static {
    // Runs before any static use, so decodeString finds the table already set.
    initEncodedData();
  }

  /**
   * Creates the provisioner implementation.
   *
   * @param keys the keys
   */
  public ProvisionerImpl(ProvisioningKeys keys) {
    SecureCodec.checkAllNotNull(new Object[]{keys});
    source = keys;
  }

  /* Implements method from Provisioner */
  @Override
  public ProvisioningResult createResult() throws IdpProvisioningException, CodedException {
    SecretKeyBundle exportKeys = null;
    byte[] enc = null;
    SecureBytes b = null, c = null;
    SessionData data = null;
    try {
      enc = source.getThirdKey().toByteArray();
      b = source.getFirstKey();
      // The second key may be absent; c then stays null and the finally block skips it.
      if (null != source.getSecondKey()) {
        c = source.getSecondKey();
      }

      exportKeys = new SecretKeyBundle(source.getFlags(), b, c, null);
      data = new SessionData(0, null, enc, source.getFlags());
      RequestFactory factory = StepFactory.createStep(source.getFlags());
      return factory.submit(exportKeys, data);
    } catch (CryptoException e) {
      String message;
      try {
        // the message accessor is looked up by its encoded name
        message = (String) CryptoException.class
            .getMethod(decodeString(0, (short) 0, (byte) -1)).invoke(e);
      } catch (Throwable t) {
        // Method.invoke wraps the accessor's own exception, so its cause is rethrown in preference
        // to the wrapper.
        Throwable cause = t.getCause();
        if (cause != null) {
          throw rethrow(cause);
        }
        throw rethrow(t);
      }
      throw new IdpRuntimeException(e, message);
    } finally {
      SecureCodec.xorBytes(enc);
      if (b != null) {
        b.wipe();
      }
      if (c != null) {
        c.wipe();
      }
      if (exportKeys != null) {
        exportKeys.wipe();
      }
      if (data != null) {
        data.clear();
      }
      // Runs on success and on every exception path, after the per-call buffers are cleared.
      Credentials.reset();
    }
  }

  // Decodes a string from the encoded table.
  private static String decodeString(int salt, short length, byte offset) {
    int index = offset;
    // With length 0 the output holds 10 bytes.
    int size = 4 * length;
    size += 10;
    index += 4;
    int written = 0;
    int value = 2 * salt;
    value += 103;
    byte[] table = encodedData;
    byte[] result = new byte[size];
    if (table == null) {
      value = size - value - 7;
    }
    while (true) {
      // Each byte is the running value, which then drops by the next table byte plus 7.
      result[written++] = (byte) value;
      index++;
      if (written == size) {
        // This constructor zero-extends each byte, so every char lies in 0 to 255.
        return new String(result, 0);
      }
      value = value - table[index] - 7;
    }
  }

  private static void initEncodedData() {
    encodedData = new byte[]{};
    encodedSeed = 99;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased, so the throwable leaves unchanged; the RuntimeException return type only
    // lets callers write throw rethrow(...).
    throw (T) thrown;
  }

}
