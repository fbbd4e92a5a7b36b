package com.welrotec.idp.mobile.core.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;
import java.util.TimeZone;

public final class Tools {

    private static int seed;
    private static byte[] byteTable;
    private static char[] charTable;


    private Tools() {
		super();
	}
    
    public static PublicKey generatePublicKeyFromByteArray(byte[] pModulus, byte[] pExponent) {
        try {
            BigInteger lModulus = new BigInteger(pModulus);
            BigInteger lExponent = new BigInteger(pExponent);
            RSAPublicKeySpec lRSAPublicKeySpec = new RSAPublicKeySpec(lModulus, lExponent);

            try {
                KeyFactory lKeyFactory = KeyFactory.getInstance(decodeString(true, "", new int[] {}).intern());
                return lKeyFactory.generatePublic(lRSAPublicKeySpec);
            } catch (Exception e) {
                // The exception's accessors are looked up reflectively by encoded name
                String lMessage;
                try {
                    Class lClass = Exception.class;
                    byte lIndex = (byte) -1;
                    byte lSize = (byte) (lIndex + 1);
                    lMessage = (String) lClass.getMethod(decodeLiteral(lIndex, lSize, (byte) lSize), null).invoke(e, null);
                } catch (Throwable lError) {
                    Throwable lErrorCause = lError.getCause();
                    if (lErrorCause != null) {
                        throw lErrorCause;
                    }
                    throw lError;
                }
                Throwable lCause;
                try {
                    Class lClass = Exception.class;
                    byte lIndex = (byte) (seed & 0xc);
                    byte lSize = (byte) (seed & 5);
                    lCause = (Throwable) lClass.getMethod(decodeLiteral(lIndex, lSize, (byte) (lSize - 1)), null).invoke(e, null);
                } catch (Throwable lError) {
                    Throwable lErrorCause = lError.getCause();
                    if (lErrorCause != null) {
                        throw lErrorCause;
                    }
                    throw lError;
                }
                throw new IllegalArgumentException(lMessage, lCause);
            }
        } catch (Throwable lThrown) {
            throw rethrowUnchecked(lThrown);
        }
    }

	public static long getUtc() {
		Calendar lCurrentTime = Calendar.getInstance(TimeZone.getTimeZone(decodeString( false, "", new int[] {}).intern()));
		return lCurrentTime.getTimeInMillis();
	}
	
    /**
     * Decodes a string from the character table using the given start, length, offset and rotation.
     */
    private static String decodeString(boolean r, String literal, int[] index) {
        try {
            byte[] isByte = null;
            if (literal != null) {
                isByte = literal.getBytes("ISO-8859-1");
            }
            boolean isReverse = r;
            int isStart = index[0];
            int isLength = index[1];
            int isOffset = index[2];
            int isPadding = index[3];
            char[] isLiteral = new char[isLength];

            System.arraycopy(charTable, isStart, isLiteral, 0, isLength);

            if (isByte != null) {
                char[] isDecoded = new char[isLength];
                char isNum = '\u0000';
                for (int iBytes = 0; iBytes < isLength; iBytes++) {
                    if (isByte[iBytes] == 1) {
                        isDecoded[iBytes] = (char) ((isLiteral[iBytes] << 1) + 1 - isNum);
                    } else {
                        isDecoded[iBytes] = (char) ((isLiteral[iBytes] << 1) - isNum);
                    }
                    isNum = isDecoded[iBytes];
                }
                isLiteral = isDecoded;
            }

            /*
             * Rotate table
             */
            if (isPadding > 0) {
                char[] isByte3 = new char[isLength];
                System.arraycopy(isLiteral, 0, isByte3, 0, isLength);
                System.arraycopy(isByte3, 0, isLiteral, isLength - isPadding, isPadding);
                System.arraycopy(isByte3, isPadding, isLiteral, 0, isLength - isPadding);
            }

            if (isReverse) {
                char[] isReversed = new char[isLength];
                for (int iBytes = 0; iBytes < isLength; iBytes++) {
                    isReversed[iBytes] = isLiteral[(isLength - iBytes) - 1];
                }
                isLiteral = isReversed;
            }

            if (isOffset > 0) {
                for (int iBytes = 0; iBytes < isLength; iBytes++) {
                    isLiteral[iBytes] = (char) (isLiteral[iBytes] - index[2]);
                }
            }
            return new String(isLiteral);
        } catch (Throwable lThrown) {
            throw rethrowUnchecked(lThrown);
        }
    }
     
    /**
     * Decodes a string from the byte table; each byte is derived from the previous one.
     */
    private static String decodeLiteral(int isLength, byte isOffset, short isStart) {
        int j = 103 - 3 * isStart;
        int bound = 0;
        int last = 10 - 2 * isOffset;
        byte[] table = byteTable;
        isLength += 4;
        byte[] isBytes = new byte[last];
        last--;
        int previous = 0;
        int step = 0;
        boolean emit;
        if (table == null) {
            previous = isLength;
            step = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                isLength++;
                isBytes[bound] = (byte) j;
                if (bound == last) {
                    return new String(isBytes, 0);
                }
                previous = j;
                step = table[isLength];
                bound++;
                emit = false;
                continue;
            }
            j = previous + -step - 9;
            emit = true;
        }
    }

    private static void initialize () { byteTable = new byte[] { };   seed = 187;
        

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static { initialize (); }

	static {
	
	    charTable = new char[] {  };
	
	}
		

}
