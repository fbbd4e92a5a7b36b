/*
 * Builds Apache HTTP clients from a ConnectionSettings, a user agent and the target URL, and holds
 * the one request interceptor that those clients share. createClient forwards to buildClient.
 * buildClient sets timeout, buffer, redirect and user-agent parameters and registers a single
 * connection scheme chosen from the URL's protocol: either a TlsSocketFactory built from the trust
 * manager and host list, or the plain socket factory. Scheme names are rebuilt by decode, which
 * runs keyTable through BlowfishCipher, so the static initializer fills keyTable first.
 */
package util.http;

import android.content.Context;

import java.net.URL;
import java.util.List;

import javax.net.ssl.TrustManager;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import util.licensing.sdk.connection.ConnectionSettings;
import util.cipher2.BlowfishCipher;

class HttpClientFactory
{
  /**
   * Key material for decode. It is cloned on every call.
   */
  private static int[] keyTable;
  /**
   * A single ThreadCheckInterceptor instance, reused by every ConfiguredHttpClient.
   */
  static final HttpRequestInterceptor interceptor;
  static int progress = 0;
  static int cursor;
  
  static
  {
    cursor = 1;
    // Keys are set before the interceptor is created, so the table is ready for any decode that
    // follows.
    initKeys();
    interceptor = new ThreadCheckInterceptor();
    int i = progress + 53;
    cursor = i % 128;
    if (i % 2 == 0) {}
  }
  
  static void initKeys()
  {
    keyTable = new int[] {};
  }
  
  public static DefaultHttpClient createClient(TrustManager trustManager, String userAgent, List<String> hosts, URL url, ConnectionSettings settings) throws HttpException
  {
    int i = 2 % 2;
    int j = cursor;
    int k = -109;
    int m = ((j | -k) << 1) - (j ^ -k);
    progress = m % 128;
    if (m % 2 != 0) {}
    // No Android Context is passed, and buildClient never reads its context argument.
    DefaultHttpClient client = buildClient(trustManager, userAgent, null, hosts, url, settings);
    int n = progress;
    int i1 = (n ^ 0x39) + ((n & 0x39) << 1);
    cursor = i1 % 128;
    if (i1 % 2 == 0) {}
    return client;
  }
  
  static DefaultHttpClient buildClient(TrustManager trustManager, String userAgent, Context context, List<String> hosts, URL url, ConnectionSettings settings)
    throws HttpException
  {
    int i = 2 % 2;
    BasicHttpParams params = new BasicHttpParams();
    // Stale checking is off, which skips the check before a pooled connection is reused. Connect
    // and read both use the same timeout from settings.
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setConnectionTimeout(params, settings.getTimeout());
    HttpConnectionParams.setSoTimeout(params, settings.getTimeout());
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    // Redirects are not followed automatically, so 3xx responses reach the caller as they are.
    HttpClientParams.setRedirecting(params, false);
    HttpProtocolParams.setUserAgent(params, userAgent);
    SchemeRegistry schemes = new SchemeRegistry();
    // The protocol is compared, ignoring case, with a five-char rebuilt name. A match picks the
    // TLS factory, and anything else picks the plain one.
    if (url.getProtocol().equalsIgnoreCase(decode(new int[] {}, 5).intern()))
    {
      TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(trustManager, hosts);
      String str1 = decode(new int[] {}, 5).intern();
      int k;
      // URL.getPort returns -1 when the URL names no port, so the scheme falls back to 443 here
      // and to 80 in the plain branch. An explicit port such as 8443 is kept.
      if (url.getPort() == -1)
      {
        k = 443;
        int m = cursor - ~87 - 1;
        progress = m % 128;
        if (m % 2 != 0) {}
        int n = 2 % 2;
      }
      else
      {
        k = url.getPort();
      }
      // Only this one scheme is registered, so the client can open connections of this kind only.
      schemes.register(new Scheme(str1, tlsSocketFactory, k));
      int j = 2 % 2;
    }
    else
    {
      String str2 = decode(new int[] {}, 4).intern();
      PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
      int i1;
      if (url.getPort() == -1)
      {
        i1 = 80;
      }
      else
      {
        i1 = url.getPort();
        int i2 = cursor;
        int i3 = -27;
        int i4 = (i2 & -i3) + (i2 | -i3);
        progress = i4 % 128;
        if (i4 % 2 != 0) {}
        int i5 = 2 % 2;
      }
      schemes.register(new Scheme(str2, plainSocketFactory, i1));
      int i6 = 2 % 2;
    }
    // The thread-safe manager pools connections over the registry, and the manager and client
    // share one params object.
    return new ConfiguredHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
  }
  
  /**
   * Returns the shared interceptor rather than a new one.
   */
  static HttpRequestInterceptor requestInterceptor()
  {
    int i = 2 % 2;
    int j = progress;
    int k = (j & 0xb) + (j | 0xb);
    cursor = k % 128;
    HttpRequestInterceptor result = interceptor;
    if (k % 2 == 0) {
      ((HttpClientFactory) null).super$hashCode();
    }
    int m = cursor + 89;
    progress = m % 128;
    if (m % 2 != 0) {
      ((HttpClientFactory) null).super$hashCode();
    }
    return result;
  }
  
  // Decodes an encoded string with a copy of the key table.
  private static String decode(int[] paramArrayOfInt, int paramInt)
  {
    int i = 2 % 2;
    int j = cursor + 93;
    progress = j % 128;
    char[] arrayOfChar1;
    char[] arrayOfChar2;
    int[] arrayOfInt;
    int k;
    // Both branches clone keyTable, so cryptBlock never receives keyTable itself.
    if (j % 2 != 0)
    {
      arrayOfChar1 = new char[5];
      arrayOfChar2 = new char[paramArrayOfInt.length % 1];
      arrayOfInt = (int[])keyTable.clone();
      k = 1;
    }
    else
    {
      arrayOfChar1 = new char[4];
      arrayOfChar2 = new char[paramArrayOfInt.length << 1];
      arrayOfInt = (int[])keyTable.clone();
      k = 0;
    }
    int m = 2 % 2;
    // Reads input ints in pairs. Each int gives two chars, its high and low 16 bits, so 0x00030007
    // yields 3 then 7. The four chars form one block that cryptBlock processes in place with the
    // flag false. The input length must be even, because index k + 1 is read.
    while (k < paramArrayOfInt.length)
    {
      int n = progress + 125;
      cursor = n % 128;
      if (n % 2 == 0) {}
      arrayOfChar1[0] = ((char)(paramArrayOfInt[k] >> 16));
      arrayOfChar1[1] = ((char)paramArrayOfInt[k]);
      arrayOfChar1[2] = ((char)(paramArrayOfInt[(k + 1)] >> 16));
      arrayOfChar1[3] = ((char)paramArrayOfInt[(k + 1)]);
      BlowfishCipher.cryptBlock(arrayOfChar1, arrayOfInt, false);
      arrayOfChar2[(k << 1)] = arrayOfChar1[0];
      arrayOfChar2[((k << 1) + 1)] = arrayOfChar1[1];
      arrayOfChar2[((k << 1) + 2)] = arrayOfChar1[2];
      arrayOfChar2[((k << 1) + 3)] = arrayOfChar1[3];
      k += 2;
    }
    // The output holds two chars per input int, and only the first paramInt are kept. Four ints
    // give eight chars, and 5 returns the first five.
    return new String(arrayOfChar2, 0, paramInt);
  }
  
  private int super$hashCode()
  {
    return super.hashCode();
  }
}
