/*
 * Declares credential operations that take SecureString inputs: validating values against a
 * DocumentParser, encoding a request with a ProvisioningResponse, parsing response data into one,
 * deriving a key, creating one code or several, and signing a payload. Every method except
 * validate reports failure through DecodeException.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.List;

import util.error.DecodeException;
import util.secure.store.DocumentParser;

interface CredentialService {
    public boolean validate(DocumentParser parser, List<SecureString> values);

    public String encodeRequest(String request, ProvisioningResponse response) throws DecodeException;

    public ProvisioningResponse parseResponse(String data, Hashtable<String, String> properties, String value) throws DecodeException;

    /**
     * Only deriveKey also declares GeneralSecurityException, so callers must handle both checked
     * types.
     */
    public String deriveKey(SecureString first, SecureString second, SecureString third)
            throws DecodeException, GeneralSecurityException;

    public String createCode(SecureString first, SecureString second, int count, SecureString third,
            SecureString fourth, SecureString fifth, SecureString sixth, SecureString seventh)
            throws DecodeException;

    /**
     * Returns an array of codes, whereas createCode returns a single string.
     */
    public String[] generateCodes(SecureString first, SecureString second, SecureString third,
            int count, SecureString fourth) throws DecodeException;

    public String signPayload(String payload, String[] values, SecureString secret) throws DecodeException;
}
