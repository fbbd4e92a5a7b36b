package util.net.proto;

import com.welrotec.idp.mobile.core.ActivationException;

import java.util.HashMap;
import java.util.Map;

import util.activation.verify.ActivationData;
import util.activation.verify.ActivationFeature;

/**
 * The activation (licence) of the SDK. Until an activation is installed, the SDK counts as
 * locked and hands out no credential store: every check that needs the activation refuses.
 */
public final class ActivationManager {

    private static final ActivationManager INSTANCE = new ActivationManager();

    /** The credential store of the installed activation; none until activated. */
    private Object store = null;

    /** The verified activation data; none is installed here. */
    private ActivationData activation = null;

    /** The module configurations, by name. */
    private final Map<String, Object> configs = new HashMap<>();

    private ActivationManager() {
    }

    public static ActivationManager getInstance() {
        return INSTANCE;
    }

    public static ActivationManager instance() {
        return INSTANCE;
    }

    public static ActivationManager getLockMonitor() {
        return INSTANCE;
    }

    public static ActivationManager getState() {
        return INSTANCE;
    }

    public static ActivationManager getSettings() {
        return INSTANCE;
    }

    /**
     * @return true while no activation is installed
     */
    public static boolean check() {
        return INSTANCE.isLocked();
    }

    /**
     * @return whether the verified activation enables the feature
     */
    public synchronized boolean isFeatureEnabled(final ActivationFeature feature) {
        return activation != null && activation.matches(feature);
    }

    /** Same as {@link #isLocked()}. */
    public boolean isActivated() {
        return isLocked();
    }

    /** Same as {@link #isLocked()}. */
    public boolean isActive() {
        return isLocked();
    }

    /**
     * @return the module configuration stored under the name, or null
     */
    public synchronized Object get(final String name) {
        return configs.get(name);
    }

    /** Same as {@link #get(String)}. */
    public Object lookup(final String name) {
        return get(name);
    }

    /** Same as {@link #get(String)}. */
    public Object getConfig(final String name) {
        return get(name);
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
