package util.a.y.bits;

import org.bouncycastle.util.Memoable;

public interface NodeLink extends Memoable
{
    NodeLink next();

    void setNext(final NodeLink next);
}
