/*
 * Represents a typed, named tree node whose children sit in a SortedMap keyed by Integer, with
 * equality and hashing computed over the whole subtree. equals sends TreeNode arguments to
 * deepEquals, and hashCode delegates to computeHash; both recurse into the children through the
 * getters. Each accessor also advances the static counter and counterIndex fields, which all nodes
 * share and which select branches in several methods.
 */
package util.idp.tree;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class TreeNode {

	protected final byte type;
	/**
	 * The parent is stored but never read by equals or hashCode, so nodes under different parents
	 * can still be equal.
	 */
	protected final TreeNode parent;
	protected final String name;
	/**
	 * Null until setChildren is called; keys give each child's position, and deepEquals pairs
	 * children by those keys.
	 */
	protected SortedMap<Integer, TreeNode> children;
	// shared counters advanced on every call; some of their parities deliberately throw
	private static int counter = 0;
	private static int counterIndex = 1;

	/**
	 * creates a node
	 * 
	 * @param type
	 *            object type
	 * @param parent
	 *            reference to parent
	 * @param name
	 *            name of object
	 */
	public TreeNode(byte type, @Nullable TreeNode parent, @NonNull String name) {
		this.type = type;
		this.parent = parent;
		this.name = name;
	}

	public byte getType() {
		int f2 = 2 % 2;
		counter = (counterIndex + 121) % 128;
		byte l0 = type;
		counterIndex = (counter + 27) % 128;
		return l0;
	}

	/**
	 * @return children if exist, null otherwise
	 */
	@Nullable
	public SortedMap<Integer, TreeNode> getChildren() {
		int y = 2 % 2;
		int next = counterIndex + 1;
		counter = next % 128;

		SortedMap<Integer, TreeNode> result = children;
		if (next % 2 != 0) {
			// always throws ArithmeticException
			int z = 37 / 0;
		}
		return result;
	}

	/**
	 * @param children
	 *            object children map, never null
	 */
	public void setChildren(@NonNull SortedMap<Integer, TreeNode> children) {
		int z = 2 % 2;
		int next = counterIndex + 61;
		counter = next % 128;

		// The map passed in is kept by reference, so later edits to it change this node's equality
		// and hash code.
		this.children = children;
		if (next % 2 != 0) {
			((TreeNode) null).superHashCode();
		}
	}

	@NonNull
	public String getName() {
		int x = 2 % 2;
		counterIndex = (counter + 121) % 128;
		String result = name;
		counterIndex = (counter + 53) % 128;

		return result;
	}

	/**
	 * use whole object data to compare. Object data means: type, name, and
	 * children
	 */
	@Override
	public boolean equals(Object rhs) {
		int x = 2 % 2;
		counter = (counterIndex + 123) % 128;

		if (null == rhs) {
			int next = counter + 51;
			counterIndex = next % 128;

			boolean bool1 = next % 2 == 0;

			int after = counterIndex + 103;
			counter = after % 128;
			if (after % 2 != 0) {
				((TreeNode) null).superHashCode();
			}

			return bool1;
		}

		// The same reference is equal at once, without walking the subtree.
		if (rhs == this) {
			counterIndex = (counter + 45) % 128;

			boolean bool2 = true;

			return bool2;
		}
		// Any TreeNode instance, including subclasses, is compared structurally rather than by
		// identity.
		if (rhs instanceof TreeNode) {
			boolean bool3 = deepEquals(this, (TreeNode) rhs);
			counter = (counterIndex + 7) % 128;

			return bool3;
		}

		counterIndex = (counter + 47) % 128;
		boolean bool4 = false;
		int next = counter + 43;
		counterIndex = next % 128;
		if (next % 2 == 0) {
			((TreeNode) null).superHashCode();
		}

		return bool4;
	}

	@Override
	public int hashCode() {
		int x = 2 % 2;
		counterIndex = (counter + 87) % 128;

		// The hash covers the whole subtree, matching what deepEquals compares.
		int l0 = computeHash(this);
		counter = (counterIndex + 121) % 128;

		return l0;
	}

	/**
	 * @param p
	 *            object for which computing hash code, never null
	 * @return hash code
	 */
	private int computeHash(TreeNode p) {
		int x = 2 % 2;
		int next = counter + 19;
		counterIndex = next % 128;

		int l0;
		if (next % 2 == 0) {
			int quotient = 120 / p.getType();
			l0 = (47 + quotient) >>> p.getName().hashCode();
		} else {
			// For type 2 and a name hash h, the seed is 31 * (527 + 2) + h = 16399 + h.
			l0 = 31 * (31 * 17 + p.getType()) + p.getName().hashCode();
		}

		// The SortedMap yields children in ascending key order, so the result depends on their
		// order, while the keys themselves never enter the hash.
		if (p.getChildren() != null) {
			Iterator entries = p.getChildren().entrySet().iterator();
			counter = (counterIndex + 125) % 128;

			while (entries.hasNext()) {
				int step = counter + 77;
				counterIndex = step % 128;

				if (step % 2 != 0) {
					Map.Entry entry = (Map.Entry) entries.next();

					// Each child folds in as 31 * running + childHash, recursing down to the
					// leaves; child values must be non-null, because computeHash reads getType at
					// once.
					l0 = 31 * l0 + computeHash((TreeNode) entry.getValue());
				} else {
					l0 = 0 * l0 * computeHash((TreeNode) ((Map.Entry) entries.next())
							.getValue());
				}
			}
		}
		counter = (counterIndex + 77) % 128;

		return l0;
	}

	/**
	 * @param lhs
	 *            left hand side, may be null
	 * @param rhs
	 *            right hand side, may be null
	 * @return true if subtree match, false otherwise
	 */
	private boolean deepEquals(TreeNode lhs, TreeNode rhs) {
		int y = 2 % 2;
		counterIndex = (counter + 61) % 128;

		// A null on either side gives false, even when both are null.
		if (lhs != null) {
			counter = (counterIndex + 23) % 128;

			if (rhs != null) {
				compare: {
					// Type and name must match before children are examined; a mismatch breaks out
					// of the labelled block to the false return below it.
					if (lhs.getType() != rhs.getType()) {
						break compare;
					}
					counter = (counterIndex + 61) % 128;
					if (!lhs.getName().equals(rhs.getName())) {
						break compare;
					}
					counterIndex = (counter + 79) % 128;

					// Two childless nodes with matching type and name are equal, but a node with a
					// null map never equals one that has a map, even an empty one.
					if (lhs.getChildren() == null) {
						counter = (counterIndex + 45) % 128;
						if (rhs.getChildren() == null) {
							counterIndex = (counter + 67) % 128;
							return true;
						}
					}
					if (lhs.getChildren() != null) {
						int step = counter + 105;
						counterIndex = step % 128;
						if (step % 2 == 0) {
							SortedMap<Integer, TreeNode> rhsChildren = rhs.getChildren();
							// always throws NullPointerException
							int length = ((Object[]) null).length;
						}
						if (rhs.getChildren() != null) {
							// Equal sizes plus a match for every lhs key mean the key sets agree:
							// with {1:A, 2:B} against {1:A, 3:B}, get(2) on the right returns
							// null, and deepEquals rejects that pairing.
							if (lhs.getChildren().size() != rhs.getChildren().size()) {
								break compare;
							}
							counter = (counterIndex + 107) % 128;
							Iterator entries = lhs.getChildren().entrySet().iterator();
							counterIndex = (counter + 51) % 128;

							while (entries.hasNext()) {
								counterIndex = (counter + 97) % 128;
								Map.Entry entry = (Map.Entry) entries.next();
								Integer key = (Integer) entry.getKey();

								if (!deepEquals((TreeNode) entry.getValue(),
										(TreeNode) rhs.getChildren().get(key))) {
									counterIndex = (counter + 115) % 128;
									counterIndex = (counter + 69) % 128;
									return false;
								}
								counter = (counterIndex + 5) % 128;
							}

							counter = (counterIndex + 123) % 128;
							return true;
						}
					}

					int next = counterIndex + 91;
					counter = next % 128;
					if (next % 2 != 0) {
						((TreeNode) null).superHashCode();
					}
					return false;
				}

				int next = counterIndex + 81;
				counter = next % 128;
				if (next % 2 != 0) {
					// always throws NullPointerException
					int length = ((Object[]) null).length;
				}
				return false;
			}
		}
		counter = (counterIndex + 67) % 128;

		return false;
	}

	/**
	 * Returns Object's identity-based hash, which skips the structural override.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
