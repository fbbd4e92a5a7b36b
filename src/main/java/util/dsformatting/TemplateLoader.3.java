package util.dsformatting;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import java.nio.ByteBuffer;
import java.util.Map;

public class TemplateLoader {

	private Map<String, Primitive> primitives;
	private static char[] decodeTable;

	// fills the decode table from the embedded ISO-8859-1 data
	static void initTable() {
		try {
			seed = 5238777448238024705L;
			char[] table = new char[9858];
			ByteBuffer.wrap("".getBytes("ISO-8859-1"))
					.asCharBuffer().get(table, 0, 9858);
			decodeTable = table;
		} catch (Throwable e) {throw sneakyThrow(e);}
	}
	private static long seed;
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}
	
	private int superHashCode() {
		return super.hashCode();
	}
	
	public static class DecodeException extends RuntimeException {

		/**
		 * creates new decode exception with message
		 * 
		 * @param msg
		 *            String message of this exception
		 */
		protected DecodeException(String msg) { super(msg); }


	}
	
}
