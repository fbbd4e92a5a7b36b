/*
 * Runs one lookup on a worker thread and reports the resulting Status to an AcknowledgeListener.
 * The constructor captures the client, identifier bytes, filter text, optional headers and
 * listener; run() calls Client.lookup with all but the listener and forwards the result to
 * onSuccess. ClientException and IllegalArgumentException are converted into a new ClientException
 * carrying a reflectively read message and passed to onError; any other failure escapes run.
 * decodeString and decodeBytes rebuild strings from the class's static key tables, and the static
 * counters are shared by all instances.
 */
package util.net.client;

import util.crypto3.ArgCheck;
import util.net.http.Headers;
import util.net.http.Response.Status;
import util.net.core.listener.AcknowledgeListener;
import util.a.y.transport.ClientException;

class AsyncLookup implements Runnable {

	final Client client;

	/**
	 * Forwarded as lookup's clientId; lookup rejects an empty array with IllegalArgumentException,
	 * which run turns into onError.
	 */
	final byte[] payload;
	/**
	 * Forwarded as lookup's filter, which must also be non-empty or lookup throws before any
	 * request is made.
	 */
	final String name;
	/**
	 * May be null; lookup then sends the request without headers.
	 */
	final Headers headers;
	final AcknowledgeListener listener;

	/**
	 * Both counters are kept in 0..127 because every update takes the other counter plus a
	 * constant modulo 128.
	 */
	private static int slotIndex = 0;
	private static int step = 1;
	private static char[] keyChars = {};
	private static byte[] keyBytes;
	private static int seed;
	
	static {
		// Runs once at class load so keyBytes is set before decodeBytes reads it.
		AsyncLookup.initTables();
	}

	/**
	 * Only stores its arguments; validation is left to Client.lookup on the executor thread.
	 */
	AsyncLookup(Client scope, byte[] id, String lbl, Headers hdrs, AcknowledgeListener ln) {
		client = scope;
		payload = id;
		name = lbl;
		headers = hdrs;
		listener = ln;
	}

	@Override
	public void run() {
		// Anything thrown outside the two handled types, including checked exceptions from
		// reflection, is rethrown unchanged through sneakyThrow.
		try {
			int counter = AsyncLookup.step + 33;
			AsyncLookup.slotIndex = counter % 128;
			
			try {
				ArgCheck.check(AsyncLookup.decodeString("", new int[] {}, true).intern(),AsyncLookup.decodeString("", new int[] {}, false).intern());
				
				// Blocks the worker thread, including the second request lookup sends when verify
				// returns true.
				Status response = client.lookup(payload, name, headers);
				listener.onSuccess(response);
				
				counter = AsyncLookup.step + 15;
				AsyncLookup.slotIndex = counter % 128;
			} catch (ClientException err) {
				String message;
				try {
					// The message is fetched by invoking a parameterless method, named by
					// decodeBytes, on the caught exception, and only that text is handed on.
					message = (String) ClientException.class
							.getMethod(AsyncLookup.decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
							.invoke(err, (Object[]) null);
				} catch (Throwable failure) {
					// For a failed invoke the cause is the target method's own exception, which is
					// rethrown in preference to the reflective wrapper.
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
				listener.onError(new ClientException(message));
			} catch (IllegalArgumentException err) {
				String message;
				try {
					message = (String) IllegalArgumentException.class
							.getMethod(AsyncLookup.decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
							.invoke(err, (Object[]) null);
				} catch (Throwable failure) {
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
				listener.onError(new ClientException(message));
			}
			
			// Runs after success and after either handled failure, but not when an exception
			// escapes run.
			counter = AsyncLookup.slotIndex + 121;
			AsyncLookup.step = counter % 128;
			if (counter % 2 == 0) {
				((AsyncLookup) null).hashCode();
			}
		} catch (Throwable undeclared) {
			throw AsyncLookup.sneakyThrow(undeclared);
		}
	}

	// Takes a slice of the key table, then unmasks, rotates, reverses and shifts it
	private static String decodeString(String encoded, int[] metrics, boolean dir) {
		try {
			byte[] tmp = encoded != null ? encoded.getBytes("") : null;
			
			// metrics must hold at least four values: start index into keyChars, char count,
			// amount subtracted from each char, and left-rotation distance.
			int transform = metrics[0];
			int count = metrics[1];
			int section = metrics[2];
			int delta = metrics[3];

			char[] mapping = new char[count];
			System.arraycopy(AsyncLookup.keyChars, transform, mapping, 0, count);

			if (tmp != null) {
				
				// Each remapped char is twice the table char, plus one when the matching byte
				// equals 1, minus the previous remapped char; encoded must supply at least count
				// bytes.
				int counter = AsyncLookup.slotIndex + 37;
				AsyncLookup.step = counter % 128;
				
				char[] remap = new char[count];
				char accum = 0;
				int offset = 0;
				while(offset < count) {
					if (tmp[offset] == 1) {
						remap[offset] = (char)((mapping[offset] << 1) + 1 - accum);
					} else {
						remap[offset] = (char)((mapping[offset] << 1) - accum);
					}
					accum = remap[offset];
					offset++;
				}
				mapping = remap;
			}

			// Rotates left by delta: with count 5 and delta 2, the chars a b c d e become c d e a
			// b; delta must not exceed count.
			if (delta > 0) {
				char[] view = new char[count];
				System.arraycopy(mapping, 0, view, 0, count);
				System.arraycopy(view, 0, mapping, count - delta, delta);
				System.arraycopy(view, delta, mapping, 0, count - delta);
			}

			// When dir is true the rotated chars are reversed, so the example above becomes b a e
			// d c.
			if (dir) {
				
				int counter = AsyncLookup.step + 61;
				AsyncLookup.slotIndex = counter % 128;
				
				char[] buffer = new char[count];
				int shiftIndex = 0;
				while(shiftIndex < count) {
					buffer[shiftIndex] = mapping[count - shiftIndex - 1];
					shiftIndex++;
				}
				mapping = buffer;
			}

			// Uses metrics[2] directly, so the same value that enables this step is the amount
			// taken off every char.
			if (section > 0) {
				int delIdx = 0;
				while (delIdx < count) {
					mapping[delIdx] -= metrics[2];
					delIdx++;
				}
			}

			return new String(mapping);
		} catch (Throwable undeclared) {
			throw AsyncLookup.sneakyThrow(undeclared);
		}
	}

	// Builds a name from the key table by running differences
	private static String decodeBytes(int base, int size, byte start) {
		int out = 0;
		// Output has 2*size+10 bytes; the first is 4*base+103 and each later byte is the previous
		// one minus table[position] minus 7. Position is advanced before each read, so with all
		// arguments zero the 10 bytes read table[4] through table[12].
		int value = 4 * base + 103;
		int position = 3 - 3 * start;
		byte[] table = AsyncLookup.keyBytes;
		int length = 2 * size + 10;
		byte[] result = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = value;
			delta = length;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				result[out++] = (byte) value;
				position++;
				if (out == length) {
					// The hibyte String constructor maps each byte b to the char (b & 0xff).
					return new String(result, 0);
				}
				previous = value;
				delta = table[position];
				emit = false;
				continue;
			}
			value = previous - delta - 7;
			emit = true;
		}
	}

	private static void initTables() {
		keyBytes = new byte[] {};
		seed = 58;
	}

	/**
	 * The unchecked generic cast throws any Throwable without a throws clause, and the return type
	 * lets callers use it after the throw keyword.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
