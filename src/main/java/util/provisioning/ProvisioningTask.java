/*
 * Runs one credential provisioning exchange and turns its reply into a ProvisioningResult.
 * createResult delegates to provision, which refuses to run while ActivationManager reports a
 * lock. It then builds a request through a factory chosen by the protocol flags and sends it to
 * the endpoint, as raw bytes for protocol V5 or as a formatted message otherwise. It checks that
 * the reply's version matches and lets the same factory combine request and session into the
 * result. Request, response and session buffers are wiped in a finally block, and
 * Credentials.reset runs after every attempt, whether it succeeds or fails.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.net.URL;

import util.check.SecureCodec;
import util.cipher2.TeaCipher;
import util.crypto.ProvisioningUtils;
import util.crypto4.RandomSource;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.net.proto.Credentials;
import util.secure.filter.CookieFetcher;
import util.error.DeviceLockedException;
import org.bouncycastle.crypto.CryptoException;

public class ProvisioningTask implements CallbackFactory {

  private ProvisioningCredentials request = null;
  private CookieFetcher httpClient = null;
  private RandomSource context = null;
  private String token = null;

  // Constructor

  public ProvisioningTask(ProvisioningCredentials cred, CookieFetcher fetcher, RandomSource source, String s) {

    // token is not checked, so it may be null and is handed unchanged to StepFactory.
    SecureCodec.checkAllNotNull(cred);
    SecureCodec.checkAllNotNull(fetcher);
    SecureCodec.checkAllNotNull(source);

    request = cred;
    httpClient = fetcher;
    context = source;
    token = s;
  }

  @Override
  public ProvisioningResult createResult() throws IdpNetworkException, IdpProvisioningException, CodedException {
    try {
      return provision(httpClient, context);
    } catch (CryptoException e) {
      // The message accessor is looked up reflectively by its encoded name.
      String message;
      try {
        message = (String) CryptoException.class
            .getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
            .invoke(e, (Object[]) null);
      } catch (Throwable t) {
        // Method.invoke wraps anything the accessor throws in InvocationTargetException, so the
        // cause is thrown when present; rethrow throws it unchanged rather than wrapping it.
        Throwable cause = t.getCause();
        if (cause != null) {
          throw rethrow(cause);
        }
        throw rethrow(t);
      }
      // Reached only when the reflective call returned, so message is always assigned here.
      throw new IdpRuntimeException(e, message);
    } finally {
      // Runs on success and on every exception, including the IdpRuntimeException above.
      Credentials.reset();
    }
  }

  // Methods

  private ProvisioningResult provision(CookieFetcher fetcher, RandomSource source)
      throws CryptoException, IdpNetworkException, IdpProvisioningException, CodedException {

    // Checked before any key material is created or any network call is made.
    if (ActivationManager.getInstance().isLocked()) {
      throw new DeviceLockedException(decodeLiteral("").intern());
    }

    RequestFactory factory = null;
    SecretKeyBundle input = null;
    SecureString output = null;
    SessionData session = null;
    ProvisioningResult result = null;

    try {
      // The factory that builds the request must also be the one that submits it, because it
      // receives both the request and the session.
      factory = StepFactory.createStepWithInput(request.getFlags(), fetcher, token);
      input = factory.createRequest(request.getSecret(), request.getName(), request.getSeed(), request.getModulus(), source);

      URL url = request.getEndpoint();
      // Protocol V5 sends the raw payload; other versions send a formatted message.
      if (MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion() == request.getFlags()) {
        byte[] data = input.getPayload();
        output = fetcher.sendBytes(url, data);
        // A V5 reply carries no status or header, so the session is built with 200, a null header
        // and the request's own flags as its version.
        session = new SessionData(200, null, output.toByteArray(), request.getFlags());
      } else {
        output = fetcher.sendMessage(url,
            ProvisioningUtils.formatMessage(request.getFlags(), request.getDescription(), input.getPayload()));
        session = ProvisioningUtils.parseProvisioning(output.toString());
      }
      // Rejects a reply for a protocol other than the one requested, before it reaches the
      // factory.
      if (session.getVersion() != request.getFlags()) {
        throw new IdpRuntimeException(decodeLiteral("").intern());
      }
      result = factory.submit(input, session);
    } finally {
      // Any of these can still be null if an earlier step threw, hence the guards.
      if (input != null) {
        input.wipe();
      }
      if (output != null) {
        output.wipe();
      }
      if (session != null) {
        session.clear();
      }
    }
    return result;
  }
  static {
    initTable();
  }

  private static int sequence = 0;
  private static int nextSequence = 1;

  private static char keyA;
  private static char keyB;
  private static char keyC;
  private static char keyD;

  /**
   * Decrypts text two chars at a time with TeaCipher.mixBlock under the four static key chars, so
   * the input length must be even. The first decoded char holds the length of the result, which
   * starts at position 1; for example, if decoded[0] is 5, chars 1 to 5 are returned.
   */
  private static final String decodeLiteral(String text) {
    char[] encoded = text != null ? text.toCharArray() : null;
    char[] decoded = new char[encoded.length];
    char[] block = new char[2];
    for (int i = 0; i < encoded.length; i += 2) {
      block[0] = encoded[i];
      block[1] = encoded[i + 1];
      TeaCipher.mixBlock(block, keyA, keyB, keyC, keyD);
      decoded[i] = block[0];
      decoded[i + 1] = block[1];
    }
    return new String(decoded, 1, (int) decoded[0]);
  }
  static {
    // Static blocks run in source order, but decodeLiteral is only called from instance code, so
    // the keys are set by the time it is used.
    keyD = (char) 0x2805;
    keyB = (char) 0x40b0;
    keyA = (char) 0x2914;
    keyC = (char) 0x0789;
  }

  private static byte[] scrambleTable;
  private static int tableSize;

  /**
   * Produces 10 - 4*c bytes: the first is 103 - 3*b, and each later byte is the previous byte plus
   * the next table entry minus 7, with entries read from index 4 - 3*a upward.
   */
  private static final String decodeString(final short a, final byte b, final short c) {
    final byte[] table = ProvisioningTask.scrambleTable;
    int index = 3 - 3 * a;
    int pos = 0;
    int last = 10 - 4 * c;
    int value = 103 - 3 * b;
    final byte[] array = new byte[last];
    last--;
    int previous = 0;
    int delta = 0;
    boolean emit;
    if (table == null) {
      previous = value;
      delta = index;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        array[pos] = (byte) value;
        if (pos == last) {
          // This deprecated constructor makes each char from one byte with a zero high byte.
          return new String(array, 0);
        }
        pos++;
        previous = value;
        index++;
        delta = table[index];
        emit = false;
        continue;
      }
      value = previous + delta - 7;
      emit = true;
    }
  }

  private static void initTable() {
    scrambleTable = new byte[] {};
    tableSize = 79;
  }

  /**
   * The cast to T is unchecked, so a checked throwable escapes without being declared; the
   * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees that the
   * branch ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
