package com.welrotec.idp.mobile.oob;

/**
 * Configuration of the out-of-band module.
 */
public class OobConfiguration {

    /**
     * What to do when the device is found rooted.
     */
    public enum OobRootPolicy {
        IGNORE,
        UNREGISTER
    }

    public OobConfiguration() {
    }
}
