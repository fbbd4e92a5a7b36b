/*
 * Abstract Token base that holds a card context, a card session and a label for subclasses.
 */
package util.otp.config;

import com.welrotec.idp.mobile.otp.Token;

import util.fingerprint.CardContext;
import util.fingerprint.CardSession;

public abstract class AbstractToken implements Token {
   protected CardContext settings;
   protected CardSession store;
   protected String label;
}
