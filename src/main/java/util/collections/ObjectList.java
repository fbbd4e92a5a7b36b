/*
 * Keeps a growable list of objects in an array whose first count slots hold the elements in
 * insertion order. Public methods lock on the list, and the private helpers they call read and
 * write the shared array and count under that lock. Growth goes through ensureCapacity,
 * computeCapacity and resize, which copies the live slots into a larger array, while removal
 * shifts later elements left.
 */
package util.collections;

import util.cipher2.BlockMixer;

public class ObjectList<E> {
	
	private Object[] elements;
	
	/**
	 * Number of live elements; slots at count and beyond stay null because remove and clear null
	 * them.
	 */
	private int count;

	private static long maskLong = 0L;
	private static int maskInt = -1810909073;
	private static char maskChar = '\0';

	public ObjectList(){
		this(10);
	}
	
	public ObjectList(int capacity){
		elements = new Object[computeCapacity(capacity)];
	}
	
	public synchronized boolean add(E element){
		// The array grows only when full: at count 10 with length 10, adding asks for 11 and the
		// array becomes 20 slots.
		ensureCapacity(count+1);
		elements[count++] = element;
		return true;
	}
	
	public synchronized void clear(){
		// Slots are nulled so the array drops its references, but its length is kept for reuse.
		for(int i=0; i<count; i++){
			elements[i] = null;
		}
		count = 0;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized E get(int index){
		rangeCheck(index);
		return (E)elementData(index);
	}
	
	public synchronized int indexOf(Object element){
		// A null argument is matched by identity and anything else by the argument's equals, and
		// the first match wins.
		if(element == null){
			for(int i=0; i<count; i++) {
				if(elements[i] == null){
					return i;
				}
			}
		} else {
			for(int i=0; i<count; i++){
				if(element.equals(elements[i])){
					return i;
				}
			}
		}
		return -1;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized E remove(int index){
		rangeCheck(index);
		Object oldValue = elementData(index);
		// Elements after index slide left one place, so removing index 1 of 5 moves 3 elements
		// before the last slot is nulled.
		int numMoved = count - index - 1;
		if(numMoved > 0){
			copyElements(elements, index+1, elements, index, numMoved);
		}
		elements[--count] = null;
		return (E) oldValue;
	}
	
	public synchronized int size(){
		return count;
	}
	
	public synchronized boolean isEmpty(){
		return count == 0;
	}
	
	@SuppressWarnings("unchecked")
	E elementData(int index){
		return (E)elements[index];
	}
	
	public synchronized E[] toArray(E[] array){
		// The caller's array must hold exactly count slots, while a null array is passed back as
		// null rather than rejected.
		if(array == null){
			return null;
		}else if(array.length != count){
			throw new IllegalArgumentException();
		}
		copyElements(elements, 0, array, 0, array.length);
		return array;
	}
	
	private void copyElements(Object src, int srcPos, Object dst, int dstPos, int length){
		Object[] oSrc = (Object[])src;
		Object[] oDst = (Object[])dst;
		for(int i=0; i<length; i++){
			oDst[dstPos+i] = oSrc[srcPos+i];
		}
	}
	
	private void ensureCapacity(int minCapacity){
		if(minCapacity - elements.length > 0){
			resize(computeCapacity(minCapacity), elements.length);
		}
	}

	private void resize(int newcapacity, int copycount){
		Object[] newelements = new Object[newcapacity];
		copyElements(elements, 0, newelements, 0, copycount);
		elements = newelements;
	}
	
	private int computeCapacity(int mincapacity){
		if(mincapacity < 0){
			throw new IllegalArgumentException(decodeString(0, "", '\u4ae3', "", "\0\0\0\0").intern() + mincapacity);
		}
		// The result rounds up to a multiple of 10 with a floor of 10, so 23 gives 30 and 0 gives
		// 10.
		int result = 10;
		while(result < mincapacity){
			result += 10;
		}
		return result;
	}
	
	private String outOfBoundsMessage(int index){
		return decodeString(963625467, "", '\0', "", "\0\0\0\0").intern() + index
				+ decodeString(0, "", '\0', "", "\0\0\0\0").intern() + count;
	}
	
	private void rangeCheck(int index){
		// Only indexes at or past count are rejected here.
		if(index >= count){
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
	}

	// Decodes an embedded string: two key states are seeded from keyA/keyB, stepped per character and xored into data.
	private static String decodeString(int shift, String keyA, char mask, String data, String keyB){
		char[] keyBChars = keyB != null ? keyB.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		char[] keyAChars = keyA != null ? keyA.toCharArray() : null;
		char[] stateA = keyAChars.clone();
		char[] stateB = keyBChars.clone();
		stateA[0] ^= mask;
		stateB[2] += (char)shift;
		int length = dataChars.length;
		char[] result = new char[length];
		for(int i=0; i<length; i++){
			BlockMixer.mix(stateA, stateB, i);
			result[i] = (char)(int)(dataChars[i] ^ stateA[(i + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
		}
		return new String(result);
	}
}
