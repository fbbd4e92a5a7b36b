/*
 * Holds a generic Java type captured at runtime, together with its raw class and a hash cached
 * once in the constructor. A subclass built through the protected constructor reads the type
 * argument of its own generic superclass, while the two of factories wrap a Type or Class given
 * directly. Equality, hashing and toString all work from the canonical runtime type through
 * GsonTypes. Each method also moves the shared static counters seq and seqNext, which are always
 * kept modulo 128.
 */
package util.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import util.common.internal.types.TypeResolver;
import com.google.gson.internal.GsonTypes;
import util.cipher2.ModularMath;

public class TypeToken<T> {
	/**
	 * Erased class of runtimeType, as given by GsonTypes.getRawType; for List<String> this is
	 * List.
	 */
	final Class<? super T> rawType;
	final Type runtimeType;
	/**
	 * Set once in each constructor from runtimeType.hashCode(), so hashCode returns it without
	 * recomputing.
	 */
	final int hash;
	// State for the branch guards in this class; the guarded null dereferences are never reached.
	private static int seq = 0;
	private static int seqNext = 1;
	/**
	 * Lookup table and grid width used by {@link #decipher} to decode strings held in encoded form.
	 */
	private static char[] charTable = new char[] {};
	/**
	 * Column count of the grid that decipher lays over charTable: char code c sits at row c /
	 * gridWidth and column c % gridWidth.
	 */
	private static char gridWidth = 0x4;

	/**
	 * Only works through a subclass such as new TypeToken<List<String>>() {}, whose generic
	 * superclass carries the type argument that the raw class and hash are then taken from.
	 */
	protected TypeToken() {
		this.runtimeType = captureSuperTypeArgument(this.getClass());
		this.rawType = (Class<? super T>) GsonTypes.getRawType(runtimeType);
		this.hash = this.runtimeType.hashCode();
	}

	/**
	 * The type is resolved and then canonicalized, so tokens built from equal types compare equal.
	 */
	TypeToken(Type entityType) {
		this.runtimeType = GsonTypes.canonicalize(TypeResolver.resolve(entityType));
		this.rawType = (Class<? super T>) GsonTypes.getRawType(runtimeType);
		this.hash = this.runtimeType.hashCode();
	}

	/**
	 * Returns the type argument of the given class's generic superclass.
	 * @param type
	 */
	static Type captureSuperTypeArgument(Class<?> type) {
		int next = seq + 107; seqNext = next % 128;
		Type superClassType = type.getGenericSuperclass();
		if (next % 2 == 0) {((TypeToken<?>) null).superHashCode();}
		// A superclass that is a plain Class means TypeToken was extended without a type argument,
		// so there is nothing to capture and construction fails with a RuntimeException.
		if (superClassType instanceof Class) {
			throw new RuntimeException(decipher((byte) (51), 23, "").intern());
		}
		// Only the first type argument is read; for new TypeToken<Map<K,V>>() {} that is Map<K,V>
		// as a whole.
		Type resolvedType = ((ParameterizedType) superClassType)
				.getActualTypeArguments()[0];
		Type rtnVal = GsonTypes.canonicalize(resolvedType);
		seq = (seqNext + 47) % 128;
		return rtnVal;
	}

	/**
	 * Returns the class cached at construction; nothing is recomputed here.
	 */
	public final Class<? super T> getRawType() {
		int next = seq + 73; seqNext = next % 128;
		Class<? super T> rtnVal = rawType; if (next % 2 == 0) {((TypeToken<?>) null).superHashCode();}
		return rtnVal;
	}

	public final Type getType() {
		seq = (seqNext + 25) % 128;
		Type rtnVal = runtimeType; int next = seqNext + 113; seq = next % 128; if (next % 2 != 0) {int length = ((Object[]) null).length;}
		return rtnVal;
	}

	@Override
	public final int hashCode() {
		int next = seq + 37; seqNext = next % 128;
		int rtnVal = hash; if (next % 2 == 0) {int length = ((Object[]) null).length;}
		next = seqNext + 63; seq = next % 128; if (next % 2 != 0) {((TypeToken<?>) null).superHashCode();}
		return rtnVal;
	}

	/**
	 * Two tokens are equal when their runtime types match under GsonTypes.equals, whichever
	 * constructor built them; any other object, including null, gives false.
	 */
	@Override
	public final boolean equals(Object other) {
		boolean rtnVal = false; seq = (seqNext + 99) % 128;
		if (other instanceof TypeToken) {
			if (GsonTypes.equals(runtimeType, ((TypeToken<?>) other).runtimeType)) {
				seqNext = (seq + 5) % 128; rtnVal = true;
			}
		}
		return rtnVal;
	}

	@Override
	public final String toString() {
		int next = seqNext + 81; seq = next % 128;
		// Renders the canonical runtime type through GsonTypes.typeToString.
		String rtnVal = GsonTypes.typeToString(runtimeType); if (next % 2 != 0) {((TypeToken<?>) null).superHashCode();}
		return rtnVal;
	}

	/**
	 * Wraps any Type; the result is a wildcard token because the type parameter can't be known
	 * statically.
	 */
	public static TypeToken<?> of(Type rawType) {
		TypeToken<?> rtnVal = new TypeToken<Object>(rawType); seq = (seqNext + 111) % 128;
		return rtnVal;
	}

	/**
	 * Class overload keeps the parameter, so of(String.class) gives a TypeToken<String>.
	 */
	public static <T> TypeToken<T> of(Class<T> rawType) {
		TypeToken<T> rtnVal = new TypeToken<T>(rawType);
		int next = seqNext + 59; seq = next % 128; if (next % 2 != 0) {((TypeToken<?>) null).superHashCode();}
		return rtnVal;
	}

	/**
	 * Decodes the first length chars of input, two at a time, into a new string; input must have
	 * at least length chars.
	 */
	private static String decipher(byte base, int length, String input) {
		char[] dataArray = input != null ? input.toCharArray() : null;
		int size = length;
		char[] buf = new char[size];
		// an odd trailing character is only shifted by the base
		if (size % 2 != 0) {
			seq = (seqNext + 113) % 128;
			// After this decrement size is even, so the pair loop below never reaches the trailing
			// char.
			size--;
			buf[size] = (char) (dataArray[size] - base);
			seqNext = (seq + 77) % 128;
		}
		for (int idx = 0; idx < size; idx += 2) {
			int next = seqNext + 49; seq = next % 128;
			char first = dataArray[idx];
			// When next is odd the second index stays idx, so first and second coincide and the
			// pair takes the plain shift branch.
			char second = dataArray[next % 2 != 0 ? idx : idx + 1];
			if (first == second) {
				buf[idx] = (char) (first - base);
				buf[idx + 1] = (char) (second - base);
			} else {
				// other pairs are decoded like a Playfair digraph on a table gridWidth columns wide
				int o1 = ModularMath.divide(first, gridWidth);
				int r1 = ModularMath.remainder(first, gridWidth);
				int o2 = ModularMath.divide(second, gridWidth);
				int r2 = ModularMath.remainder(second, gridWidth);
				// Same column: each char takes the cell one row up, and row 0 wraps to the last
				// row; with width 4, code 1 (row 0, col 1) maps to charTable[3*4+1] =
				// charTable[13].
				if (r1 == r2) {
					buf[idx] = charTable[ModularMath.multiplyAdd(ModularMath.wrapDecrement(o1, gridWidth), r1, gridWidth)];
					buf[idx + 1] = charTable[ModularMath.multiplyAdd(ModularMath.wrapDecrement(o2, gridWidth), r2, gridWidth)];
				} else if (o1 == o2) {
					buf[idx] = charTable[ModularMath.multiplyAdd(o1, ModularMath.wrapDecrement(r1, gridWidth), gridWidth)];
					buf[idx + 1] = charTable[ModularMath.multiplyAdd(o2, ModularMath.wrapDecrement(r2, gridWidth), gridWidth)];
				} else {
					buf[idx] = charTable[ModularMath.multiplyAdd(o1, r2, gridWidth)];
					buf[idx + 1] = charTable[ModularMath.multiplyAdd(o2, r1, gridWidth)];
				}
			}
			seqNext = (seq + 97) % 128;
		}
		return new String(buf);
	}

	/**
	 * Gives Object's identity-based hash, not the cached type hash returned by the override above.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
