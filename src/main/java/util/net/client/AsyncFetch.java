/*
 * Runs one record fetch on a worker thread and reports the outcome to a listener instead of to the
 * caller. The constructor only captures the client, identifier bytes, name, numeric kind, optional
 * headers and listener, and run() later passes all but the listener to Client.findRecord and hands
 * the returned Session to onSuccess. A ClientException or IllegalArgumentException raised on the
 * way is not rethrown; its message is read reflectively and wrapped in a new ClientException for
 * onError. The static counters and key tables are shared by every instance and rewritten by run
 * and the decode helpers.
 */
package util.net.client;

import util.crypto3.ArgCheck;
import util.net.http.Headers;
import util.net.http.Response.Session;
import util.net.core.listener.FetchListener;
import util.a.y.transport.ClientException;

class AsyncFetch implements Runnable {

	/**
	 * Performs the actual request in run; findRecord also decides whether a second attempt is
	 * made.
	 */
	final Client client;

	/**
	 * Passed unchanged as findRecord's clientId; an empty array makes findRecord throw
	 * IllegalArgumentException, which run then delivers through onError rather than to the
	 * submitting thread.
	 */
	final byte[] payload;
	final String name;
	/**
	 * Forwarded as findRecord's version argument, which prepareRecord adds to the payload together
	 * with the name.
	 */
	final int kind;
	/**
	 * May be null, in which case findRecord sets no request headers.
	 */
	final Headers headers;
	final FetchListener listener;

	/**
	 * slotIndex and step are each set from the other plus a constant, taken modulo 128, so
	 * starting from 0 and 1 they stay within 0..127.
	 */
	private static int slotIndex = 0;
	private static int step = 1;
	/**
	 * Lookup table for decodeChars; every char read from it has keyOffset subtracted before it is
	 * stored in the result.
	 */
	private static char[] keyChars = {};
	private static byte[] keyBytes;
	private static int seed;
	private static int keyOffset = 54;
	/**
	 * forward and reversed pick which input decodeChars reads: forward the passphrase bytes,
	 * otherwise reversed the source chars, otherwise the int codes.
	 */
	private static boolean forward = true;
	private static boolean reversed = true;
	
	static {
		// Runs once at class load, so keyBytes is assigned before decodeBytes can read it.
		AsyncFetch.initTables();
	}

	/**
	 * Stores references only and checks nothing, so bad arguments surface later inside run on the
	 * executor thread.
	 */
	AsyncFetch(Client scope, byte[] id, String lbl, int version, Headers hdrs, FetchListener ln) {
		client = scope;
		payload = id;
		name = lbl;
		kind = version;
		headers = hdrs;
		listener = ln;
	}

	@Override
	public void run() {
		// Outer catch lets checked exceptions from the reflective calls leave run through
		// sneakyThrow, although Runnable.run declares none.
		try {
			int counter = AsyncFetch.step + 71;
			AsyncFetch.slotIndex = counter % 128;
			
			try {
				ArgCheck.check(AsyncFetch.decodeChars(null, null, 127, "").intern(),AsyncFetch.decodeChars(null, null, 127, "").intern());
				
				// Blocks the worker thread for the whole exchange, including the optional second
				// request findRecord makes when verify returns true.
				Session response = client.findRecord(payload, name, kind, headers);
				listener.onSuccess(response);
				
				counter = AsyncFetch.slotIndex + 87;
				AsyncFetch.step = counter % 128;
			} catch (ClientException err) {
				String message;
				try {
					// Calls a no-argument method, named by decodeBytes, on the caught exception to
					// get the message; only that text reaches the listener, not the original cause
					// or stack.
					message = (String) ClientException.class
							.getMethod(AsyncFetch.decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
							.invoke(err, (Object[]) null);
				} catch (Throwable failure) {
					// For invoke, getCause returns the exception thrown by the target method, so
					// that is rethrown in place of the reflective wrapper and escapes run via the
					// outer catch.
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
							.getMethod(AsyncFetch.decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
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
			
			counter = AsyncFetch.slotIndex + 93;
			AsyncFetch.step = counter % 128;
		} catch (Throwable undeclared) {
			throw AsyncFetch.sneakyThrow(undeclared);
		}
	}

	// Maps the reversed input through the key table, from bytes, chars or codes
	private static String decodeChars(int[] codes, String src, int level, String passphrase) {
		try {
			byte[] phrase = null;
			if (passphrase != null) {
				int counter = AsyncFetch.step + 109;
				AsyncFetch.slotIndex = counter % 128;
				
				phrase = passphrase.getBytes("");
				
				counter = AsyncFetch.slotIndex + 9;
				AsyncFetch.step = counter % 128;
			}
			
			char[] text = null;
			if (src != null) {
				int counter = AsyncFetch.step + 91;
				AsyncFetch.slotIndex = counter % 128;
				
				text = src.toCharArray();
				if (counter % 2 != 0) {
					((AsyncFetch) null).hashCode();
				}
			}
			
			char[] table = AsyncFetch.keyChars;
			int offset = AsyncFetch.keyOffset;
			
			if (AsyncFetch.forward) {
				int length = phrase.length;
				char[] result = new char[length];
				for (int index = 0; index < length; index++) {
					// Here level is added to each input byte, while the other two branches
					// subtract it; either way the resulting index must lie inside keyChars.
					result[index] = (char) (table[phrase[length - 1 - index] + level] - offset);
				}
				return new String(result);
			}
			
			if (AsyncFetch.reversed) {
				int length = text.length;
				char[] result = new char[length];
				for (int index = 0; index < length; index++) {
					result[index] = (char) (table[text[length - 1 - index] - level] - offset);
				}
				return new String(result);
			}
			
			int length = codes.length;
			char[] result = new char[length];
			for (int index = 0; index < length; index++) {
				result[index] = (char) (table[codes[length - 1 - index] - level] - offset);
			}
			return new String(result);
		} catch (Throwable undeclared) {
			throw AsyncFetch.sneakyThrow(undeclared);
		}
	}

	// Builds a name from the key table by running sums
	private static String decodeBytes(byte base, byte start, short size) {
		// Output has 4*size+10 bytes; the first is 2*base+103 and each later one is the previous
		// byte plus table[position] minus 7, with position starting at 4-2*start. With all three
		// arguments zero that is 10 bytes, first 103, reading table[4] through table[12].
		byte[] table = AsyncFetch.keyBytes;
		int out = 0;
		int value = 2 * base + 103;
		int position = 4 - 2 * start;
		int last = 4 * size + 10;
		byte[] result = new byte[last];
		last--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = last;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				result[out] = (byte) value;
				if (out++ == last) {
					// The hibyte form of the String constructor turns each byte b into the char (b
					// & 0xff), so no charset is involved.
					return new String(result, 0);
				}
				previous = value;
				delta = table[position];
				emit = false;
				continue;
			}
			position++;
			value = previous + delta - 7;
			emit = true;
		}
	}

	private static void initTables() {
		keyBytes = new byte[] {};
		seed = 210;
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
	 * clause; the RuntimeException return type lets callers write throw sneakyThrow(x) so the
	 * compiler treats the path as ending.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
