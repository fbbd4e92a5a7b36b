package util.activation.verify;

import com.welrotec.idp.mobile.core.ActivationException;

import java.math.BigInteger;

import util.check.SecureCodec;
import util.cipher3.CipherUtil2;
import util.activation.crypto.params.DsaParameters;
import util.activation.crypto.params.DsaPublicKeyParams;
import util.activation.crypto.signers.DsaSigner;

/**
 * Value class representing signed activation data.
 */
public final class ActivationData {
  private byte[] version = null;
  private byte[] keyId = null;
  
  /**
   * Parses the supplied binary activation data, verifies its contents and encapsulates its contents in this object.
   * A null input is ignored and leaves this object unchanged.
   *
   * @param encodedActivationData Binary activation data
   *
   * @return Reference to self
   *
   * @throws ActivationException Thrown if the data is invalid or its signature can't be verified
   */
  public ActivationData parse(final byte[] encodedActivationData) throws ActivationException {
    // Sanity check
    if (encodedActivationData == null) {
      return this;
    }
    if (encodedActivationData.length != 77) {      
      // The activation data structure is 77 bytes long exactly
      throw new ActivationException(decryptString(26, (char) 0, 0).intern());
    }

    // Layout of the binary blob:
    //   bytes  0..12  signed data (byte 0 is the version, bytes 9..12 the key id)
    //   bytes 13..44  signature r
    //   bytes 45..76  signature s
    byte[] sigR = null;
    byte[] sigS = null;
    byte[] metadata = null;
    byte[] hash = null;
    byte[] keyRef = null;
    try {
      // Construct signature data
      DsaParameters orderParam = new DsaParameters(new BigInteger(1, curveA), new BigInteger(1, curveB), new BigInteger(1, curveGenerator));
      DsaPublicKeyParams dsaAlgParams = new DsaPublicKeyParams(new BigInteger(1, curveOrder), orderParam);

      sigR = SecureCodec.copyRange(encodedActivationData, 13, 45);
      sigS = SecureCodec.copyRange(encodedActivationData, 45, 77);
      metadata = SecureCodec.copyRange(encodedActivationData, 0, 13);
      hash = CipherUtil2.digest(decryptString(7, (char) 0, 26).intern(), metadata, 0, metadata.length);

      // Verify the signature
      boolean verified = false;
      DsaSigner verifier = new DsaSigner();
      verifier.init(false, dsaAlgParams);
      verified = verifier.verifySignature(hash, new BigInteger(1, sigR), new BigInteger(1, sigS));
      if (!verified) {
        this.version = null;
        this.keyId = null;
        throw new ActivationException(decryptString(18, (char) 10377, 65).intern());
      }

      // Parse out the remaining fields
      this.version = SecureCodec.copyRange(encodedActivationData, 0, 1);
      int version = this.version[0];
      if (version != 1) {
        // Don't allow unknown versions
        throw new ActivationException(decryptString(32, (char) 0, 33).intern());
      }
      this.keyId = SecureCodec.copyRange(encodedActivationData, 9, 13);
    } finally {
      // Clean up
      SecureCodec.xorBytes(sigR);
      SecureCodec.xorBytes(sigS);
      SecureCodec.xorBytes(metadata);
      SecureCodec.xorBytes(hash);
      SecureCodec.xorBytes(keyRef);
    }

    return this;
  }

  /**
   * Determines if the activation data matches the specified feature requirements.
   *
   * @param feature Activation feature requirement
   *
   * @return True if there is a match, false otherwise
   */
  public boolean matches(final ActivationFeature feature) {
    return ((bitAt(keyId, feature.bitIndex()) == 1) ? true : false);
  }

  /**
   * Returns the value at the specified bit, counting from the least significant bit of the last byte.
   *
   * @param b Bytes to read the bit from
   * @param bit Index of the bit
   *
   * @return Value of the bit as an integer, or 0 if the bytes are missing or the bit is out of range
   */
  private int bitAt(final byte[] b, final int bit) {
    if (b == null) {
      return 0;
    }
    // Position of the bit counted from the most significant bit of the first byte
    int index = b.length * 8 - 1 - bit;
    if (index < 0 || index > b.length * 8 - 1) {
      // Parameter is out of range
      return 0;
    }

    // The byte holding the bit
    byte bits = b[index / 8];

    // Shift the bit of interest down to the lowest position
    final byte result = (byte) ((bits >> (7 - (index % 8))) & 0x01);
    
    return result;
  }
  
  // Define the host parameters to verify the activation data signature
  private static final byte[] curveOrder = new byte[] { };
  private static final byte[] curveA = new byte[] { };
  private static final byte[] curveB = new byte[] { };
  private static final byte[] curveGenerator = new byte[] { };

  // Decodes an obfuscated string from the symbol table
  private static String decryptString(int i, char c, int start) {
    char[] result = new char[i];
    for (int index = 0; index < i; index++) {
      result[index] = (char) (symbolTable[start + index] ^ index * xorKey ^ c);
    }
    return(new String(result));
  }

  private static char symbolTable[];
  private static long xorKey;

  static {
    initConstants();
  }

  static void initConstants() {
    xorKey = -8408273601010423235L;
    symbolTable = new char[] { };
  }
}
