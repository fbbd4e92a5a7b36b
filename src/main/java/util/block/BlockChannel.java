package util.block;

import com.sun.jna.Pointer;
import com.welrotec.idp.mobile.core.IdpException;

import java.io.IOException;

import util.auth.mode.PointerAuthInput;
import util.check.NativeChecks;
import util.check.SecureCodec;
import org.bouncycastle.crypto.CryptoException;
import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import util.nativeio.NativeCall;

/**
 * The OCRA computation of a soft OATH token (RFC 6287), done by the native library over the token's
 * seed, as {@code BlockFetcher} does it for HOTP and TOTP.
 */
public final class BlockChannel {

    private BlockChannel() {
    }

    /**
     * @return the OCRA response's digits
     */
    public static byte[] buildPayload(ContextImpl context, NativeHandleWrapper key, PointerAuthInput authInput,
            int hashAlgorithm, int otpLength, boolean counterUsed, String question, int questionLength,
            String displayedData, char questionFormat, byte[] passwordHash, int passwordHashAlgorithm,
            String sessionInfo, byte[] timeBytes, int timestepType, int timestepSize)
            throws CryptoException, IdpException {
        byte[] output = new byte[18];
        try {
            int[] size = {output.length};
            OcraRequest request = new OcraRequest();
            request.add(context.getHandle(), key.getHandle(), authInput.getHandle());
            request.add(hashAlgorithm, otpLength, counterUsed ? 1 : 0);
            request.addText(question);
            request.add(questionLength);
            request.addText(displayedData);
            request.add(questionFormat);
            request.addData(passwordHash);
            request.add(passwordHashAlgorithm);
            request.addText(sessionInfo);
            request.addData(timeBytes);
            request.add(timestepType, timestepSize);
            NativeChecks.verifyCode(request.run(output, size));
            byte[] result = new byte[size[0]];
            System.arraycopy(output, 0, result, 0, result.length);
            return result;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            SecureCodec.wipe(output);
        }
    }

    /** The native OCRA request: its arguments in call order, the output and its length read back. */
    private static final class OcraRequest extends NativeCall {
        void add(Pointer... pointers) {
            for (Pointer pointer : pointers) {
                addPointer(pointer);
            }
        }

        void add(int... values) {
            for (int value : values) {
                addInt(value);
            }
        }

        void addText(String text) {
            addString(text);
        }

        void addData(byte[] data) {
            addBytes(data);
        }

        int run(byte[] output, int[] size) throws IOException {
            Block out = addBytes(output);
            Block length = addInts(size);
            int status = call();
            System.arraycopy(bytesOf(out), 0, output, 0, output.length);
            System.arraycopy(intsOf(length), 0, size, 0, size.length);
            return status;
        }
    }
}
