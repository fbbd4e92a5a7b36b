/*
 * Declares hooks for progress values, messages, reset, close, move and select that code calls on
 * an implementer.
 */
package util.callback;

public interface EventCallback
{
    public void update( int nIndex, int max, int nValue );
    public void showMessage( String message );
    public void reset();
    public void close();
    public void move( int nStartValue, int nEndValue );
    public void select( int nValue );
}
