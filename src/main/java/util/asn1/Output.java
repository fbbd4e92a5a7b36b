package util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 encodings to a stream.
 */
public class Output {

    private final OutputStream out;

    public Output(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes an encoding with the identifier of the flags and tag number, a DER length and the contents.
     */
    public void write(int flags, int tagNo, byte[] contents) throws IOException {
        if (tagNo < 31) {
            out.write(flags | tagNo);
        } else {
            out.write(flags | 0x1f);
            int shift = 28;
            while (shift > 0 && (tagNo >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | (tagNo >>> shift) & 0x7f);
            }
            out.write(tagNo & 0x7f);
        }
        int length = contents.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int size = 1;
            while ((length >>> (8 * size)) != 0) {
                size++;
            }
            out.write(0x80 | size);
            for (int i = size - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(contents);
    }

    /** Writes an encoding that is already complete. */
    public void writeEncoded(byte[] encoding) throws IOException {
        out.write(encoding);
    }

    OutputStream stream() {
        return out;
    }
}
