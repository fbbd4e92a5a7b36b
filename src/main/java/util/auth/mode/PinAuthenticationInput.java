package util.auth.mode;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

/**
 * A PIN input held in native memory.
 */
public interface PinAuthenticationInput extends PinAuthInput, PointerAuthInput {
}
