package util.cipher2;

/**
 * Mixes two blocks of four chars in place, starting at the given index.
 */

public class BlockMixer {
	public static void mix(char[] dataBlock, char[] keyBlock, int i) {
		char c = (char) ((dataBlock[i % 4] * 32718 + keyBlock[(i + 2) % 4]) % 65535);
		keyBlock[(i + 3) % 4] = (char) ((dataBlock[(i + 3) % 4] * 32718 + keyBlock[(i + 2) % 4]) / 65535);
		dataBlock[(i + 3) % 4] = c;
	}
}
