/*
 * Defines a curve over a prime field with a = 0, b = 5 and cofactor 1, whose order and _q are
 * rebuilt from encoded word arrays through decodeWords. The static block must call initWords
 * before decodeWords, because decodeWords clones the words array as its key. Each instance sets
 * coordinate system 2 and creates points through PointWrapper, keeping one infinity point per
 * curve.
 */
package util.ec.curve;

import java.math.BigInteger;

import util.a.y.codec.ByteCodec;
import util.lib.crypto.strings.CryptBlowfish;

/**
 * Curve over a prime field with b = 5 and cofactor 1; its parameters are stored encoded.
 */
public class PrimeCurve3 extends util.lib.crypto.ec.Curve.PrimeFieldCurve
{
    public static final BigInteger order;

    /**
     * Built with null coordinates once per curve instance and returned by getInfinity.
     */
    protected PointWrapper infinity = new PointWrapper(this, null, null);
    private static int[] words;
    static
    {
            initWords();
            order = new BigInteger(1, ByteCodec.encodeString(decodeWords(new int[] {}, 56).intern()));
    }

    public PrimeCurve3()
    {
        super(order);

        _a = fromBigInteger(util.lib.crypto.ec.CurveConstants.ZERO);
        _b = fromBigInteger(BigInteger.valueOf(5));
        _q = new BigInteger(1,ByteCodec.encodeString(decodeWords(new int[] {}, 58).intern()));
        cofactor = BigInteger.valueOf(1);
        coord = 2;
    }

    @Override
    public util.lib.crypto.ec.Curve copy()
    {
        // Returns a fresh instance, which recomputes _q and gets its own infinity point.
        return new PrimeCurve3();
    }

    @Override
    public boolean supportsCoordinate(int coord)
    {
        // Only coordinate system 2, the one the constructor sets, is reported as supported.
        switch(coord)
        {
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getFieldSize()
    {
        // The size comes from the bit length of the order rather than of _q.
        return order.bitLength();
    }

    @Override
    public util.lib.crypto.ec.FieldElement fromBigInteger(BigInteger x)
    {
        return new BigFieldElement(x);
    }

    @Override
    public util.lib.crypto.ec.CurvePoint createPoint(util.lib.crypto.ec.FieldElement x, util.lib.crypto.ec.FieldElement y, boolean withCompression)
    {
        return new PointWrapper(this, x, y, withCompression);
    }

    @Override
    public util.lib.crypto.ec.CurvePoint getInfinity()
    {
        return infinity;
    }


    static void initWords(){
            words = new int[] {};
    }

    /**
     * Reads _from two ints at a time, splits each pair into four 16-bit chars, runs the block
     * through CryptBlowfish.cryptBlock with a private copy of words as key, and returns the first
     * _sizeFull chars; _from needs an even length, since each step reads two entries.
     */
    private static String decodeWords(int[] _from, int _sizeFull) {
       int[] _key = (int[])words.clone();
       int _startPos = 0;
       char[] _block = new char[4];
       char[] _buffer = new char[_from.length << 1];
       boolean _reverse = false;
       while(_startPos < _from.length) {
              _block[0] = (char)(_from[_startPos] >> 16);
              _block[1] = (char)(_from[_startPos]);
              _block[2] = (char)(_from[_startPos+1] >> 16);
              _block[3] = (char)(_from[_startPos+1]);
              CryptBlowfish.cryptBlock(_block, _key, _reverse);
              _buffer[(_startPos<<1)  ] = _block[0];
              _buffer[(_startPos<<1) + 1] = _block[1];
              _buffer[(_startPos<<1) + 2] = _block[2];
              _buffer[(_startPos<<1) + 3] = _block[3];
              _startPos += 2;
       }
       return new String(_buffer, 0, _sizeFull);
    } 



}
