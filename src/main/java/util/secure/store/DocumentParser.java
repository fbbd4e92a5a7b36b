package util.secure.store;

import org.w3c.dom.Document;

import util.error.DecodeException;

public interface DocumentParser {

	/**
	 * Parse a string into a Document.
	 *
	 * @param text	String to parse into a Document.
	 * @return	Document from the String.
	 * @throws DecodeException
	 */
	Document parse(String text) throws DecodeException;

}
