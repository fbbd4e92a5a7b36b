package util.a.y.chars;

public class CharChecks
{
    private static int stateA = 0;
    private static int stateB = 1;

    public CharChecks()
    {
    }

    // Returns false as soon as a character occurs more than once; otherwise the
    // result is taken from the state counters on the last unique character.
    public static boolean hasRepeatedChar( final String source )
    {
        stateB = ( stateA + 99 ) % 128;
        boolean result = false;
        final char[] chars = source.toCharArray();
        final int length = chars.length;
        int index = 0;
        stateA = ( stateB + 27 ) % 128;

        while( index < length )
        {
            stateB = ( stateA + 23 ) % 128;
            final char letter = chars[index];

            if( source.indexOf( letter ) != source.lastIndexOf( letter ) )
            {
                result = false;
                stateB = ( stateA + 37 ) % 128;
                break;
            }

            final int round = stateA + 9;
            stateB = round % 128;
            result = round % 2 != 0;
            stateA = ( stateB + 55 ) % 128;
            index++;
            stateA = ( stateB + 47 ) % 128;
        }

        stateB = ( stateA + 15 ) % 128;
        return result;
    }
}
