/*
 * Both checks return false whatever the device state.
 */
package util.fingerprint2;

public class SecurityChecks {
	public boolean isSupported() {
		return false;
	}
	public boolean isRooted() {
		return false;
	}
}
