/*
 * Sends three kinds of request over a shared transport: message submissions returning a Redirect,
 * record fetches returning a Session, and lookups returning a Status. Each synchronous path
 * validates its arguments, asks settings to confirm it is open and to check the identifier,
 * creates a Request, copies filtered headers when given, builds the signed payload through a
 * prepare helper, and runs it through RequestRunner.executeWithRetry. When settings.verify returns
 * true, the payload is rebuilt with the same arguments and sent once more, and that second
 * response is returned. Each asynchronous method checks only that the listener is non-null, then
 * submits to the settings executor a Runnable that calls the matching synchronous path. The static
 * phase counters and key table are shared by every instance.
 */
package util.net.client;

import util.cipher2.BlowfishCipher;
import util.crypto3.ArgCheck;
import util.crypto3.ByteUtils;
import util.net.http.Content;
import util.net.http.Headers;
import util.net.http.Response.Redirect;
import util.net.http.Response.Session;
import util.net.http.Response.Status;
import util.licensing.LicenseClient;
import util.net.core.listener.AcknowledgeListener;
import util.net.core.listener.FetchListener;
import util.net.core.listener.RecordCallback;
import util.notify.message.RequestBuilder;
import util.a.y.transport.ClientException;
import util.a.y.transport.Transmitter;

public final class Client implements Transmitter {

	// Static fields: bookkeeping counters updated on every call
	static int phaseIndex = 0;
	static int phaseStep = 1;

	/**
	 * Passed into every Request and asked for the service name written into each payload.
	 */
	private LicenseClient transport;
	/**
	 * Supplies the closed check, identifier check, header filtering, session hashing, retry
	 * execution, verify decision and the executor used by all asynchronous methods.
	 */
	private TlsSessionManager settings;
	/**
	 * Cloned on each decodeText call, so whatever cryptBlock does to its key array never changes
	 * this shared table.
	 */
	private static int[] keyTable = {};

	public Client(LicenseClient transport, TlsSessionManager settings) {
		this.transport = transport;
		this.settings = settings;
	}

	/**
	 * Requires msg with non-null, non-empty body, non-empty contentType, non-empty clientId, and
	 * at least one of name or type; every other combination reaches the IllegalArgumentException
	 * at the end.
	 */
	private Redirect executeInternal(byte[] clientId, Content msg, String name, String type, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseStep + 65;
		Client.phaseIndex = counter % 128;
		
		ArgCheck.check(Client.decodeText(new int[] {}, 14).intern(), Client.decodeText(new int[] {}, 33).intern());
		
		if (msg != null) {
			
			counter = Client.phaseStep + 59;
			Client.phaseIndex = counter % 128;
			if (counter % 2 != 0) {
				int length = ((Object[]) null).length;
			}
			
			if (msg.body != null && msg.body.length != 0 && msg.contentType != null) {
				
				counter = Client.phaseIndex + 103;
				Client.phaseStep = counter % 128;
				
				if (msg.contentType.length() != 0) {
					
					counter = Client.phaseStep + 73;
					Client.phaseIndex = counter % 128;
					
					if (!ByteUtils.isEmpty(clientId)) {
						
						// A missing name is only accepted together with a type
						if (ByteUtils.isEmptyString(name)) {
							counter = Client.phaseStep + 65;
							Client.phaseIndex = counter % 128;
							if (counter % 2 != 0) {
								ByteUtils.isEmptyString(type);
								int length = ((Object[]) null).length;
							}
							// Name and type both empty gets its own message, distinct from the one
							// thrown at the end for the other argument failures.
							if (ByteUtils.isEmptyString(type)) {
								throw new IllegalArgumentException(Client.decodeText(new int[] {}, 89).intern());
							}
						}
						
						// Both settings checks run before the Request is created, so a closed
						// manager or a rejected identifier sends nothing.
						settings.throwIfClosed();
						settings.checkBytes(clientId);
						
						// The request is sent with the CLEAR method, while the payload built below
						// carries the MESSAGE method value.
						Request req = new Request(HttpMethod.CLEAR, transport, clientId);
						if (hdrs != null)
							req.setHeaders(settings.filterEntries(hdrs.getHeaders()));
						
						prepareRequest(clientId, req, type, name, msg);
						
						// The cast assumes the runner returns a Redirect for this request; any
						// other type fails with ClassCastException.
						Redirect response = (Redirect) RequestRunner.executeWithRetry(settings, req);
						
						if(settings.verify(response, clientId, hdrs)) {
							
							counter = Client.phaseIndex + 93;
							Client.phaseStep = counter % 128;

							// The same Request object is reused and its payload replaced, so the
							// signature is recomputed from the session holder before the retry;
							// the second response is returned without calling verify again.
							prepareRequest(clientId, req, type, name, msg);
							response = (Redirect) RequestRunner.executeWithRetry(settings, req);

							counter = Client.phaseStep + 125;
							Client.phaseIndex = counter % 128;
						}
						
						return response;
					}
				}
			}
		}
		throw new IllegalArgumentException(Client.decodeText(new int[] {}, 48).intern());
	}

	/**
	 * Every payload combines the manager version, a method value, a decoded constant, the service
	 * name and the request's timestamp, then adds the identity with its session-holder hash before
	 * the message fields.
	 */
	private void prepareRequest(byte[] identity, Request request, String type, String name, Content msg) throws ClientException {
		
		RequestBuilder builder =
				new RequestBuilder(TlsSessionManager.getVersion(), HttpMethod.MESSAGE.getValue(),Client.decodeText(new int[] {}, 5).intern(), transport.getServiceName(), request.getTimestamp());
		
		byte[] signature = settings.getSessionHolder().hash(identity);
		builder.addSignature(identity, signature);
		builder.addParams(type, name, msg.body, msg.contentType);
		// Replaces any payload set earlier, which is what lets executeInternal call this again
		// before resending.
		request.setPayload(builder.build());
		
		int counter = Client.phaseStep + 23;
		Client.phaseIndex = counter % 128;
	}

	/**
	 * Needs a non-empty filter and clientId; either one empty throws IllegalArgumentException
	 * before settings is consulted.
	 */
	final Status lookup(byte[] clientId, String filter, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseStep + 47;
		Client.phaseIndex = counter % 128;
		
		if (counter % 2 != 0) {
			ArgCheck.check(Client.decodeText(new int[] {}, 13).intern(), Client.decodeText(new int[] {}, 25).intern());
		} else {
			ArgCheck.check(Client.decodeText(new int[] {}, 14).intern(), Client.decodeText(new int[] {}, 40).intern());
		}
		
		if (!ByteUtils.isEmptyString(filter) && !ByteUtils.isEmpty(clientId)) {

			settings.throwIfClosed();
			settings.checkBytes(clientId);

			// Sent with the SESSION method while prepareLookup writes the LOOKUP method value into
			// the payload.
			Request request = new Request(HttpMethod.SESSION, transport, clientId);
			if (hdrs != null) {
				
				counter = Client.phaseIndex + 33;
				Client.phaseStep = counter % 128;
				
				request.setHeaders(settings.filterEntries(hdrs.getHeaders()));
				if (counter % 2 == 0) {
					((Client) null).hashCode();
				}
			}
			prepareLookup(clientId, request, filter);
			
			// Like the other two paths, a true verify result causes one rebuilt resend whose
			// response replaces the first.
			Status response = (Status) RequestRunner.executeWithRetry(settings, request);

			if(settings.verify(response, clientId, hdrs)) {
				
				counter = Client.phaseStep + 29;
				Client.phaseIndex = counter % 128;
							
				prepareLookup(clientId, request, filter);
				response = (Status) RequestRunner.executeWithRetry(settings, request);
			}

			return response;
		}
		throw new IllegalArgumentException(Client.decodeText(new int[] {}, 48).intern());
	}

	/**
	 * Adds the identity and its session-holder hash, then the filter as a label, and overwrites
	 * the request payload.
	 */
	private void prepareLookup(byte[] identity, Request request, String filter) throws ClientException {
		
		RequestBuilder builder =
				new RequestBuilder(TlsSessionManager.getVersion(), HttpMethod.LOOKUP.getValue(), Client.decodeText(new int[] {}, 5).intern(),transport.getServiceName(), request.getTimestamp());
		
		byte[] tokenSignature = settings.getSessionHolder().hash(identity);
		builder.addSignature(identity, tokenSignature);
		builder.addLabel(filter);
		request.setPayload(builder.build());
		
		int counter = Client.phaseStep + 7;
		Client.phaseIndex = counter % 128;
		if (counter % 2 != 0) {
			int length = ((Object[]) null).length;
		}
	}

	/**
	 * Only clientId is validated here; name and version pass through to the payload unchecked.
	 */
	Session findRecord(byte[] clientId, String name, int version, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseIndex + 15;
		Client.phaseStep = counter % 128;

		if (counter % 2 != 0) {
			ArgCheck.check(Client.decodeText(new int[] {}, 14).intern(), Client.decodeText(new int[] {}, 30).intern());
		} else {
			ArgCheck.check(Client.decodeText(new int[] {}, 17).intern(), Client.decodeText(new int[] {}, 70).intern());
		}
		if (ByteUtils.isEmpty(clientId)) {
			throw new IllegalArgumentException(Client.decodeText(new int[] {}, 48).intern());
		}

		settings.throwIfClosed();
		settings.checkBytes(clientId);

		// Uses the FETCH method for the request and the RECORD method value in the payload.
		Request request = new Request(HttpMethod.FETCH, transport, clientId);
		if (hdrs != null) {
			
			counter = Client.phaseStep + 17;
			Client.phaseIndex = counter % 128;
			
			request.setHeaders(settings.filterEntries(hdrs.getHeaders()));
			
			counter = Client.phaseStep + 45;
			Client.phaseIndex = counter % 128;
		}
		
		prepareRecord(clientId, request, version, name);
		
		// If verify returns true the payload is rebuilt and the request sent a second time, and
		// that response is the one returned.
		Session response = (Session) RequestRunner.executeWithRetry(settings, request);

		if(settings.verify(response, clientId, hdrs)) {
			
			counter = Client.phaseStep + 105;
			Client.phaseIndex = counter % 128;
			
			prepareRecord(clientId, request, version, name);
			response = (Session) RequestRunner.executeWithRetry(settings, request);
			if (counter % 2 != 0) {
				int quotient = 53 / 0;
			}
		}

		counter = Client.phaseStep + 15;
		Client.phaseIndex = counter % 128;
		if (counter % 2 != 0) {
			int length = ((Object[]) null).length;
		}

		return response;
	}

	/**
	 * Unlike the other builders, the record name and version are added before the signature.
	 */
	private void prepareRecord(byte[] identity, Request request, int version, String name) throws ClientException {
		
		RequestBuilder builder =
				new RequestBuilder(TlsSessionManager.getVersion(), HttpMethod.RECORD.getValue(),Client.decodeText(new int[] {}, 5).intern(), transport.getServiceName(), request.getTimestamp());
		
		builder.addRecord(name, version);
		
		byte[] tokenSignature = settings.getSessionHolder().hash(identity);
		builder.addSignature(identity, tokenSignature);
		request.setPayload(builder.build());
		
		int counter = Client.phaseIndex + 35;
		Client.phaseStep = counter % 128;
		if (counter % 2 == 0) {
			((Client) null).hashCode();
		}
	}

	// Decodes an encoded string constant, two ints per four chars
	private static String decodeText(int[] codes, int length) {
		int counter = Client.phaseIndex + 23;
		Client.phaseStep = counter % 128;
		
		char[] buffer = new char[4];
		char[] result = new char[codes.length << 1];
		// Each pair of ints becomes four 16-bit chars, high half first, which cryptBlock processes
		// in place; the result holds twice as many chars as codes has ints, then length trims it.
		// With four ints there are two blocks and eight chars, and a length of 5 keeps the first
		// five. codes needs an even count and length must not exceed the decoded size.
		int[] decoderKeys = keyTable.clone();

		int cursor = 0;
		while (cursor < codes.length) {
			counter = Client.phaseIndex + 81;
			Client.phaseStep = counter % 128;
			
			buffer[0] = (char) (codes[cursor] >> 16);
			buffer[1] = (char) codes[cursor];
			buffer[2] = (char) (codes[cursor + 1] >> 16);
			buffer[3] = (char) codes[cursor + 1];
			BlowfishCipher.cryptBlock(buffer, decoderKeys, false);
			result[cursor << 1] = buffer[0];
			result[(cursor << 1) + 1] = buffer[1];
			result[(cursor << 1) + 2] = buffer[2];
			result[(cursor << 1) + 3] = buffer[3];
			cursor += 2;

			counter = Client.phaseIndex + 17;
			Client.phaseStep = counter % 128;
		}
		return new String(result, 0, length);
	}

	/**
	 * Asynchronous record fetch without headers; the result or error arrives only through the
	 * listener.
	 */
	@Override
	public void sendRequest(byte[] clientId, String name, int version, FetchListener listener){
		
		int counter = Client.phaseIndex + 29;
		Client.phaseStep = counter % 128;
		
		sendRequestWith(clientId, name, version, listener, null);
		if (counter % 2 == 0) {
			((Client) null).hashCode();
		}
		
		counter = Client.phaseStep + 117;
		Client.phaseIndex = counter % 128;
		if (counter % 2 != 0) {
			((Client) null).hashCode();
		}
	}

	/**
	 * Synchronous record fetch without headers; exceptions go straight to the caller.
	 */
	@Override
	public Session receiveResponse(byte[] clientId, String name, int version) throws ClientException {
		
		int counter = Client.phaseStep + 25;
		Client.phaseIndex = counter % 128;
		
		Session response = findRecord(clientId, name, version, null);
		
		counter = Client.phaseIndex + 15;
		Client.phaseStep = counter % 128;
		
		return response;
	}

	/**
	 * Asynchronous message submission with no headers, delegated to sendMessageWith.
	 */
	@Override
	public void sendMessage(byte[] clientId, Content msg, String name, String type, RecordCallback listener) {
		
		int counter = Client.phaseIndex + 1;
		Client.phaseStep = counter % 128;
		
		sendMessageWith(clientId, msg, name, type, listener, null);
		
		counter = Client.phaseStep + 59;
		Client.phaseIndex = counter % 128;
	}

	/**
	 * Synchronous message submission without headers.
	 */
	@Override
	public Redirect queryMessage(byte[] clientId, Content msg, String name, String type) throws ClientException {
		
		int counter = Client.phaseIndex + 115;
		Client.phaseStep = counter % 128;
		
		Redirect response = executeInternal(clientId, msg, name, type, null);
		
		counter = Client.phaseIndex + 21;
		Client.phaseStep = counter % 128;
		
		return response;
	}

	/**
	 * Asynchronous lookup without headers, carried out by an AsyncLookup task.
	 */
	@Override
	public void fetchBatchAck(byte[] id, String lbl, AcknowledgeListener ln){
		
		int counter = Client.phaseIndex + 41;
		Client.phaseStep = counter % 128;
		
		sendBatchWith(id, lbl, ln, null);
		if (counter % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		
		counter = Client.phaseStep + 33;
		Client.phaseIndex = counter % 128;
	}

	/**
	 * Synchronous lookup without headers.
	 */
	@Override
	public Status fetchBatch(byte[] clientId, String filter) throws ClientException {
		
		int counter = Client.phaseIndex + 105;
		Client.phaseStep = counter % 128;
		
		Status response = lookup(clientId, filter, null);
		
		counter = Client.phaseStep + 1;
		Client.phaseIndex = counter % 128;
		
		return response;
	}

	@Override
	public void sendRequestWith(byte[] clientId, String name, int version, FetchListener listener, Headers hdrs) {
		
		int counter = Client.phaseIndex + 59;
		Client.phaseStep = counter % 128;
		if (counter % 2 == 0) {
			((Client) null).hashCode();
		}

		// Only a null listener fails on the caller's thread; all other argument errors are
		// reported later through the listener's onError.
		if (listener == null) {
			throw new IllegalArgumentException(Client.decodeText(new int[] {}, 16).intern());
		}
		settings.getExecutor().execute(new AsyncFetch(this, clientId, name, version, hdrs, listener));
		
		counter = Client.phaseIndex + 65;
		Client.phaseStep = counter % 128;
	}

	@Override
	public Session receiveResponseWith(byte[] clientId, String name, int version, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseStep + 21;
		Client.phaseIndex = counter % 128;

		Session response = findRecord(clientId, name, version, hdrs);
		
		counter = Client.phaseStep + 111;
		Client.phaseIndex = counter % 128;
		
		return response;
	}

	/**
	 * Mirrors sendRequestWith but for messages, using an anonymous task that calls executeInternal
	 * on this instance with the captured arguments.
	 */
	@Override
	public void sendMessageWith(byte[] clientId, Content msg, String name, String type, RecordCallback listener, Headers hdrs) {
		
		int counter = Client.phaseIndex + 5;
		Client.phaseStep = counter % 128;

		if (listener == null) {
			throw new IllegalArgumentException(Client.decodeText(new int[] {}, 16).intern());
		}

		settings.getExecutor().execute(new Runnable() {
			// Static members inside an anonymous class need Java 16 or later; they are shared by
			// every task this method submits.
			private static long xorKey;
			private static int slotIndex;
			private static int step;
			private static byte[] keyBytes;
			private static int seed;

			static {
				initTables();
				slotIndex = 0;
				step = 1;
				xorKey = -8397045954758720154L;
			}
		
			@Override
			public void run() {
				// As in AsyncFetch, only ClientException and IllegalArgumentException are handed
				// to the listener; anything else is rethrown from the executor thread.
				try {
					int runCounter = step + 77;
					slotIndex = runCounter % 128;
					
					try {
						ArgCheck.check(decodeString("").intern(), decodeString("").intern());
						Redirect response = executeInternal(clientId, msg, name, type, hdrs);
						listener.onSuccess(response);
						
						runCounter = step + 21;
						slotIndex = runCounter % 128;
					} catch (ClientException err) {
						String message;
						try {
							message = (String) ClientException.class
									.getMethod(decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
									.invoke(err, (Object[]) null);
						} catch (Throwable failure) {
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
									.getMethod(decodeBytes((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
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
					
					runCounter = step + 105;
					slotIndex = runCounter % 128;
				} catch (Throwable undeclared) {
					throw sneakyThrow(undeclared);
				}
			}

			// First char is the key, the rest is xor-encoded text
			private static String decodeString(String encoded) {
				// Character i of the output is input char i+1 xored with (i+1) times the key char
				// and with the low bits of xorKey; the input must hold at least the key char.
				char[] chars = encoded != null ? encoded.toCharArray() : null;
				char key = chars[0];
				char[] result = new char[chars.length - 1];
				int index = 1;
				while (index < chars.length) {
					int loopCounter = step + 31;
					slotIndex = loopCounter % 128;
					result[index - 1] = (char) (int) (chars[index] ^ index * key ^ xorKey);
					index++;
				}
				String text = new String(result);
				int endCounter = step + 91;
				slotIndex = endCounter % 128;
				return text;
			}

			// Builds a name from the key table by running sums
			private static String decodeBytes(int start, byte base, byte size) {
				// Builds 3*size+10 bytes starting from 2*base+103, each next byte being the
				// previous one plus table[position] minus 7; with all arguments zero that is 10
				// bytes, first 103, reading table[4] through table[12].
				int position = 4 * start + 4;
				int last = 3 * size + 10;
				byte[] table = keyBytes;
				int value = 2 * base + 103;
				int out = -1;
				byte[] result = new byte[last];
				last--;
				int previous = 0;
				int delta = 0;
				boolean emit;
				if (table == null) {
					previous = position;
					delta = value;
					emit = false;
				} else {
					emit = true;
				}
				while (true) {
					if (emit) {
						out++;
						result[out] = (byte) value;
						if (out == last) {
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
				seed = 154;
			}

			// Instance method here, unlike the static versions in the other tasks, but it rethrows
			// any Throwable without a throws clause in the same way.
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
		
		counter = Client.phaseIndex + 29;
		Client.phaseStep = counter % 128;
		if (counter % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	/**
	 * Synchronous message submission with caller-supplied headers, which settings filters before
	 * they are set.
	 */
	@Override
	public Redirect queryMessageWith(byte[] clientId, Content msg, String name, String type, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseStep + 65;
		Client.phaseIndex = counter % 128;

		Redirect response = executeInternal(clientId, msg, name, type, hdrs);
		
		counter = Client.phaseIndex + 71;
		Client.phaseStep = counter % 128;
		if (counter % 2 == 0) {
			((Client) null).hashCode();
		}
		
		return response;
	}

	/**
	 * Rejects a null listener on the caller's thread, then submits an AsyncLookup that runs lookup
	 * and reports back.
	 */
	@Override
	public void sendBatchWith(byte[] id, String lbl, AcknowledgeListener ln, Headers hdrs) {
		
		int counter = Client.phaseIndex + 107;
		Client.phaseStep = counter % 128;
		if (counter % 2 == 0) {
			int quotient = 11 / 0;
		}

		if (ln == null) {
			throw new IllegalArgumentException(Client.decodeText(new int[] {}, 16).intern());
		}
		settings.getExecutor().execute(new AsyncLookup(this, id, lbl, hdrs, ln));
	
		counter = Client.phaseIndex + 65;
		Client.phaseStep = counter % 128;
	}

	/**
	 * Synchronous lookup with caller-supplied headers.
	 */
	@Override
	public Status fetchBatchWith(byte[] clientId, String filter, Headers hdrs) throws ClientException {
		
		int counter = Client.phaseStep + 43;
		Client.phaseIndex = counter % 128;

		Status response = lookup(clientId, filter, hdrs);
		
		counter = Client.phaseStep + 59;
		Client.phaseIndex = counter % 128;
		
		return response;
	}

}
