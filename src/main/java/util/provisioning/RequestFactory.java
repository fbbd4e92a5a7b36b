package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import util.crypto4.RandomSource;
import org.bouncycastle.crypto.CryptoException;
import util.net.proto.CodedException;

/**
 * Creates provisioning key bundles and submits them.
 */
public abstract class RequestFactory {

  /**
   * Creates a key bundle from the given seed, user name, byte data and
   * random source.
   * 
   * @param seed
   *          the seed
   * @param username
   *          the name of the user
   * @param randomBytes
   *          the random bytes
   * @param encodedSessionData
   *          the encoded session data
   * @param randomSource
   *          the random source
   * @return the key bundle
   */
  public abstract SecretKeyBundle createRequest(SecureString seed,
      String username, byte[] randomBytes, byte[] encodedSessionData, RandomSource randomSource)
        throws IdpProvisioningException, CryptoException, CodedException;

  /**
   * Submits the key bundle together with the session data.
   *
   * @param keys
   *          the key bundle
   * @param data
   *          the session data
   * @return the provisioning result
   */
  public abstract ProvisioningResult submit(SecretKeyBundle keys,
      SessionData data)
          throws IdpProvisioningException, CryptoException, CodedException;
}
