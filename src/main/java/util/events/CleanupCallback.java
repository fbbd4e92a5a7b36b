/*
 * Runs as a native-library callback target and, when the security detector reports hooking,
 * empties the byte codec's security registry.
 */
package util.events;

import util.memory.NativeBridge2;
import util.net.proto.SecurityDetector;
import util.net.proto.ByteCodec;

public class CleanupCallback implements NativeBridge2.NativeLibrary.CallbackTarget {

    @Override
    public void callback() {
        if (SecurityDetector.checkHooking()) {
            ByteCodec.SecurityRegistry.clear();
        }
    }

}
