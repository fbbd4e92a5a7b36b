/*
 * Encrypts or decrypts one 64-bit block, held as four 16-bit chars, with a 16-round Feistel
 * network; it overwrites the chars and also returns the two 32-bit halves. keyBuf needs at least
 * 18 entries. For decryption the key array is reversed in place before the rounds and again after
 * them, which restores the caller's order.
 */
package util.cipher2;

public class BlowfishCipher {
	public static int[] cryptBlock(char data[], int[] keyBuf, boolean encrypt) {
		int XL = (data[0] << 16) + data[1];
		int XR = (data[2] << 16) + data[3];
		if (!encrypt) reverseKeys(keyBuf);
		for (int i = 0; i < 16; i++) {
			int tmp = XR;
			XR = XL ^ keyBuf[i];
			XL = substitute(XR) ^ tmp;
		}
		int tmp = XR;
		XR = XL;
		XL = tmp;
		XR = XR ^ keyBuf[16];
		XL = XL ^ keyBuf[17];
		int[] ret = new int[] {XL, XR};
		
		// Each half is split high 16 bits first, the same order used to pack it.
		data[0] = (char) (ret[0] >>> 16); data[1] = (char) (ret[0] & 0xffff);
		data[2] = (char) (ret[1] >>> 16); data[3] = (char) (ret[1] & 0xffff);
		
		if (!encrypt) reverseKeys(keyBuf);
		return ret;
	}
	
	public static void reverseKeys(int keyBuf[]) {
    	for(int i = 0; i < keyBuf.length / 2; i++) {
    		int tmp = keyBuf[i];
    		keyBuf[i] = keyBuf[keyBuf.length - i - 1];
    		keyBuf[keyBuf.length - i - 1] = tmp;
    	}
    }
    
	public static int substitute(int arg) {
		int S0 = SboxTables.instance.sboxes[0][arg >>> 24];
		int S1 = SboxTables.instance.sboxes[1][arg >>> 16 & 0xff];
		int S2 = SboxTables.instance.sboxes[2][arg >>> 8 & 0xff];
		int S3 = SboxTables.instance.sboxes[3][arg & 0xff];
		// Both the additions and the XOR wrap at 32 bits.
		return ((S0 + S1) ^ S2) + S3;
	}
}
