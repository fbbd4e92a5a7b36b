/*
 * Contract for deriving key bytes from a secure string and a byte array.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

interface KeyDeriver {
    byte[] deriveKey(SecureString secureString, byte[] bs);
}
