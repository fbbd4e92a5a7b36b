/*
 * Request interceptor that refuses HTTP requests made on the Android main thread.
 * HttpClientFactory creates one instance and ConfiguredHttpClient adds it to every client's
 * processor, so process runs before each request is sent. The error text is rebuilt by decode from
 * keyTable with BlowfishCipher, in the same way as in HttpClientFactory.
 */
package util.http;

import android.os.Looper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import util.cipher2.BlowfishCipher;

final class ThreadCheckInterceptor
  implements HttpRequestInterceptor
{
  /**
   * Key material for decode. Each call clones it, so the cipher never holds this array.
   */
  private static int[] keyTable;
  private static int progress = 0;
  private static int cursor = 1;
  
  static
  {
    keyTable = new int[] {};
  }
  
  // Fails requests issued from the main thread.
  public void process(HttpRequest request, HttpContext context)
  {
    int i = 2 % 2;
    int j = cursor + 93;
    progress = j % 128;
    check:
    {
      // A thread with no Looper cannot be the main thread, so it passes without any looper
      // comparison.
      if (j % 2 != 0)
      {
        Looper looper = Looper.myLooper();
        int k = 87 / 0;
        if (looper == null) {
          break check;
        }
      }
      else if (Looper.myLooper() == null)
      {
        break check;
      }
      // A looper that differs from the main looper means a background thread with its own loop,
      // and the request goes on.
      int m = cursor;
      int n = (m & 0x77) + (m | 0x77);
      progress = n % 128;
      if (n % 2 != 0)
      {
        Looper currentLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        ((ThreadCheckInterceptor) null).super$hashCode();
        if (currentLooper != mainLooper) {
          break check;
        }
      }
      else if (Looper.myLooper() != Looper.getMainLooper())
      {
        break check;
      }
      // Reaching this line means the current looper is the main looper. The request is stopped
      // with an unchecked exception carrying a 33-char message.
      throw new RuntimeException(decode(new int[] {}, 33).intern());
    }
    int i1 = cursor;
    int i2 = (i1 & 0x71) + (i1 | 0x71);
    progress = i2 % 128;
    if (i2 % 2 != 0) {}
  }
  
  // Decodes an encoded string with a copy of the key table.
  private static String decode(int[] paramArrayOfInt, int paramInt)
  {
    int i = 2 % 2;
    char[] arrayOfChar1 = new char[4];
    char[] arrayOfChar2 = new char[paramArrayOfInt.length << 1];
    int[] arrayOfInt = (int[])keyTable.clone();
    int j = 0;
    int k = cursor + 63;
    progress = (k % 128);
    if (k % 2 != 0) {}
    i = 2 % 2;
    // Uses the same pair-to-block scheme as HttpClientFactory.decode: two ints become four 16-bit
    // chars, processed with a cloned key table. The result is cut to paramInt chars, and the input
    // length must be even.
    while (j < paramArrayOfInt.length)
    {
      int n = progress + 69;
      cursor = (n % 128);
      if (n % 2 == 0) {}
      arrayOfChar1[0] = ((char)(paramArrayOfInt[j] >> 16));
      arrayOfChar1[1] = ((char)paramArrayOfInt[j]);
      arrayOfChar1[2] = ((char)(paramArrayOfInt[(j + 1)] >> 16));
      arrayOfChar1[3] = ((char)paramArrayOfInt[(j + 1)]);
      BlowfishCipher.cryptBlock(arrayOfChar1, arrayOfInt, false);
      arrayOfChar2[(j << 1)] = arrayOfChar1[0];
      arrayOfChar2[((j << 1) + 1)] = arrayOfChar1[1];
      arrayOfChar2[((j << 1) + 2)] = arrayOfChar1[2];
      arrayOfChar2[((j << 1) + 3)] = arrayOfChar1[3];
      j += 2;
    }
    return new String(arrayOfChar2, 0, paramInt);
  }
  
  private int super$hashCode()
  {
    return super.hashCode();
  }
}
