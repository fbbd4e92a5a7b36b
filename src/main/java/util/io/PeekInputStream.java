/*
 * Wraps an input stream so that single bytes and exact-length blocks can be read, with
 * EOFException raised when data runs out instead of -1 being returned. A held peeked byte, if set,
 * is served before the source, and a byte count can cap how much is taken from the source.
 */
package util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PeekInputStream extends InputStream {
	
	private InputStream source;
	private Integer peeked;
	// -1 means no limit; otherwise the number of bytes that may still be read from the source
	private int pushback = -1;
	public PeekInputStream(InputStream source) {
		this.source = source;
	}
	
	public byte readByte() throws IOException {
		// The mask keeps the value in 0..255 before narrowing, so 200 comes back as the byte -56.
		byte b = (byte) (read() & 0xff);
		return b;
	}
	
	public byte[] readBytes(int length) throws IOException {
		byte[] buff = new byte[length];
		readFully(buff, 0, length);
		return buff;
	}
	
	public void readFully(byte[] buff, int offset, int length) throws IOException {
		int remaining = length;
		
		while (remaining != 0) {
			// Writes after the bytes already filled: with offset 4, length 10 and 6 remaining, the
			// next chunk starts at index 8.
			int count = read(buff, (offset + length) - remaining, remaining);
			
			if (count == -1) {
				throw new EOFException();
			}
			
			remaining = remaining - count;
		}
	}
	
	@Override
	public int available() throws IOException {
		// Under a cap, the remaining allowance is reported instead of what the source has
		// buffered.
		if (pushback != -1) {
			return pushback;
		}
		return source.available();
	}
	
	@Override
	public int read() throws IOException {
		int c;
		
		if (peeked == null) {
			c = readSource();
		} else {
			// A held byte is returned once and then cleared, so the next call reads the source
			// again.
			c = peeked;
			peeked = null;
		}
		
		if (c == -1) {
			throw new EOFException();
		}
		return c;
	}
		
	private int readSource() throws IOException {
		if (pushback != -1) {
			// limit reached: report end of stream without touching the source
			if (pushback == 0) {
				return -1;
			}
			// Each byte taken from the source counts against the cap.
			pushback = pushback - 1;
		}
		
		int b = source.read();
		return b;
	}
	
	@Override
	public void close() throws IOException {
		source.close();
	}
	
}
