package util.crypto2;

import java.security.PublicKey;

import util.crypto.core.engine.Engine;

/**
 * Synchronized entry points into the crypto engine.
 */
public final class CryptoFacade {

  /**
   * Derives a key from the curve, the public key, the string and the bytes.
   */
  public static synchronized DerivedKey derive(CurveSpec curve1, PublicKey pubKey,
		  String encodedQHatY, byte[] hFineMessage)
    throws CryptoException {
	  // All three methods lock CryptoFacade.class, so no two calls through this class reach Engine
	  // at once; engine exceptions pass through unchanged.
	  return Engine.derive(curve1, pubKey, encodedQHatY, hFineMessage);
  }

  /**
   * Returns the engine's default curve.
   */
  public static synchronized CurveSpec getDefaultCurve()
    throws CryptoException {
	return Engine.getDefaultCurve();
  }

  /**
   * Decodes the given bytes for the curve.
   */
  public static synchronized DecodedData decode(byte[] encoded,
                                         CurveSpec curve1)
    throws CryptoException {
	  return Engine.decode(encoded, curve1);
  }
}
