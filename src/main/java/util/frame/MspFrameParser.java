/*
 * Checks and unpacks one binary frame: a 10-byte header, a message-type byte, then a body that is
 * either plain or AES-encrypted, optionally followed by a 70-byte DSA signature block. The
 * constructor does all the work. It validates the header fields and checks the type byte against
 * the header's high nibble. It then loads a key set configuration from ActivationManager, verifies
 * the signature when the low nibble is nonzero, and decrypts when the high nibble is nonzero. The
 * payload's first byte then selects the frame type. verifySignature relies on parseKeys filling
 * two fields, which it wipes again in its finally block, so parseKeys is only meant to run inside
 * it.
 */
package util.frame;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.msp.MspFrame;
import com.welrotec.idp.mobile.msp.MspFrameType;
import com.welrotec.idp.mobile.msp.MspSignatureKey;
import com.welrotec.idp.mobile.msp.exception.MspException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import util.net.proto.ActivationManager;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import util.net.proto.CipherException;
import org.bouncycastle.crypto.CryptoException;
import util.bytes.CipherHelper;
import util.bytes.DerReader;
import util.check.SecureCodec;
import util.check.SecureBytes;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import util.keys.KeySetConfiguration;
import util.keys.KeyRecord;
import util.io.CountingInputStream;
import util.io.PeekInputStream;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.DSASigner;

class MspFrameParser implements MspFrame { 

    /**
     * Built from the first 10 bytes of the input; its nibbles choose signing, encryption and the
     * key indexes.
     */
    private KeyRecord header;
    /**
     * Holds the caller's array itself, so later changes by the caller show through here.
     */
    private byte[] rawFrame;

    /**
     * For plain frames this starts at index 10, so it includes the type byte; for encrypted frames
     * it is the decrypted body.
     */
    private byte[] payload;

    private MspFrameType frameType;
    /**
     * The constructor rejects any header whose tag differs from this empty array.
     */
    private static final byte[] EMPTY_BYTES = new byte[] { };
    /**
     * Receives the first integer of the signature block from parseKeys and is passed as r to the
     * DSA check.
     */
    private SecureByteArray keyMaterial;
    /**
     * Receives the second integer of the signature block and is passed as s; both fields are wiped
     * after each verification.
     */
    private SecureByteArray ivMaterial;

    /**
     * Expects a non-null array; every rejection raises MspException with a negative code.
     */
    protected MspFrameParser(final byte[] mspData) throws MspException {
        SecureCodec.checkAllNotNull(new Object[] { mspData });

        // Eleven bytes is the minimum: the 10-byte header plus the type byte at index 10.
        if (mspData.length < 10 + 1) {
        	throw new MspException(-1, decodeString(null, null, "", 127).intern());
        }

        header = new KeyRecord(Arrays.copyOfRange(mspData, 0, 10));
        rawFrame = mspData;

        // Version must be 3, the tag must be empty and flags must be 1; the version and flags
        // checks use code -3, the tag check -1.
        if (header.getVersion() != 3) {
        	throw new MspException(-3, decodeString(null, null, "", 127).intern());		
        }

        if (!Arrays.equals(MspFrameParser.EMPTY_BYTES, header.getTag())) {
        	throw new MspException(-1, decodeString(null, null, "", 127).intern());
        }

        if (header.getFlags() != 1) {
        	throw new MspException(-3, decodeString(null, null, "", 127).intern());
        }

        // Widens the signed byte to 0..255; for example byte -47 becomes 0xFFFFFFD1, and masking
        // with 0xff leaves 209.
        final int messageType = (0xffffff00 | rawFrame[10]) & 0xff;
        // Plain frames must carry type 209 or 242, while encrypted frames must carry 208.
        if (!this.hasExtendedHeader()) {
            switch (messageType) {
                case 209:
                case 242: {
                    break;
                }
                default: {
                    throw new MspException(-1, decodeString(null, null, "", 127).intern());
                }
            }
        }
        else if (messageType != 208) {
            throw new MspException(-1, decodeString(null, null, "", 127).intern());
        }

        // The cast assumes ActivationManager returns a KeySetConfiguration for this name; any
        // other type raises ClassCastException.
        KeySetConfiguration mspConfig = (KeySetConfiguration) ActivationManager.getInstance().getConfig(decodeString(null, null, "", 127).intern());

        // Verification comes before decryption, so an encrypted body is only decrypted once the
        // whole frame, header included, has passed the signature check.
        if (this.hasPayloadKey()) {
            MspSignatureKey signatureKey = mspConfig.getSignatureKey(this.getHeader().getLowNibble());
            if (this.verifySignature(signatureKey) != 1) {
                throw new MspException(-5, decodeString(null, null, "", 127).intern());
            }
        }

        // The high nibble picks the AES key from the configuration; decryptPayload sets the
        // payload field itself.
        if (this.hasExtendedHeader()) {
            this.decryptPayload(mspConfig.getSecureByteArray(this.getHeader().getHighNibble()));
        }
        else {
            // a signed frame ends with a 70-byte signature block that is not part of the payload
            this.payload = Arrays.copyOfRange(this.rawFrame, 10, this.hasPayloadKey() ? this.rawFrame.length - 70 : this.rawFrame.length);
        }

        // In the plain path payload[0] is the type byte already checked above. In the encrypted
        // path it is the first decrypted byte, which must also be 209 or 242.
        if (this.payload != null) {
            this.frameType = typeFromCode((0xffffff00 | this.payload[0]) & 0xff);
            return;
        }

        throw new MspException(-4, decodeString(null, null, "", 127).intern());
    }

    protected byte[] getPayload() {

        return this.payload;
    }

    /**
     * Only 242 and 209 map to a frame type; 208 does not, so it is valid only as the outer type
     * byte of an encrypted frame.
     */
    protected static MspFrameType typeFromCode(final int msgType) throws MspException {

        switch (msgType) {
            case 242: {
                return (MspFrameType.MSP_REG);
            }
            case 209: {
                return (MspFrameType.MSP_DATA);
            }
            default: {
                throw new MspException(-4, decodeString(null, null, "", 127).intern());
            }
        }
    }

    /**
     * Set once in the constructor and never changed afterwards.
     */
    @Override
    public MspFrameType getFrameType() {

        return this.frameType;
    }

    /**
     * A nonzero high nibble means the body is encrypted; the same nibble is the key index passed
     * to the configuration.
     */
    protected boolean hasExtendedHeader() {

        return this.header.getHighNibble() > 0;
    }

    /**
     * A nonzero low nibble means a trailing 70-byte signature is present; the same nibble selects
     * the signature key.
     */
    protected boolean hasPayloadKey() {

        return this.header.getLowNibble() > 0;
    }

    /**
     * Returns 1 for a valid signature and 0 otherwise. A malformed signature block raises
     * MspException from parseKeys instead.
     */
    protected int verifySignature(final MspSignatureKey signatureKey) throws MspException {

        try {
            // the last 70 bytes hold the signature, everything before it is signed
            this.parseKeys(Arrays.copyOfRange(this.rawFrame, this.rawFrame.length - 70, this.rawFrame.length));
            // The signed bytes run from the start of the header to just before the signature
            // block.
            final byte[] messageToSign = Arrays.copyOfRange(this.rawFrame, 0, this.rawFrame.length - 70);
            // The domain parameters P, Q and G and the public value Y come from the configured
            // key, converted to BigInteger by CipherHelper.
            final DSAParameters paramSpec = new DSAParameters(CipherHelper.toBigInteger(signatureKey.getP()), CipherHelper.toBigInteger(signatureKey.getQ()), CipherHelper.toBigInteger(signatureKey.getG()));
            final DSAPublicKeyParameters keySpec = new DSAPublicKeyParameters(CipherHelper.toBigInteger(signatureKey.getY()), paramSpec);
            final DSASigner signer = new DSASigner();
            signer.init(false, keySpec);
            // The SHA-256 hash of the signed bytes is what DSASigner checks, not the bytes
            // themselves.
            final SHA256Digest digest = new SHA256Digest();
            digest.update(messageToSign, 0, messageToSign.length);
            final byte[] hashedData = new byte[digest.getDigestSize()];
            digest.doFinal(hashedData, 0);
            // The boolean is mapped to 55 or 86, which the switch then turns into 1 or 0.
            switch (signer.verifySignature(hashedData, CipherHelper.toBigInteger(this.keyMaterial), CipherHelper.toBigInteger(this.ivMaterial)) ? 55 : 86) {
                case 55: {
                    return 1;
                }
                default: {
                    return 0;
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            return 0;
        }
        finally {
            // The null checks cover the case where parseKeys threw before setting either field.
            if (this.keyMaterial != null) {
                this.keyMaterial.wipe();
            }
            if (this.ivMaterial != null) {
                this.ivMaterial.wipe();
            }
        }
    }

    /**
     * Layout after the 11 leading bytes: a DER length, that many encrypted bytes, then the
     * signature block if the frame is signed.
     */
    protected void decryptPayload(final SecureByteArray secureByteArray) throws MspException {

        try {
            final CountingInputStream inputStream = new CountingInputStream(new ByteArrayInputStream(this.rawFrame));
            final PeekInputStream dataInput = new PeekInputStream(inputStream);

            // Skips the header and the type byte so that the next read is the length field.
            dataInput.readBytes(10 + 1);
    
            final long initialPos = inputStream.getCount();
            final int featureCodesLength = DerReader.readLength(dataInput, Integer.MAX_VALUE);
            // The counter difference gives the size of the length field, so long-form DER lengths
            // are handled.
            final int lenSize = (int)(inputStream.getCount() - initialPos) ;

            // Example: a one-byte length of 32 gives 10 + 1 + 1 + 32 = 44, so a signed frame needs
            // at least 114 bytes. Any bytes between the ciphertext and the signature block are
            // ignored.
            final int payloadEnd = 10 + 1 + lenSize + featureCodesLength;
            final int signatureLength = this.hasPayloadKey() ? 70 : 0;

            if (this.rawFrame.length < payloadEnd + signatureLength) {
                throw new MspException(-1, decodeString(null, null, "", 127).intern());
            }
            final byte[] encryptedPayload = Arrays.copyOfRange(this.rawFrame, 10 + 1 + lenSize, payloadEnd);

            // key derivation input: the checksum bytes, their complements, then both again in reverse order
            final byte[] iv2 = new byte[16];
            // Example: checksum 01 02 03 04 yields 01 02 03 04 FE FD FC FB 04 03 02 01 FB FC FD
            // FE. Only the first four checksum bytes are read.
            iv2[0] = this.getHeader().getChecksum()[0];
            iv2[1] = this.getHeader().getChecksum()[1];
            iv2[2] = this.getHeader().getChecksum()[2];
            iv2[3] = this.getHeader().getChecksum()[3];
            iv2[4] = (byte) (this.getHeader().getChecksum()[0] ^ 0xff);
            iv2[5] = (byte) (this.getHeader().getChecksum()[1] ^ 0xff);
            iv2[6] = (byte) (this.getHeader().getChecksum()[2] ^ 0xff);
            iv2[7] = (byte) (this.getHeader().getChecksum()[3] ^ 0xff);
            iv2[8] = this.getHeader().getChecksum()[3];
            iv2[9] = this.getHeader().getChecksum()[2];
            iv2[10] = this.getHeader().getChecksum()[1];
            iv2[11] = this.getHeader().getChecksum()[0];
            iv2[12] = (byte) (this.getHeader().getChecksum()[3] ^ 0xff);
            iv2[13] = (byte) (this.getHeader().getChecksum()[2] ^ 0xff);
            iv2[14] = (byte) (this.getHeader().getChecksum()[1] ^ 0xff);
            iv2[15] = (byte) (this.getHeader().getChecksum()[0] ^ 0xff);

            // the payload key is the derivation input encrypted with the configured key
            final byte[] derivedKey = new byte[iv2.length];
            // A zero IV on a single 16-byte block makes this CBC step equal to one plain AES block
            // encryption of the input.
            final byte[] keyBytes = secureByteArray.toByteArray();
            final DefaultBufferedBlockCipher cipher = new DefaultBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            cipher.init(true, new ParametersWithIV(new KeyParameter(keyBytes), new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }));
            // Whichever of processBytes or doFinal emits the block, writing doFinal at
            // outputLength places it at the correct offset in derivedKey.
            final int outputLength = cipher.processBytes(iv2, 0, iv2.length, derivedKey, 0);
            try {
                cipher.doFinal(derivedKey, outputLength);
            }
            catch (Exception e) {
                // The partly written key is wiped before wrapping the failure; the outer catch
                // turns it into code -6.
                SecureCodec.wipe(derivedKey);
                throw new CryptoException(decodeString(null, null, "", 127).intern(), e);
            }

            final byte[] iv = new byte[16];
            // Repeats the checksum at offsets 0, 4, 8 and 12, which fills the 16-byte IV exactly
            // only when the checksum is 4 bytes long.
            SecureCodec.copyBytes(this.getHeader().getChecksum(), 0, iv, 0, this.getHeader().getChecksum().length);
            SecureCodec.copyBytes(this.getHeader().getChecksum(), 0, iv, 4, this.getHeader().getChecksum().length);
            SecureCodec.copyBytes(this.getHeader().getChecksum(), 0, iv, 8, this.getHeader().getChecksum().length);
            SecureCodec.copyBytes(this.getHeader().getChecksum(), 0, iv, 12, this.getHeader().getChecksum().length);
            this.payload = CipherHelper.decryptAes(encryptedPayload, iv, derivedKey);
        }
        catch (GeneralSecurityException | CryptoException | CipherException e) {
            String message;
            try {
                // Calls a no-argument method of Exception, whose name comes from decodeLiteral, on
                // the caught exception and uses its result as the message for code -6.
                message = (String) Exception.class.getMethod(decodeLiteral((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            }
            catch (Throwable t) {
                // A failure inside the invoked method arrives wrapped, so its cause is rethrown
                // when present; the original reflection failure is rethrown otherwise.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            throw new MspException(-6, message);
        }
        catch (IOException e2) {
            // A truncated frame during the stream reads ends up here as code -1.
            throw new MspException(-1, decodeString(null, null, "", 127).intern());
        }
    }

    protected KeyRecord getHeader() {
    	
        return this.header;
    }

    /**
     * Expected layout: tag 241, a DER length, then two items each made of tag 2, a one-byte length
     * and that many bytes.
     */
    protected void parseKeys(final byte[] data) throws MspException {

        String tmp = decodeString(null, null, "", 127).intern();
        try {
            final CountingInputStream inputStream = new CountingInputStream(new ByteArrayInputStream(data));
            final PeekInputStream dataInput = new PeekInputStream(inputStream);
            // read() returns 0..255, so comparing it with 241 works without masking.
            if (dataInput.read() != 241) {
                throw new MspException(-1, tmp);
            }
            final long initialPos = inputStream.getCount();
            final int ikeLength = DerReader.readLength(dataInput, Integer.MAX_VALUE);
            final int lenSize = (int)(inputStream.getCount() - initialPos);
            // the block must be exactly tag, length field and content
            if (data.length != ikeLength + 1 + lenSize) {
                throw new MspException(-1, tmp);
            }
            if (dataInput.read() != 2) {
                throw new MspException(-1, tmp);
            }
            final int publicKeyLength = dataInput.read();
            final SecureBytes hashValue = new SecureBytes(dataInput.readBytes(publicKeyLength), true);
            if (dataInput.read() != 2) {
                throw new MspException(-1, tmp);
            }
            final int fieldLength = dataInput.read();
            final SecureBytes secureByteArray2 = new SecureBytes(dataInput.readBytes(fieldLength), true);
            // Both fields are assigned only after both items parse, so a failure leaves them
            // unchanged.
            this.keyMaterial = hashValue;
            this.ivMaterial = secureByteArray2;
        }
        catch (IOException e) {
        	throw new MspException(-1, tmp);
        }
    }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause. The return type
     * lets callers write "throw sneakyThrow(x)" so the compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**-------------------------------------string decode-------------------------------------**/  

    private static String decodeString(String h, int[] p, String d, int b) {  
        // Picks one source: the bytes of d when charTableLoaded, the chars of h when only
        // charTableReady, otherwise p. Each is read back to front as a table index shifted by b,
        // and charOffset is subtracted from each entry.
        try {
            byte[] data = d != null ? d.getBytes("") : null;
            char[] header = h != null ? h.toCharArray() : null;
            int[] keys = p;  
            int skip = b;  
            char[] table = charTable;
            int offset = charOffset;
            // The static initializer sets both flags, so this byte-source branch is the one taken.
            if (charTableLoaded) {
                char[] original = new char[data.length];
                for (int charnum = 0; charnum < original.length; charnum++) {
                    original[charnum] = (char) (table[data[original.length - 1 - charnum] + skip] - offset);
                }
                return new String(original);
            }
            if (charTableReady) {
                char[] original = new char[header.length];
                for (int charnum = 0; charnum < original.length; charnum++) {
                    original[charnum] = (char) (table[header[original.length - 1 - charnum] - skip] - offset);
                }
                return new String(original);
            }
            char[] original = new char[keys.length];
            for (int charnum = 0; charnum < original.length; charnum++) {
                original[charnum] = (char) (table[keys[original.length - 1 - charnum] - skip] - offset);
            }
            return new String(original);
        }
        catch (UnsupportedEncodingException e) {
            // The encoding failure is rethrown unchecked so that callers need no extra throws
            // clause.
            throw sneakyThrow(e);
        }
    }  

    private static char[] charTable;  
    private static int charOffset = 0;  
    private static boolean charTableReady;  
    private static boolean charTableLoaded;  

    /**
     * Sets the offset and both flags together, so decodeString never reaches the h or p branches
     * after class loading.
     */
    static void initCharTable() {  
        charOffset = 112;  
        charTable = new char[] { };  
        charTableLoaded = true;  
        charTableReady = true;  
    }  

    private static String decodeLiteral(byte offset, byte mask, byte size) {  
        // Output length is 4 * mask + 10, so ten bytes with all-zero arguments.
        int currentVal = 103 - 2 * offset;  
        int k = 0;
        int length = 4 * mask;
        length += 10;  
        int maxVal = 3 - 2 * size;  
        byte[] table = byteTable;
        byte[] readyData = new byte[length];  
        int startVal = 0;
        int readData = 0;
        boolean enable;
        // With a table present, the first byte written is currentVal as given. Each later byte is
        // the previous byte minus table[index] minus 7, with the index advancing from 3 - 2 * size
        // + 1.
        if (table == null) {
            startVal = currentVal;
            readData = maxVal;
            enable = false;
        } else {
            enable = true;
        }
        while (true) {  
            if (enable) {  
                maxVal++;  
                readyData[k] = (byte) currentVal;  
                if (++k == length) {  
                    // This String constructor puts each byte in the low half of a char with a zero
                    // high byte.
                    return new String(readyData, 0);  
                }  
                startVal = currentVal;  
                readData = table[maxVal];  
                enable = false;  
                continue;
            }  
            currentVal = startVal + -readData - 7;  
            enable = true;  
        }  
    }  

    private static byte[] byteTable;  
    private static int byteOffset = 0;  

    /**
     * Called from the static block, so the table is set before any decodeLiteral call.
     */
    private static void initByteTable() {  
        byteTable = new byte[] { };  
        byteOffset = 170;  
    }  
  
    static {  
    	// Both tables are filled at class load, before any constructor or error path can call the
    	// decoders.
    	initByteTable(); 
    	initCharTable(); 
    }  

}
