/*
 * Builds a GUI template from a node that has a child map and a child keyed by the globally unique
 * identifier tag. Each child is added to a builder for the node's type, and
 * GuiTemplate.fromTemplate checks the result again.
 */
package util.emv.handlers;

import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;

import util.cipher2.TeaCipher;
import util.a.y.errors.MismatchException;
import util.a.y.errors.SourcedException;
import util.checksum.PageException;
import util.qr.emv.tags.DataObjectTag;
import util.qr.emv.template.BaseTemplate;
import util.a.y.template.GuiTemplate;
import util.qr.emv.template.SimpleDataObject;
import util.idp.tree.TreeNode;

/**
 * Provides convenience methods for building GUI template objects from nodes.
 */
public class TemplateBuilder {

	/**
	 * These four chars are passed, in this order, to TeaCipher.mixBlock for every two-char block.
	 */
	private static final char FIRST_KEY_CHAR = '\ub2f3';
	private static final char SECOND_KEY_CHAR = '\u3101';
	private static final char THIRD_KEY_CHAR = '\u26a7';
	private static final char FOURTH_KEY_CHAR = '\u2904';

	public static TemplateWithGui buildTemplate (TreeNode node) throws PageException {
		if (node.getChildren() == null) {
			throw new SourcedException(node, decodeString("").intern());
		}
		if ((TreeNode) node.getChildren().get(DataObjectTag.GLOBALLY_UNIQUE_IDENTIFIER.getId()) == null) {
			throw new MismatchException(DataObjectTag.GLOBALLY_UNIQUE_IDENTIFIER, node.getType());
		}
		BaseTemplate.Builder builder = BaseTemplate.instance().builder(node.getType());
		// Unlike the list handler, this does not build nested templates, and every child becomes a
		// simple data object.
		for (TreeNode child : node.getChildren().values()) {
			builder.add(new SimpleDataObject(child.getType(), child.getName()));
		}
		return GuiTemplate.fromTemplate(builder.build());
	}

	// Deciphers the input two chars at a time; the first result char holds the length of the text.
	private static String decodeString(String input) {
		char[] chars;
        if (input != null) {
            chars = input.toCharArray();
        } else {
            chars = (char[]) null;
        }
        char[] buffer = new char[chars.length];
        char[] s = new char[2];
        
        // The input is read in two-char blocks, so its length must be even.
        for (int o = 0; o < chars.length; o += 2) {
            s[0] = chars[o];
            s[1] = chars[o+1];
            TeaCipher.mixBlock(s, FIRST_KEY_CHAR, SECOND_KEY_CHAR, THIRD_KEY_CHAR, FOURTH_KEY_CHAR);
            buffer[o] = s[0];
            buffer[o+1] = s[1];
        }

        // The first decoded char gives the text length. If it decodes to 3, chars 1 to 3 are
        // returned.
        int rlen = buffer[0];
        return new String(buffer, 1, rlen);
     }

}
