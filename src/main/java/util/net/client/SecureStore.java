package util.net.client;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import util.crypto2.CurveSpec;
import util.licensing.LicenseClient;
import util.crypto3.ByteUtils;
import util.crypto3.Crypt;
import org.bouncycastle.util.encoders.Hex;
import util.a.y.transport.ClientException;
import util.net.proto.error.OperationFailedException;

final class SecureStore {
  private static final byte[] salt = {};
  private CryptoEngine engine = null;
  private HashMap<String, byte[]> encryptedValues;
  private HashMap<String, byte[]> keySalts;
  private HashMap<String, CurveSpec> entries;

  public SecureStore(final LicenseClient client) throws ClientException, OperationFailedException {
    final byte[] key;

    if (client.getStorage() != null) {
      key = client.getStorage().getDeviceIdBytes();
    } else {
      final byte[] appId = client.getAppId().getBytes();
      final Context context = client.getContext();

      // The content resolver is looked up by reflection
      final ContentResolver resolver;
      try {
        resolver = (ContentResolver) Class.forName(decodeName((byte) byteTable[7], (byte) byteTable[38], (byte) byteTable[44]))
            .getMethod(decodeName((byte) -byteTable[26], (byte) byteTable[6], (byte) byteTable[14]), null)
            .invoke(context, null);
      } catch (Throwable e) {
        final Throwable cause = e.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(e);
      }

      final byte[] additionalData =
          Settings.Secure.getString(resolver, decodeString("", new int[] {}, true).intern())
              .getBytes();

      key = mixKey(appId, additionalData);
    }

    this.engine =
        new CryptoEngine(key, client.getAppId().getBytes(), client.getReporter(),
            client.getTrustManager(), client.getPreferences());
    ByteUtils.wipe(key); // Not used anymore
    this.encryptedValues = new HashMap<String, byte[]>();
    this.keySalts = new HashMap<String, byte[]>();
    this.entries = new HashMap<String, CurveSpec>();
  }

  /**
   * Combines the key with additional data and the salt and transforms the result.
   *
   * @param key The base key
   * @param additionalData Additional data used in the key generation
   * @return The mixed key
   * @throws ClientException if base key could not be mixed
   */
  private byte[] mixKey(final byte[] key, final byte[] additionalData) throws ClientException {
    final byte[] baseBytes = new byte[key.length + additionalData.length + salt.length];
    System.arraycopy(key, 0, baseBytes, 0, key.length);
    System.arraycopy(additionalData, 0, baseBytes, key.length, additionalData.length);
    System.arraycopy(salt, 0, baseBytes, key.length + additionalData.length, salt.length);
    try {
      return Crypt.transform(baseBytes, baseBytes);
    } catch (final InvalidKeyException e) {
      throw new ClientException(decodeString("", new int[] {}, false).intern(), e);
    } catch (final NoSuchAlgorithmException e) {
      throw new ClientException(decodeString("", new int[] {}, false).intern(), e);
    }
  }

  synchronized void remove(final byte[] key) throws ClientException {
    if (key != null && key.length > 0) {
      this.engine.evict(key);
      final String keyAsString = this.toKey(key);
      this.encryptedValues.put(keyAsString, new byte[10]);
      this.encryptedValues.put(keyAsString, new byte[10]);
      this.encryptedValues.remove(keyAsString);
      this.keySalts.remove(keyAsString);
    }
  }

  /**
   * Return a string from specified binary data.
   *
   * @param keyAsBytes Binary data
   * @return String
   */
  private String toKey(final byte[] keyAsBytes) {
    return new String(Hex.encode(keyAsBytes));
  }

  /**
   * Processes the given data with the crypto engine.
   *
   * @param input Input data
   * @return Result of the engine
   * @throws ClientException on failure
   */
  synchronized byte[] hash(final byte[] input) throws ClientException {
    return this.engine.digest(input);
  }

  synchronized void feed(final byte[] key, final byte[] signature) throws ClientException {
    if (key != null && key.length > 0 && signature != null && signature.length > 0) {
      this.engine.update(key, signature, 0, signature.length);
    }
  }

  synchronized void store(final byte[] key, final byte[] value) throws ClientException {
    if (key != null && key.length > 0 && value != null && value.length > 0) {
      final byte[] newKeySalt = this.randomBytes(value.length);
      final String keyAsString = this.toKey(key);
      this.keySalts.put(keyAsString, newKeySalt);
      final byte[] secureValue = ByteUtils.xor(value, newKeySalt);
      this.encryptedValues.put(keyAsString, secureValue);
    }
  }

  synchronized void putEntry(final byte[] key, final CurveSpec entry) throws ClientException {
    if (key != null && key.length > 0 && entry != null) {
      final String keyAsString = this.toKey(key);
      this.entries.put(keyAsString, entry);
    }
  }

  /**
   * Generates randomized data.
   *
   * @param length Number of bytes to generate.
   * @return Data
   */
  private byte[] randomBytes(final int length) {
    byte[] ba = new byte[length];
    try {
      final String algorithm = decodeString("", new int[] {}, false).intern();
      final Object random;
      try {
        random = Class.forName(decodeName((byte) byteTable[14], (byte) (tableOffset & 0xbf), (byte) byteTable[6]))
            .getMethod(decodeName((byte) -byteTable[26], (byte) byteTable[7], (byte) byteTable[13]), String.class)
            .invoke(null, algorithm);
      } catch (Throwable e) {
        final Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      try {
        Class.forName(decodeName((byte) byteTable[14], (byte) (tableOffset & 0xbf), (byte) byteTable[6]))
            .getMethod(decodeName((byte) byteTable[73], (byte) 50, (byte) byteTable[7]), byte[].class)
            .invoke(random, ba);
      } catch (Throwable e) {
        final Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
    } catch (NoSuchAlgorithmException e) {
      return ByteUtils.fillIndices(ba);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
    return ba;
  }

  /**
   * Returns an unsecured value.
   *
   * @param key Key of the value
   * @return Value
   * @throws ClientException
   */
  synchronized byte[] decrypt(final byte[] key) throws ClientException {
    if (key != null && key.length > 0) {
      final String keyAsString = this.toKey(key);
      return ByteUtils.xor(this.encryptedValues.get(keyAsString), this.keySalts.get(keyAsString));
    } else {
      return new byte[0];
    }
  }

  /**
   * Returns a cache entry.
   *
   * @param key Key of the cache entry
   * @return Cache entry
   * @throws ClientException
   */
  synchronized CurveSpec getEntry(final byte[] key) throws ClientException {
    if (key != null && key.length > 0) {
      final String keyAsString = this.toKey(key);
      return this.entries.get(keyAsString);
    } else {
      return null;
    }
  }

  /**
   * Checks the key with the crypto engine.
   *
   * @param key Key of test value
   * @return True, if valid
   * @throws ClientException
   */
  synchronized boolean verify(final byte[] key) throws ClientException {
    if (key != null && key.length > 0) {
      return this.engine.check(key);
    } else {
      return false;
    }
  }

  /**
   * Checks if a key exists.
   *
   * @param key Key to check
   * @return True if key exists
   * @throws ClientException
   */
  synchronized boolean contains(final byte[] key) throws ClientException {
    if (key != null && key.length > 0) {
      final String keyAsString = this.toKey(key);
      return this.encryptedValues.containsKey(keyAsString);
    } else {
      return false;
    }
  }

  /**
   * Resets the engine and drops all stored values and entries.
   */
  synchronized void clear() {
    this.engine.reset();
    this.encryptedValues.clear();
    this.keySalts.clear();
    this.entries.clear();
  }

  // Character table used by decodeString
  private static char[] charTable;

  // Byte table used by decodeName
  private static byte[] byteTable;

  private static int tableOffset;

  static void initCharTable() {
    charTable = new char[] {};
  }

  private static void initByteTable() {
    byteTable = new byte[] {};
    tableOffset = 106;
  }

  static {
    initByteTable();
    initCharTable();
  }

  /**
  * Decodes a string from the character table.
  * @param inputStr Marks which characters take the odd round
  * @param intParm Offset, length, subtracted constant and rotation
  * @param rbv Whether the characters get reversed
  * @return Decoded string
  */
  private static String decodeString(String inputStr, int[] intParm,
                                     boolean rbv)
  {
    byte[] inputBArr = null;
    if (null != inputStr)
    {
      try
      {
        inputBArr = inputStr.getBytes("");
      }
      catch (UnsupportedEncodingException e)
      {
        throw sneakyThrow(e);
      }
    }

    int offset = intParm[0];
    int length = intParm[1];
    int subOffset = intParm[2];
    int rotation = intParm[3];

    // character table.
    char[] chTable = new char[length];
    System.arraycopy(charTable, offset,
                     chTable, 0, length);

    // rounds byte arrays.
    if (null != inputBArr)
    {
      char[] sHex2 = new char[length];
      char kp2 = 0;
      for (int kp1 = 0; kp1 < length; kp1++)
      {
        if (inputBArr[kp1] == 1)
          sHex2[kp1] = (char)(((chTable[kp1] << 1)
                               + 1)-kp2);
        else
          sHex2[kp1] = (char)((chTable[kp1] << 1)-kp2);
        kp2 = sHex2[kp1];
      }
      chTable = sHex2;
    }

    // scrambles arrays.
    if (0 < rotation)
    {
      char[] lHex = new char[length];
      System.arraycopy(chTable, 0, lHex, 0, length);
      System.arraycopy(lHex,
                       0, chTable, length - rotation,
                       rotation);
      System.arraycopy(lHex,
                       rotation, chTable, 0,
                       length - rotation);
    }

    // reverse arrays.
    if (rbv)
    {
      char[] sHex2 = new char[length];
      for (int eax = 0; eax < length; eax++)
        sHex2[eax] = chTable[length - eax - 1];
      chTable = sHex2;
    }

    // strips constants.
    if (0 < subOffset)
    {
      for (int r_v = 0; r_v < length; ++r_v)
        chTable[r_v] -= intParm[2];
    }

    // Now creates the string from the chars.
    return new String(chTable);
  }

  /**
  * Decodes a class or method name from the byte table.
  * @param value Start value of the first byte
  * @param start Position in the byte table
  * @param size Length of the name, less 9
  * @return Decoded name
  */
  private static String decodeName(int value, int start, byte size)
  {
    int length = size + 9;
    int pos = 0;
    int index = 75 - start;
    value += 97;
    byte[] table = byteTable;
    byte[] out = new byte[length];
    if (table == null)
      value = value + length - 3;
    while (true)
    {
      index++;
      out[pos++] = (byte) value;
      if (pos == length)
        return new String(out, 0);
      value = value + table[index] - 3;
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
