/*
 * Runs the same Feistel structure as BlowfishCipher, but the caller supplies the round count, the
 * key array and the S-boxes, and the output halves are written to temp[0] and temp[1]. keyBuf
 * needs at least rounds entries, and its last two entries whiten the output. Decryption reverses
 * keyBuf in place and then reverses it back.
 */
package util.cipher2;

public class FeistelCipher {
	public static void cryptBlock(int XL, int XR, boolean encrypt, int rounds, int[] keyBuf, int[][] sbox, int[] temp) {
		if (!encrypt) reverseKeys(keyBuf);
		for (int i = 0; i < rounds; i++) {
			int tmp = XR;
			XR = XL ^ keyBuf[i];
			XL = substitute(XR, sbox) ^ tmp;
		}
		
		int tmp = XR;
		XR = XL;
		XL = tmp;
		XR = XR ^ keyBuf[keyBuf.length - 2];
		XL = XL ^ keyBuf[keyBuf.length - 1];
		if (!encrypt) reverseKeys(keyBuf);
		temp[0] = XL; temp[1] = XR;
	}
	
	private static void reverseKeys(int keyBuf[]) {
    	for(int i = 0; i < keyBuf.length / 2; i++) {
    		int tmp = keyBuf[i];
    		keyBuf[i] = keyBuf[keyBuf.length - i - 1];
    		keyBuf[keyBuf.length - i - 1] = tmp;
    	}
    }
	
	private static int substitute(int arg, int[][] sab) {
		int S0 = sab[0][arg >>> 24];
		int S1 = sab[1][arg >>> 16 & 0xff];
		int S2 = sab[2][arg >>> 8 & 0xff];
		int S3 = sab[3][arg & 0xff];
		return ((S0 + S1) ^ S2) + S3;
	}
}
