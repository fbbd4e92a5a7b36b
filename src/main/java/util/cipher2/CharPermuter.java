/*
 * Moves chars whose mask bit is set into the first four slots and all others after them, keeping
 * input order.
 */
package util.cipher2;

public class CharPermuter {
	public static char[] permute(long mask, char[] in) {
		char[] temp = new char[in.length];
		int j = 0, k = 4;
		for (int i = 0; i < in.length; i++) {
			if ((((mask >>> i) & 1) == 1 && j < 4) || k >= temp.length) temp[j++] = in[i];
			else temp[k++] = in[i];
		}
		return temp;
	}
}
