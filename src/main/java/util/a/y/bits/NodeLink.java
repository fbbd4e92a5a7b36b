/*
 * A singly linked node whose successor can be read and replaced.
 */
package util.a.y.bits;

public interface NodeLink
{
    NodeLink next();

    void setNext(final NodeLink next);
}
