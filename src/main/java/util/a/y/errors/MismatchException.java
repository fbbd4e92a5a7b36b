/*
 * Builds exceptions for a length mismatch on a named header field and passes code 9 with a
 * formatted message to PageException. Each constructor picks one of two decoded formats: when the
 * imposed and declared lengths are equal, the declared length is left out of the message. The
 * FieldName constructors use the field's start as the imposed length and its end as the declared
 * length. Every decode reads keyChars with key and updates the stateA and stateB counters.
 */
package util.a.y.errors;

import java.util.Locale;

import util.checksum.PageException;
import util.field.FieldName;

public class MismatchException extends PageException
{
    private static char[] keyChars = {};
    private static long key = -1821839826006905384L;
    private static int stateA = 0;
    private static int stateB = 1;

    public MismatchException( final FieldName field )
    {
        this( field.getStart(), field.getEnd(), field.getName() );
    }

    public MismatchException( final int imposedLength, final int declaredLength, final String headerField )
    {
        // Equal lengths decode 44 chars from offset 0, and unequal lengths decode 66 chars from
        // offset 44, so the two formats sit back to back.
        super( 9, imposedLength == declaredLength
            ? String.format( Locale.getDefault(), decryptString( 44, '\u6e95', 0 ).intern(), imposedLength, headerField )
            : String.format( Locale.getDefault(), decryptString( 66, '\ub1f7', 44 ).intern(), imposedLength, declaredLength, headerField ) );
    }

    public MismatchException( final FieldName field, final int length )
    {
        this( field.getStart(), field.getEnd(), field.getName(), length );
    }

    private MismatchException( final int imposedLength, final int declaredLength, final String headerField, final int length )
    {
        // Offsets 110 and 185 follow on from the first pair (44 + 66 = 110, then 110 + 75 = 185),
        // and only the equal-lengths format receives the extra length argument.
        super( 9, imposedLength == declaredLength
            ? String.format( Locale.getDefault(), decryptString( 75, '\u37a1', 110 ).intern(), imposedLength, headerField, length )
            : String.format( Locale.getDefault(), decryptString( 95, '\0', 185 ).intern(), imposedLength, declaredLength, headerField ) );
    }

    // Decodes a message format from keyChars, starting at the given offset.
    private static String decryptString( final int length, final char mask, final int offset )
    {
        stateB = ( stateA + 19 ) % 128;
        final char[] chars = new char[length];
        int i = 0;
        while( i < length )
        {
            final int round = stateB + 55;
            stateA = round % 128;
            // The parity of stateB + 55 picks the branch for each position, and the else branch
            // writes one char per step.
            if( round % 2 != 0 )
            {
                chars[i] = (char) ( ( keyChars[offset << i] ^ i + key ) % mask );
                i += 6;
            }
            else
            {
                chars[i] = (char) ( keyChars[offset + i] ^ i * key ^ mask );
                i++;
            }
        }
        final String result = new String( chars );
        stateA = ( stateB + 97 ) % 128;
        return result;
    }
}
