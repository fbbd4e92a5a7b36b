package util.net.proto;

import com.welrotec.idp.mobile.core.ActivationException;

/**
 * The activation (licence) of the SDK. Until an activation is installed, the SDK counts as
 * locked and hands out no credential store: every check that needs the activation refuses.
 */
public final class ActivationManager {

    private static final ActivationManager INSTANCE = new ActivationManager();

    /** The credential store of the installed activation; none until activated. */
    private Object store = null;

    private ActivationManager() {
    }

    public static ActivationManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true while no activation is installed
     */
    public boolean isLocked() {
        return store == null;
    }

    /**
     * @return the credential store of the activation
     * @throws ActivationException when the SDK is not activated
     */
    public Object getStore() {
        if (store == null) {
            throw new ActivationException("The SDK is not activated");
        }
        return store;
    }
}
