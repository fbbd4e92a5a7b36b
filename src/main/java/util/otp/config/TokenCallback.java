/*
 * Callback contract: createToken builds a Token from a name and bytes, onTokenUpdated passes a
 * token with string attributes, and onError receives failures.
 */
package util.otp.config;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.Token;

import java.util.Map;

public interface TokenCallback {
   Token createToken(String name, byte[] data) throws IdpException;

   void onTokenUpdated(Token token, Map<String, String> attributes);

   void onError(IdpException exception);
}
