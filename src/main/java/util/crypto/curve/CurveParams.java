/*
 * Registers one named elliptic curve and hands out its parameters through getKeyPair. The static
 * initializer first calls resetState, because decryptString XORs the mask, salt and xorKey fields
 * into each character it produces. It then builds the Header held in generator; its create method
 * rebuilds the curve numbers and a byte string from packed int arrays through unpack. Last, it
 * creates the three tables and registers that Header under a name from decryptString. getKeyPair
 * finds the Header for a curve label in curveToGenerator and returns its getParameters result.
 */
package util.crypto.curve;

import java.math.BigInteger;
import java.util.Hashtable;

import util.asn1.Label;
import util.cipher2.BlockMixer;
import util.cipher2.BlowfishCipher;
import util.crypto.core.ec.Curve;
import org.bouncycastle.util.Strings;
import util.a.y.codec.ByteCodec;
import util.crypto.core.wrapper.CertificateType;
import util.crypto.core.wrapper.Header;
import util.crypto.core.wrapper.ServiceException;

/**
 * Registry of named curve parameters.
 */
public class CurveParams {
  static Header generator;
  static final Hashtable nameToCurve;
  static final Hashtable curveToGenerator;
  static final Hashtable curveToName;
  /**
   * mask, salt and xorKey are XORed into every character that decryptString returns, so resetState
   * must set them before the first call.
   */
  private static long mask;
  private static int salt;
  private static char xorKey;
  static {
	resetState();
		generator = new Header () {
      // unpack clones this array on each call, so the static copy keeps its values whatever
      // cryptBlock does to the array it is given.
      private static int[] table;static{table=new int[]{
		-1579069740, 1024795763, 350533544, -1239701449, 2083498413, 1537283286,
		-1340666407, 265423443, 92294630, -1816831865, 1547268683, 1865008205,
		729956881, -1046422966, 1430786450, -1290804543, 92929818, 1668974619};}

      @Override
      protected ServiceException create () {
        // Each constant takes 32 ints, which unpack turns into 16 blocks and 64 characters, all
        // kept. ByteCodec then turns them into bytes, and decodeBigInteger reads those as a
        // non-negative magnitude.
        BigInteger prime = decodeBigInteger(unpack(new int[]{
	-1168497655, -1134480008, 2117983226, 1246248261, -1910295953, -1216446264,
	1669422127, 347824613, -1178311493, -885854160, 469581359, -2005456085,
	-1941584131, -527683977, 744165871, 102290946, 1063261502, 368045769,
	211344828, -379896135, 1961110064, 883158358, 1096842925, 886539616,
	447241386, 1468858438, 1996999631, -1113287732, -2020754286, 1278378076,
	940800787, 2060009099
	}, 64).intern());
        BigInteger qu = decodeBigInteger(unpack(new int[]{
	-1168497655, -1134480008, 2117983226, 1246248261, -1910295953, -1216446264,
	1669422127, 347824613, -1178311493, -885854160, 469581359, -2005456085,
	-1941584131, -527683977, 744165871, 102290946, 1063261502, 368045769,
	211344828, -379896135, 1961110064, 883158358, 1096842925, 886539616,
	447241386, 1468858438, 1996999631, -1113287732, -2020754286, 1278378076,
	-1534842600, 762642253
	}, 64).intern());

        BigInteger a = decodeBigInteger(unpack(new int[]{
	1028384669, -1781878867, -543497406, 2142452335, 1403681, 1430378203,
	-600848312, -1511088826, 2056933865, 860892732, -675124363, -364332700,
	1373667542, 550522481, -749475769, -1934050694, -2057227418, 1634494945,
	405966259, 733535652, 427662626, 411262034, -314852054, 1774699293,
	1999931542, 1002590221, 824550241, -1740762361, 454923419, 515253912,
	-455673010, -1721677435
	}, 64).intern());
        byte[] seed = null;

        BigInteger b = decodeBigInteger(unpack(new int[]{
	-1168497655, -1134480008, 2117983226, 1246248261, -1910295953, -1216446264,
	1669422127, 347824613, -1178311493, -885854160, 469581359, -2005456085,
	-1941584131, -527683977, 744165871, 102290946, -789213955, 508441092,
	334119523, 1854089951, 721716111, 1635548407, -694330914, -1172938764,
	205877182, 935775982, -1104857164, 928929944, 205288991, -1933646876,
	-550765451, 135596169
	}, 64).intern());

    // k is 1, and the same value goes into both Curve.Params and the ServiceException.
    BigInteger k = BigInteger.valueOf(1L);

    // normalize returns its argument unchanged, so curve1 is the Curve.Params instance itself.
    Curve curve1 = normalize(new Curve.Params(prime, qu, a, b, k));
      // This array has 66 ints, which give 132 characters; the length of 130 drops the last two.
      return new ServiceException(curve1
		, new CertificateType(curve1,
	ByteCodec.encodeString (unpack(new int[]{
	-1737232494, 476313458, 472953794, -2003826338, 1791992719, -2109263146,
	1791977130, 13060587, 1442457429, 1260680505, -1928586567, 2095448616,
	486034137, -682629818, 828339659, -1229788193, 839961592, -1959154812,
	-1768112327, -984205944, 1073652031, 1639855349, -868295521, 819524665,
	-1753859093, 1440447857, -1708213574, 1748733823, 1783231570, 2123731221,
	-1152951530, -492099121, -1373135705, -874828403, -1164548219, 815017296,
	-940944698, -1253112829, 2064001432, -2065577734, 779754797, 192069439,
	-712041118, 180639161, -970350295, 2046728021, 1113962026, 340419387,
	-1416526766, 419067531, 293688214, 2024522658, 2065318216, 2035589109,
	-1445462805, -204644726, -774080400, 1748697280, -13304200, 1809120206,
	1620113867, 1360589771, 1604337960, 1525604826, -1734431355, 357004532
	}, 130).intern())), b, k, seed);
    }
    // Decrypts pairs of ints with the table and keeps the first length characters.
    private static String unpack (int[] encoded,int length) {
      // Each int gives two 16-bit chars, so the buffer holds twice as many chars as there are
      // ints.
      char [] buffer=new char[2*encoded.length];
      
      int[] zz=table.clone();
      
      int ix=0;
      // The loop takes two ints at a time and reads encoded[ix+1], so an odd-length array would
      // throw ArrayIndexOutOfBoundsException.
      while (ix<encoded.length) {
        char [] word = new char[4];
        word[0]=(char)(encoded[ix]>>>16);
        word[1]=(char)encoded[ix];
        word[2]=(char)(encoded[ix+1]>>>16);
        word[3]=(char)encoded[ix+1];
        // cryptBlock works on the four-char block in place, and the block is then copied to buffer
        // positions 2*ix through 2*ix+3.
        BlowfishCipher.cryptBlock(word,zz,false);
        buffer[ix<<1]=word[0];
        buffer[(ix<<1)+1]=word[1];
        buffer[(ix<<1)+2]=word[2];
        buffer[(ix<<1)+3]=word[3];
        ix+=2;
       }
       
       // length must not exceed 2*encoded.length, or the String constructor throws.
       String output=new String (buffer,0,length);
       return output;       
    }
  };
    // The tables are created before register puts anything in them and after generator is
    // assigned.
    nameToCurve = new Hashtable<>();
    curveToGenerator = new Hashtable<>();
    curveToName = new Hashtable<>();
    register(decryptString(0, "\ub04a\u16be\u35ed\uf91f", '\0',
        "\u430c\ubc08\uc031\u48c1\u11ab\uff6f\u67ce\u51c4", "\0\0\0\0").intern(),
        CurveIdentifiers.registeredCurve, generator);
      };
  static void resetState () {
	xorKey = '\uaac4';
	mask = 0L;
	salt = 0;
  }
  // Mixes the key and counter blocks for every character and XORs the result into the data.
  private static String decryptString(int what,
		String completeXor,
		char randFactor,
		String saltedXor,
		String thisThat) {
	    // completeXor needs at least four characters, because mask[(3+i)%4] reaches index 3.
	    // thisThat needs at least three, because encoded[2] is adjusted.
	    char[] encoded = (thisThat).toCharArray();
	    char[] mask = (completeXor).toCharArray();
	    char[] xor = (saltedXor).toCharArray();
	    mask=(char[])mask.clone();
	    encoded =(char[])encoded.clone();
	    mask[0]^=randFactor; 
	    encoded[2]+=(char)what;
	    // The output is as long as saltedXor; the registration call passes eight characters, so it
	    // gets eight back.
	    char[] decoded = new char[xor.length];
	    for(int i=0;i<decoded.length;i++) {
	      // The same mask and encoded arrays are passed on every pass, along with the index i.
	      BlockMixer.mix(mask,encoded,i);
	      // The local mask hides the static field, which is why the static one is named in full.
	      // The index cycles through 3, 0, 1, 2 as i goes 0, 1, 2, 3.
	      decoded[i] =(char)(xor[i]^mask[(3+i)%4]^CurveParams.mask^salt^xorKey);
	   }
      String output=new String(decoded);
	return output;
  }
  
  private static BigInteger decodeBigInteger (String encoded) {
		// Signum 1 makes the result non-negative even when the first byte has its high bit set.
		BigInteger retval=new BigInteger(1,ByteCodec.encodeString(encoded));
		return retval;
  }
  /**
   * Hashtable.put replaces an earlier entry, so registering the same name or curve again
   * overwrites that mapping.
   */
  static void register(String name,Label curve,Header gen) {
       // Name lookups go through Strings.toLowerCase, while curveToName keeps the name unchanged;
       // Hashtable rejects nulls, so name, curve and gen must all be non-null.
       nameToCurve.put (Strings.toLowerCase (name),curve);
       curveToName.put (curve,name);
       curveToGenerator.put (curve,gen);
  }
  private static Curve normalize(Curve curve) {
		return curve;
  }
  /**
   * Returns null for a curve that was never registered; a null curve makes Hashtable.get throw
   * NullPointerException.
   */
  public static ServiceException getKeyPair (Label curve) {
        ServiceException retval=null;
        Header generator=(Header)curveToGenerator.get(curve);
        if (null!=generator){
			retval=generator.getParameters();
		}
		return retval;
	  }
}
