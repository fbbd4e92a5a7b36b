/*
 * Builds a provisioning response tagged with the protocol's first version and rejects key data
 * whose lengths do not suit the check type. The constructor hands every argument to the superclass
 * first and only then checks lengths. Its error messages come from decodeString, which rebuilds
 * text by passing two-character blocks through TeaCipher.mixBlock with the four static key parts.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningProtocol;

import util.cipher2.TeaCipher;

/**
 * Provisioning key.
 */
public class ProvisioningKey extends ProvisioningResponse {
	/**
	 * The four parts are set once in the static block and always reach mixBlock in the order 1, 2,
	 * 3, 4.
	 */
	private static char keyPart1;
	private static char keyPart2;
	private static char keyPart3;
	private static char keyPart4;
	private static int spinCounter = 0;
	private static int spinState = 1;
  static {
    keyPart4 = '\u868b';
    keyPart2 = '\u0ea6';
    keyPart1 = '\u0529';
    keyPart3 = '\u6fe1';
  }

	/**
	 * Create provisioning key.
	 * <p>
	 * For check types 1 and 2 the lengths of the key data are checked.
	 * @throws IllegalArgumentException if the key data does not have a supported length
	 */
	public ProvisioningKey(byte checkType, int checkLength, int numberOfDigits, int timeSyncDriftBuffer, byte[] otpPayload, byte[] checkSignature){
		super(DskppProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), checkType, checkLength, numberOfDigits, timeSyncDriftBuffer, otpPayload, checkSignature);
		// Check types other than 1 and 2 skip every length check.
		switch(checkType){
		case 1:
			if (checkSignature.length!=16){
				throw new	IllegalArgumentException(decodeString("")
						.intern());
			}
			if (checkLength!=16){
				throw new	IllegalArgumentException(decodeString("")
						.intern());
			}
			break;
		case 2:
			// Only the pairs (20, 32), (32, 32) and (64, 64) pass; for example, a check length of
			// 20 with a 20-byte signature fails.
			boolean test=(checkLength==20 && checkSignature.length==32) || (checkLength==32 && checkSignature.length==32) || (checkLength==64 && checkSignature.length==64);
			if (!test){
				throw new	IllegalArgumentException(decodeString("")
						.intern());
			}
			break;
		}
	}

  /**
   * Decodes an obfuscated string, two characters at a time.
   */
  private static String decodeString(String encstr) {
    	int stateDivisor=2 %2;
    	int step = spinState + 125;
    	spinCounter = step % 128;
    	if (step % 2 != 0) {}
        // Each pass reads two characters, so the input length must be even.
        char[] encoded=encstr.toCharArray();
        char[] decoded = new char[encoded.length];
        int i=0;
        char block[] = new char[2];
        while (i < encoded.length) {
        	step = spinCounter + 117;
        	spinState = step % 128;
            if (step % 2 == 0) {}
            block[0]=encoded[i];
            block[1]=encoded[i+1];
            TeaCipher.mixBlock(block, keyPart1, keyPart2, keyPart3, keyPart4);
            decoded[i]  =block[0];
            decoded[i+1]=block[1];
            i=i+2;
        }
        // The first decoded character holds the text length and the text follows it, so a leading
        // value of 5 yields characters 1 to 5.
        String decstr=new String(decoded,1,decoded[0]);
        step = spinState + 11;
        spinCounter = step % 128;
        if (step % 2 != 0) {}
        return decstr;
    }  
}
