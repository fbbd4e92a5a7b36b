package util.app.core.callback;

import com.sun.jna.Callback;

/**
 * Callback that the native library runs for the OOB channel once its check is done.
 */
public interface OobCallback extends Callback {

    void callback();
}
