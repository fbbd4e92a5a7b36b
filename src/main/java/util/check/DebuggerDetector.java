/*
 * Reports whether a debugger is currently connected to the app's process, using the Android Debug
 * API.
 */
package util.check;

import util.collections.RootCheckMarker;

public class DebuggerDetector {

    @RootCheckMarker()
    public boolean isDebuggerAttached() {
        
        boolean isDebuggerAttached = android.os.Debug.isDebuggerConnected();
        return isDebuggerAttached;
    }
}
