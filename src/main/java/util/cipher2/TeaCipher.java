/*
 * Runs 16 TEA-style inverse rounds in place on state[0] and state[1], with key words a to d; sum
 * drops by 0x9e37 each round and all arithmetic wraps at 16 bits.
 */
package util.cipher2;

public class TeaCipher {
	public static void mixBlock(char[] state, char a, char b, char c, char d) {
		char sum = (char) 0xE370;
		for (int i = 0; i < 16; i++, sum -= 0x9e37) {
			state[1] -= (state[0] + sum) ^ (state[0] << 4) + c ^ (state[0] >>> 5) + d;
			state[0] -= (state[1] + sum) ^ (state[1] << 4) + a ^ (state[1] >>> 5) + b;
		}
	}
}
