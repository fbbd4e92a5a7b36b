/*
 * Reports an out-of-range value with code 6, either as a single value or as a start and end pair,
 * through PageException. Message formats come from decryptString, which decrypts each pair of ints
 * as one block with BlowfishCipher.cryptBlock and cuts the output to the requested length.
 */
package util.a.y.errors;

import java.util.Locale;

import util.checksum.PageException;
import util.cipher2.BlowfishCipher;

public class RangeException extends PageException
{
    private static int[] keyInts = {};
    private static int stateA = 0;
    private static int stateB = 1;

    public RangeException( final int value )
    {
        super( 6, String.format( Locale.getDefault(), decryptString( new int[] {  }, 44 ).intern(), value ) );
    }

    public RangeException( final int startLimit, final int endLimit )
    {
        super( 6, String.format( Locale.getDefault(), decryptString( new int[] {  }, 75 ).intern(), startLimit, endLimit ) );
    }

    // Decodes a message format block by block; each int holds two chars.
    private static String decryptString( final int[] input, final int length )
    {
        stateA = ( stateB + 23 ) % 128;
        final int[] localInput = input;
        final int localLength = length;
        final char[] plaintext = new char[4];
        final char[] result = new char[localInput.length << 1];
        // cryptBlock gets a copy, so nothing it does to the key touches keyInts.
        final int[] workingKey = keyInts.clone();
        int i = 0;
        while( i < localInput.length )
        {
            stateA = ( stateB + 33 ) % 128;
            // Each int holds a high and a low 16-bit char, so two ints make one four-char block;
            // an odd-length input would read past its end at input[i + 1].
            plaintext[0] = (char) ( localInput[i] >> 16 );
            plaintext[1] = (char) localInput[i];
            plaintext[2] = (char) ( localInput[i + 1] >> 16 );
            plaintext[3] = (char) localInput[i + 1];
            BlowfishCipher.cryptBlock( plaintext, workingKey, false );
            final int j = i << 1;
            result[j] = plaintext[0];
            result[j + 1] = plaintext[1];
            result[j + 2] = plaintext[2];
            result[j + 3] = plaintext[3];
            i += 2;
        }
        // The length argument drops trailing chars from the last block: 75 keeps the first 75
        // decoded chars, and it must not exceed twice the input length.
        return new String( result, 0, localLength );
    }
}
