/*
 * Holds a curve, a parameter set and a point that the curve creates from the parameters' A value,
 * wrapped as a FieldPoint at construction.
 */
package util.crypto.params;

import util.core.crypto.ec.Curve;
import util.core.crypto.ec.FieldPoint;
import util.core.crypto.ec.Point;

public class KeyAgreement implements KeyParamSet {
    protected final Curve curve;
    protected final KeyParams params;
    protected final Point pub;


    public KeyAgreement(final Curve e, final KeyParams p) {
        this.curve = e;
        this.params = p;
        this.pub = new FieldPoint(e.createPoint(p.getA()));
    }
}
