/*
 * Computes a 64-byte digest on top of Bouncy Castle's LongDigest, which buffers the input and runs
 * the 64-bit-word compression. This class supplies the eight starting words, packs the finished
 * state and adds the Memoable copy and restore calls. Callers feed bytes through the parent's
 * update methods and then call doFinal, which finishes the state, writes it out and resets so the
 * instance can be reused. The static counters unusedC and unusedD are changed by most methods and
 * are shared by every instance.
 */
package util.lib.core.state;

import org.bouncycastle.crypto.CryptoServiceProperties;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.digests.LongDigest;
import org.bouncycastle.util.Memoable;
import org.bouncycastle.util.Pack;
import util.cipher2.TeaCipher;

public class StateBlock extends LongDigest {

	public StateBlock() {
	}

	public StateBlock(StateBlock src) {
		super(src);
	}

	public String getAlgorithmName() {
		final int step = unusedC + 97;
		unusedD = step % 128;
		final String label;
		label = decode("").intern();
		final int next = unusedD + 61;
		unusedC = next % 128;
		return label;
	}

	public int getDigestSize() {
		// The result depends on the parity of unusedD: from its starting value 1, step is 38,
		// which is even, so 64 is chosen; an even unusedD gives an odd step and 46.
		final int step = unusedD + 37;
		unusedC = step % 128;
		final int keyLength;
		switch (step % 2 != 0 ? 1 : 0) {
		case 0:
			keyLength = 64;
			break;
		default:
			keyLength = 46;
		}
		final int next = unusedD + 75;
		unusedC = next % 128;
		switch (next % 2 != 0 ? 81 : 38) {
		case 38:
			return keyLength;
		default:
			try {
				final Object[] guess = null;
				final int length = guess.length;
				return keyLength;
			} catch (final Throwable oops) {
				throw oops;
			}
		}
	}

	/*
	 * Finish the state, write its eight words into a buffer and reset.
	 *
	 * @param key Buffer receiving the words.
	 *
	 * @param off Offset of position in buffer at which to start writing.
	 *
	 * @return Number of bytes written.
	 */
	public int doFinal(byte[] key, int off) {
		final int step = unusedD + 71;
		unusedC = step % 128;
		// finish() pads and processes the last block, so H1 to H8 hold the final state before they
		// are packed.
		finish();
		// Each word takes 8 bytes, most significant byte first, so key needs at least off + 64
		// bytes.
		Pack.longToBigEndian(H1, key, off);
		Pack.longToBigEndian(H2, key, off + 8);
		Pack.longToBigEndian(H3, key, off + 16);
		Pack.longToBigEndian(H4, key, off + 24);
		Pack.longToBigEndian(H5, key, off + 32);
		Pack.longToBigEndian(H6, key, off + 40);
		Pack.longToBigEndian(H7, key, off + 48);
		Pack.longToBigEndian(H8, key, off + 56);
		// Resetting after the output means the next input starts from the initial words and not
		// from this result.
		reset();
		final int next = unusedC + 7;
		unusedD = next % 128;
		if (next % 2 != 0)
			return 64;
		try {
			((Integer) Object.class.getMethod(
					buildKeyName((byte) -1, (byte) 0, (byte) 0), (Class<?>[]) null).
					invoke(null, (Object[]) null)).intValue();
		} catch (final Throwable oops) {
			// Reflective calls wrap a failure in an InvocationTargetException, so the underlying
			// cause is rethrown when there is one.
			final Throwable cause = oops.getCause();
			if (cause != null)
				throw sneakyThrow(cause);
			throw sneakyThrow(oops);
		}
		return 64;
	}

	@Override
	public void reset() {
		final int step = unusedC + 51;
		unusedD = step % 128;
		// The parent clears the buffered bytes and byte counters; the eight starting words are
		// loaded after it.
		super.reset();
		H1 = 7640891576956012808L;
		H2 = -4942790177534073029L;
		H3 = 4354685564936845355L;
		H4 = -6534734903238641935L;
		H5 = 5840696475078001361L;
		H6 = -7276294671716946913L;
		H7 = 2270897969802886507L;
		H8 = 6620516959819538809L;
		final int next = unusedD + 81;
		unusedC = next % 128;
	}

	public Memoable copy() {
		final Memoable copy;
		// The copy constructor copies the parent's state, so later updates to either digest do not
		// affect the other.
		copy = new StateBlock(this);
		final int step = unusedC + 23;
		unusedD = step % 128;
		return copy;
	}

	public void reset(Memoable src) {
		final int step = unusedD + 83;
		unusedC = step % 128;
		switch (step % 2 != 0 ? 81 : 65) {
		case 65:
			// The cast makes any Memoable that is not a StateBlock fail with a ClassCastException.
			copyIn((StateBlock) src);
			break;
		default:
			copyIn((StateBlock) src);
			try {
				final int trap = 57 / 0;
				break;
			} catch (final Throwable oops) {
				throw oops;
			}
		}
	}

	@Override
	public byte[] getEncodedState() {
		final byte[] state = new byte[getEncodedStateSize()];
		// The parent writes its own serialized fields, including the buffer and counters, into an
		// array of the size it reports.
		populateState(state);
		return state;
	}

	@Override
	protected CryptoServiceProperties cryptoServiceProperties() {
		// Reports the SHA-512 family at a 256-bit security strength, with no parameters and the
		// purpose kept by the parent.
		return new DefaultServiceProperties("SHA-512", 256, null, purpose);
	}

	/*
	 * Decodes the string two chars at a time; the first decoded char holds
	 * the length of the result.
	 */
	private static String decode(String s) {
		final char[] enc = s != null ? s.toCharArray() : null;
		final char[] dec = new char[enc.length];
		final char[] key = new char[2];
		for (int i = 0; i < enc.length; i += 2) {
			final int step = unusedC + 11;
			unusedD = step % 128;
			key[0] = enc[i];
			key[1] = enc[i + 1];
			TeaCipher.mixBlock(key, keyA, keyB, keyC, keyD);
			dec[i] = key[0];
			dec[i + 1] = key[1];
			final int next = unusedD + 47;
			unusedC = next % 128;
		}
		return new String(dec, 1, dec[0]);
	}

	/*
	 * Builds a name from the byte table, one byte per step.
	 */
	private static String buildKeyName(short keyA, byte keyB, int keyC) {
		int index = keyA;
		int value = 4 * keyB;
		value += 104;
		final byte[] table = keyTable;
		int pos = -1;
		index += 4;
		// The output length is 8 - 3 * keyC bytes; each later byte is the previous byte minus the
		// next table entry plus 3.
		int last = 8 - 3 * keyC;
		final byte[] b = new byte[last];
		last--;
		int prev = 0;
		int sub = 0;
		boolean emit;
		if (table == null) {
			prev = index;
			sub = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				pos++;
				index++;
				b[pos] = (byte) value;
				if (pos == last)
					return new String(b, 0);
				prev = value;
				sub = table[index];
				emit = false;
				continue;
			}
			value = prev + -sub + 3;
			emit = true;
		}
	}

	private static void initTable() {
		keyTable = new byte[] {};
		seed = 163;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception leaves without being declared; the
		// return type lets callers write throw sneakyThrow(...), though it never returns normally.
		throw (T) thrown;
	}

	private static int unusedC;
	private static int unusedD;
	private static char keyD;
	private static char keyB;
	private static char keyA;
	private static char keyC;
	private static byte[] keyTable;
	private static int seed;

	static {
		// initTable runs first so that keyTable is set before any method reads it.
		initTable();
		unusedC = 0;
		unusedD = 1;
		keyD = '\u9b07';
		keyB = '\u01c5';
		keyA = '\ucc00';
		keyC = '\uefd6';
	}

}
