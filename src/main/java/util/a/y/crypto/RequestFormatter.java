package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Hashtable;
import java.util.List;

import util.error.DecodeException;
import util.secure.store.DocumentParser;

/**
 * Stand-in for the DSKPP message formatter (the XML encoding of the client's requests and the
 * decoding of the server's replies), which the first commit does not hold. It keeps the parser and
 * the secrets it is given, and refuses to format or load a message.
 */
class RequestFormatter {

    private final DocumentParser parser;

    private List<SecureString> secrets;

    RequestFormatter(final DocumentParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("parser");
        }
        this.parser = parser;
    }

    void setSecureStrings(final List<SecureString> secrets) {
        this.secrets = secrets;
    }

    String formatObject(final String path, final ProvisioningResponse request) throws DecodeException {
        throw new DecodeException(5, "DSKPP message formatting is not available");
    }

    ProvisioningResponse loadObject(final String path, final Hashtable<String, String> headers, final String payload)
            throws DecodeException {
        throw new DecodeException(5, "DSKPP message parsing is not available");
    }
}
