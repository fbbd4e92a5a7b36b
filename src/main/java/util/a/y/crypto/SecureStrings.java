package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher2.CharPermuter;
import util.error.DecodeException;
import util.check.EncodedSecureString;

class SecureStrings
{
   /**
    * Key used to decode the embedded strings.
    */
   private static long key = -3292649488299849731L;

   /**
    * @return a secure string holding the decoded default value
    */
   public static SecureString createEmpty()
   {
      String empty = decodeString("");
      return new EncodedSecureString(empty.intern());
   }

   /**
    * @return an array holding a single secure string with the decoded default value
    */
   public static SecureString[] createEmptyArray()
   {
      String empty = decodeString("");
      return new SecureString[]{ new EncodedSecureString(empty.intern()) };
   }

   /**
    * @param credential the credential type to look up
    * @return the transformer matching the credential
    * @throws DecodeException if the credential is not supported
    */
   public static Transformer parseCredential(final SecureString credential)
      throws DecodeException
   {
      if (credential.toString().equalsIgnoreCase(decodeString("").intern()))
      {
         return new SecureCipher();
      }
      throw new DecodeException(2, credential + decodeString("").intern());
   }

   /**
    * Decodes an embedded string; the first four permuted chars form the mask.
    *
    * @param source the encoded string
    * @return the decoded string
    */
   private static String decodeString(final String source)
   {
      // CHECKSTYLE:OFF
      final char[] s = (source != null ? source.toCharArray() : null);
      // CHECKSTYLE:ON
      final char[] d = CharPermuter.permute(key, s);
      for (int i = 4; i < d.length; i++)
      {
         d[i] = (char) (d[i] ^ d[i % 4] ^ (i - 4) * key);
      }
      return new String(d, 4, d.length - 4);
   }

}
