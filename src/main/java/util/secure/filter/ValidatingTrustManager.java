/*
 * An X509 trust manager that checks a server chain in two stages: first each certificate must be
 * inside its validity period, then a non-empty chain goes to the platform's default trust manager.
 * That default manager is built anew on every server check, from the default TrustManagerFactory
 * algorithm and the JVM's default key store. An expired or not-yet-valid certificate raises a
 * CertificateException whose message comes from decodeText, which is driven by the static mask,
 * table and mode flags.
 */
package util.secure.filter;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ValidatingTrustManager implements X509TrustManager {

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        try {
            // Validity is checked against the current time, and the first certificate out of range
            // stops the loop.
            for (int i = 0, j = certs.length; i < j; i++) {
                certs[i].checkValidity();
            }
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            // The original exception is not kept as the cause; with reverseOrder set, decodeText
            // reads the third argument and adds 127 to each of its byte codes.
            throw new CertificateException(decodeText(null, null, "", 127).intern());
        }
        // Besides being within their validity period, the certificates must chain to a trusted root.
        if (certs.length > 0) {
            defaultTrustManager().checkServerTrusted(certs, authType);
        }
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Passing a null KeyStore makes the factory fall back to the JVM's default trust
            // store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager that the factory offers is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Wrapping keeps the method's only checked exception a CertificateException, as
            // checkServerTrusted declares.
            throw new CertificateException(e);
        }
        // This is reached only if the factory offers no X509TrustManager.
        throw new CertificateException("No default X509TrustManager available");
    }

    // Decodes an obfuscated string literal by looking its codes up, in reverse, in the char table.
    private static String decodeText(String text, int[] sort, String enc, int offset) {
        // The flags choose the input: reverseOrder takes precedence and uses enc's bytes,
        // otherwise useCharTable uses text's chars, otherwise sort is used, so the unused inputs
        // may be null.
        final byte[] RC4 = enc != null ? enc.getBytes(StandardCharsets.ISO_8859_1) : null;

        final char[] chars = text != null ? text.toCharArray() : null;

        final char[] DataH = charTable;
        int DataL = mask;

        if (reverseOrder) {
            final char[] Entry = new char[RC4.length];
            for (int i = 0, j = Entry.length; i < j; i++) {
                // Each output char is the table entry at the mirrored input code plus offset,
                // minus mask, so the output reads in reverse input order.
                Entry[i] = (char) (DataH[RC4[Entry.length - i - 1] + offset] - DataL);
            }

            return new String(Entry);
        } else if (useCharTable) {
            final char[] a = new char[chars.length];
            for (int i = 0, j = a.length; i < j; i++) {
                // This branch and the next subtract offset from the code instead of adding it.
                a[i] = (char) (DataH[chars[a.length - i - 1] - offset] - DataL);
            }

            return new String(a);
        } else {
            final char[] a = new char[sort.length];
            for (int i = 0, j = a.length; i < j; i++) {
                a[i] = (char) (DataH[sort[a.length - i - 1] - offset] - DataL);
            }

            return new String(a);
        }
    }
    static private int mask = 245;
    static private boolean useCharTable = true;
    static private boolean reverseOrder = true;
    private final static char[] charTable = new char[]{

    };
}
