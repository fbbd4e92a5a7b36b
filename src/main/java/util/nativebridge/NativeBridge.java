/*
 * A singleton that hands native pointers to helper buffer objects and reads back a result.
 * sendCommand binds three pointers and returns an int, and checkStatus stores one pointer and
 * returns a flag. Each call creates fresh buffer objects, so calls share no state.
 */
package util.nativebridge;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeBufferHolder;
import util.nativeio.NativeBuffers;

public class NativeBridge {

    public static NativeBridge INSTANCE = new NativeBridge();

    private NativeBridge() {
    }

    public int sendCommand(Pointer secureContext, Pointer authenticationContext, Pointer sw) {
        try {
            NativeBuffers uInt8Array = new NativeBuffers();
            uInt8Array.bindPrimary(secureContext);

            uInt8Array.bindSecondary(authenticationContext);

            uInt8Array.bindTertiary(sw);
            int result = uInt8Array.readValue();

            return result;
        } catch (IOException e) {
            // -100 signals an I/O failure to the caller
            return -100;
        }
    }

    public boolean checkStatus(Pointer context) {
        try {

            NativeBufferHolder boolArray = new NativeBufferHolder();
            boolArray.storePointer(context);

            boolean status = boolArray.readFlag();

            return status;
        } catch (IOException e) {
            // An I/O failure reports false, which ApduRunner.process treats as permission to send.
            return false;
        }

    }

}
