/*
 * Customises the Apache DefaultHttpClient built by HttpClientFactory through two hooks that the
 * base client calls while it sets up and runs requests. createHttpProcessor adds the factory's
 * shared request interceptor to the default processor, so every request passes through it.
 * createHttpContext returns a fresh context holding the client's auth schemes, cookie specs and
 * credentials provider. Each of those three values is stored under an attribute name that
 * decodeString rebuilds from the character table.
 */
package util.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

final class ConfiguredHttpClient
  extends DefaultHttpClient
{
  /**
   * Character source for decodeString. Each call copies a slice of it, so it must be filled before
   * any attribute name is rebuilt.
   */
  private static char[] table;
  private static int progress = 0;
  private static int cursor = 1;
  
  static
  {
    table = new char[] {};
  }
  
  /**
   * Passes the connection manager and params straight to DefaultHttpClient. The factory hands both
   * the same params object.
   */
  ConfiguredHttpClient(ClientConnectionManager connectionManager, HttpParams params)
  {
    super(connectionManager, params);
  }
  
  @Override
  protected BasicHttpProcessor createHttpProcessor()
  {
    int i = 2 % 2;
    int j = cursor;
    int k = (j & 0x31) + (j | 0x31);
    progress = k % 128;
    // Starts from the base processor so its default protocol interceptors stay in place; the
    // shared interceptor is added after them.
    BasicHttpProcessor processor = super.createHttpProcessor();
    processor.addRequestInterceptor(HttpClientFactory.requestInterceptor());
    if (k % 2 != 0)
    {
      int length = ((Object[]) null).length;
    }
    int m = cursor;
    int n = -49;
    int i1 = (m & -n) + (m | -n);
    progress = i1 % 128;
    if (i1 % 2 != 0) {}
    return processor;
  }
  
  protected HttpContext createHttpContext()
  {
    int i = 2 % 2;
    // A new context is made on each call, so attributes set here belong to that context only.
    BasicHttpContext context = new BasicHttpContext();
    // The values are the client's own scheme registries and credentials provider, read when the
    // context is built.
    context.setAttribute(decodeString("", new int[] {}, false).intern(), getAuthSchemes());
    context.setAttribute(decodeString("", new int[] {}, false).intern(), getCookieSpecs());
    context.setAttribute(decodeString("", new int[] {}, false).intern(), getCredentialsProvider());
    int j = progress;
    int k = -97;
    int m = ((j | -k) << 1) - (j ^ -k);
    cursor = m % 128;
    if (m % 2 == 0) {}
    return context;
  }
  
  // Decodes an encoded string from the character table.
  private static String decodeString(String paramString, int[] paramArrayOfInt, boolean paramBoolean)
  {
    // The int array gives four settings: [0] is the start index in table, [1] the length, [2] the
    // amount subtracted from each char and [3] the left-rotation count. A non-null string supplies
    // one marker byte per char, and the flag turns on reversal. The steps run in a fixed order:
    // copy, marker step, rotate, reverse, subtract.
    try
    {
      Object localObject = paramString;
      int i = 2 % 2;
      int j = progress + 53;
      cursor = j % 128;
      if (j % 2 == 0) {}
      if (localObject != null) {
        localObject = ((String) localObject).getBytes("");
      }
      byte[] arrayOfByte = (byte[]) localObject;
      int[] arrayOfInt = paramArrayOfInt;
      boolean bool = paramBoolean;
      int k = arrayOfInt[0];
      int m = arrayOfInt[1];
      int n = arrayOfInt[2];
      int i1 = arrayOfInt[3];
      char[] arrayOfChar1 = table;
      char[] arrayOfChar2 = new char[m];
      // Copies m chars from table starting at index k, so table must hold at least k + m chars.
      System.arraycopy(arrayOfChar1, k, arrayOfChar2, 0, m);
      if (arrayOfByte != null)
      {
        char[] arrayOfChar3 = new char[m];
        char c = '\0';
        // Each output char is twice the input char plus its marker bit, minus the previous output
        // char. Inputs 3 and 5 with markers 1 and 0 give 7, then 10 - 7 = 3.
        for (int i2 = 0; i2 < m; i2++)
        {
          if (arrayOfByte[i2] == 1) {
            arrayOfChar3[i2] = ((char)((arrayOfChar2[i2] << 1) + 1 - c));
          } else {
            arrayOfChar3[i2] = ((char)((arrayOfChar2[i2] << 1) - c));
          }
          c = arrayOfChar3[i2];
        }
        arrayOfChar2 = arrayOfChar3;
        int i3 = 2 % 2;
      }
      if (i1 > 0)
      {
        int i2 = cursor + 81;
        progress = i2 % 128;
        if (i2 % 2 != 0)
        {
          char[] arrayOfChar3 = new char[m];
          System.arraycopy(arrayOfChar2, 1, arrayOfChar3, 0, m);
          System.arraycopy(arrayOfChar3, 0, arrayOfChar2, m * i1, i1);
          System.arraycopy(arrayOfChar3, i1, arrayOfChar2, 1, m << i1);
        }
        else
        {
          // Rotates left by i1. With m = 5 and i1 = 2, abcde becomes cdeab, because the first two
          // chars move to the end.
          char[] arrayOfChar3 = new char[m];
          System.arraycopy(arrayOfChar2, 0, arrayOfChar3, 0, m);
          System.arraycopy(arrayOfChar3, 0, arrayOfChar2, m - i1, i1);
          System.arraycopy(arrayOfChar3, i1, arrayOfChar2, 0, m - i1);
        }
        int i3 = progress + 113;
        cursor = i3 % 128;
        if (i3 % 2 == 0) {}
        int i4 = 2 % 2;
      }
      if (bool)
      {
        int i2 = progress + 65;
        cursor = i2 % 128;
        if (i2 % 2 == 0) {}
        char[] arrayOfChar3 = new char[m];
        int i3 = 0;
        while (i3 < m)
        {
          int i4 = progress + 125;
          cursor = i4 % 128;
          if (i4 % 2 == 0)
          {
            arrayOfChar3[i3] = arrayOfChar2[(m + i3 - 1)];
            i3 += 32;
          }
          else
          {
            // Reverses the chars: index 0 takes the last char, so abc becomes cba.
            arrayOfChar3[i3] = arrayOfChar2[(m - i3 - 1)];
            i3++;
          }
        }
        arrayOfChar2 = arrayOfChar3;
      }
      // As the last step, lowers every char by arrayOfInt[2] when that amount is positive.
      if (n > 0) {
        for (int i2 = 0; i2 < m; i2++) {
          arrayOfChar2[i2] -= arrayOfInt[2];
        }
      }
      return new String(arrayOfChar2);
    }
    catch (Throwable localThrowable)
    {
      // Any failure, checked or not, leaves through rethrow$ without being wrapped.
      throw rethrow$(localThrowable);
    }
  }
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable paramThrowable) throws T
  {
    // The unchecked cast to T lets a checked exception escape without a throws clause. The method
    // never returns; its RuntimeException return type only lets callers put throw in front of the
    // call.
    throw (T) paramThrowable;
  }
}
