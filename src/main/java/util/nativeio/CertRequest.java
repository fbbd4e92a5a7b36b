package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that loads a certificate by subject; the object comes back through the out slot.
 */
public class CertRequest extends NativeCall {

    public void prepare() {
        addOut();
    }

    public void setSubject(String value) {
        addString(value);
    }

    public int execute() throws IOException {
        return call();
    }

    public Pointer getCertificate() throws IOException {
        return outValue();
    }
}
