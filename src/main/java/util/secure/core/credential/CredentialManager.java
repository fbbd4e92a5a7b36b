package util.secure.core.credential;

import java.util.Observable;

/**
 * The store of credentials that the activation hands out; it tells its observers when the
 * credentials change.
 */
public class CredentialManager extends Observable {
}
