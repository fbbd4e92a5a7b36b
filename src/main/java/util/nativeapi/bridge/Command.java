package util.nativeapi.bridge;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import util.auth.mode.PinAuthenticationInput;

/**
 * A PIN held in native memory: the position of each PIN character in the character set, and the
 * character set. Java code only passes its pointer on.
 */
public final class Command implements PinAuthenticationInput, Cloneable {

    private final Memory pin;
    private final short[] charset;
    private final int length;

    /**
     * @param data    the position of each PIN character in the character set
     * @param charset the character set
     */
    public Command(byte[] data, short[] charset) {
        this.pin = new Memory(Math.max(1, data.length));
        this.pin.clear();
        this.pin.write(0, data, 0, data.length);
        this.charset = charset.clone();
        this.length = data.length;
    }

    @Override
    public Pointer getHandle() {
        return pin;
    }

    public Pointer getPin() {
        return pin;
    }

    public Pointer getPointer() {
        return pin;
    }

    public Pointer getData() {
        return pin;
    }

    /**
     * @return a copy of this PIN, which the caller wipes
     */
    public Command copy() {
        return new Command(pin.getByteArray(0, length), charset);
    }

    @Override
    public Command clone() {
        return copy();
    }

    @Override
    public void wipe() {
        pin.clear();
    }
}
