package util.secure.core.impl;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Provide secure storage.
 * <p>
 */

public class SecureStorageImpl
        extends
        BaseSecureStorage {

    /**
     * Used for decode data.
     */
    private static char[] DECODE_TABLE = {};

    /**
     * Decoder implementation optimisation parameter.
     */
    private static int DECODE_SHIFT = 0xdd;

    /**
     * Decoder implementation switch.
     */
    private static boolean useReverse = true;

    /**
     * Decoder implementation switch: chars buffer instead of indices.
     */
    private static boolean useChars = true;

    /**
     * Class constructor.
     */
    public SecureStorageImpl() {
        super( decodeString( null, null, "", 127 ).intern(),
                decodeString( null, null, "", 127 ).intern(),
                decodeString( null, null, "", 127 ).intern() );
    }


    /**
     * Return decoded string.
     *
     * @param chars chars buffer
     * @param indices indices buffer
     * @param bytes bytes buffer
     * @param offset decode table offset
     * @return decoded string
     */
    private static String decodeString( String chars, int[] indices, String bytes,
            int offset ) {

        final byte[] _bytes;
        try {
            _bytes = bytes == null ? null : bytes.getBytes( "" );
        } catch( UnsupportedEncodingException exc ) {
            throw throwUnchecked( exc );
        }
        final char[] _chars = chars == null ? null : chars.toCharArray();
        final int[] _indices = indices;
        final int off = offset;
        final char[] decodeTable = DECODE_TABLE;
        final int decodeShift = DECODE_SHIFT;
        char[] newChars = null;

        if( useReverse ) {
            newChars = new char[_bytes.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_bytes[j - 1] + off] - decodeShift );
            }
            return new String( newChars );
        }

        if( useChars ) {
            newChars = new char[_chars.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_chars[j - 1] - off] - decodeShift );
            }
        } else {
            newChars = new char[_indices.length];
            for( int i = 0, j = newChars.length; i < newChars.length; i++, j-- ) {
                newChars[i] = (char) ( decodeTable[_indices[j - 1] - off] - decodeShift );
            }
        }

        return new String( newChars );
    }

    /**
     * Rethrows a checked exception without declaring it.
     *
     * @param thrown exception to rethrow
     * @return never returns
     */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException throwUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }

}
