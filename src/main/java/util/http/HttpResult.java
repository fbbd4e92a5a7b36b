/*
 * Holds one HTTP response: its headers, status code, body and request URL. The constructor copies
 * the header map and the body, and getHeaders and getBody hand out fresh copies. As a result,
 * neither the caller's originals nor later edits to returned values change the stored response.
 */
package util.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpResult
{
  private final Map<String, String> headers;
  private final int statusCode;
  private byte[] body = null;
  private final String url;
  private static int counter = 0;
  private static int offset = 1;
  
  public HttpResult(Map<String, String> headerMap, byte[] content, int status, String requestUrl)
  {
    // A null header map throws here, since HashMap's copy constructor needs a map.
    headers = new HashMap<>(headerMap);
    statusCode = status;
    url = requestUrl;
    // A null body stays null, and getBody then returns null rather than an empty array.
    if (content != null)
    {
      body = new byte[content.length];
      System.arraycopy(content, 0, body, 0, content.length);
    }
  }
  
  public Map<String, String> getHeaders()
  {
    int i = 2 % 2;
    // Callers may change the returned map freely; the stored headers are unaffected.
    HashMap<String, String> copy = new HashMap<>(headers);
    int j = offset + 27;
    counter = j % 128;
    if (j % 2 != 0) {}
    return copy;
  }
  
  public String getHeader(String name)
  {
    int i = 2 % 2;
    int j = offset + 103;
    counter = j % 128;
    // This is an exact-key HashMap lookup: the case must match, and a missing header gives null.
    String str = headers.get(name);
    if (j % 2 != 0) {
      ((HttpResult) null).super$hashCode();
    }
    return str;
  }
  
  public byte[] getBody()
  {
    int i = 2 % 2;
    int j = counter;
    int k = -75;
    int m = (j & -k) + (j | -k);
    offset = m % 128;
    byte[] arrayOfByte1 = null;
    if (m % 2 == 0)
    {
      int n = 34 / 0;
    }
    if (body != null)
    {
      arrayOfByte1 = new byte[body.length];
      // Copies the whole body on every call, so large bodies cost a full allocation each time.
      System.arraycopy(body, 0, arrayOfByte1, 0, body.length);
      int n = counter + 73;
      offset = n % 128;
      if (n % 2 == 0) {}
      int i1 = 2 % 2;
    }
    byte[] arrayOfByte2 = arrayOfByte1;
    int i2 = counter + 27;
    offset = i2 % 128;
    if (i2 % 2 == 0) {}
    return arrayOfByte2;
  }
  
  public int getStatusCode()
  {
    int i = 2 % 2;
    int j = counter;
    int k = (j ^ 0x37) + ((j & 0x37) << 1);
    offset = k % 128;
    int m = statusCode;
    if (k % 2 == 0)
    {
      int n = 76 / 0;
    }
    return m;
  }
  
  public String getUrl()
  {
    int i = 2 % 2;
    int j = counter;
    int k = (j ^ 0x6b) + ((j & 0x6b) << 1);
    offset = k % 128;
    String str = url;
    if (k % 2 == 0)
    {
      int n = 26 / 0;
    }
    int m = offset;
    int i1 = -97;
    int i2 = (m ^ -i1) + ((m & -i1) << 1);
    counter = i2 % 128;
    if (i2 % 2 != 0) {}
    return str;
  }
  
  private int super$hashCode()
  {
    return super.hashCode();
  }
}
