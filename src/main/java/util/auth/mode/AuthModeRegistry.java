/*
 * Keeps one process-wide list of authentication modes, filled first with the biometric
 * implementation, and holds at most one mode per type value.
 */
package util.auth.mode;

import java.util.ArrayList;
import java.util.List;

import util.fingerprint2.BiometricAuthImpl;

public class AuthModeRegistry {
	private static List<AuthModeSession> modes = new ArrayList<AuthModeSession>();

	static {
		register(new BiometricAuthImpl());
	}
	public static void register(AuthModeSession mode) {
		for (AuthModeSession m : modes) {
			// A later mode whose type matches one already present is dropped without notice, so
			// the first mode of a type is the one kept.
			if (m.getType() == mode.getType()) {
				return;
			}
		}
		modes.add(mode);
	}

	public static List<AuthModeSession> getModes() {
		return new ArrayList<AuthModeSession>(modes);
	}
}
