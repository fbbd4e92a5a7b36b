/*
 * Decodes fixed bit ranges of a block into named slots. Each Slot holds a start bit and a width,
 * reads its raw number from a BitVector in resolve, and checks it against a table built by
 * position from the constructor's values array. Subclasses supply how a stream is opened, blocks
 * are found, and slots are sought and counted. Most Slot methods rewrite the static opCounter and
 * stepCounter, and getCursor rewrites counter from seed, so every call changes state shared by all
 * instances. Report and error text is built at run time by unscramble.
 */
package util.bits;

import java.util.Hashtable;
import util.strings.AccessChecks;
import util.error.DecodeException;

/**
 * Base for blocks made of slots, each read from a bit range and checked
 * against a table of allowed values.
 */
abstract class Index {

    /**
     * Starts at -1 and is returned by getCursor; no code in this class assigns it, so subclasses
     * own its updates.
     */
    protected int cursor = -1;

	/**
	 * Rewritten on each getCursor call from seed, which this class only reads.
	 */
	private static int counter = 0;

	private static int seed = 1;

    /**
     * Returns cursor; the arithmetic around the read only rewrites counter, and both switch arms
     * return the same saved result.
     */
    public int getCursor() {
		int mod = 2 % 2;
		int s = seed;
		int x = s ^ ~69;
		int y = (s & 0x45) - ( ~ ( - ( ( -  ( -  ( -  ( -  (s ^ 0x45 | s & 0x45) ) ) ) ) ) ) ) -1;
		counter = y % 128;
		if (y % 2 != 0) {}

	int result = cursor;
	int s2 = seed;
	int k = -67;
	int z = ((s2 | -k) <<1) - (s2 ^ -k);
	counter = z % 128;
	switch (z % 2 == 0 ? 3 : 5) {
	case 5:break;
	default:return result;	}
	return result;	}

    protected abstract int count();

	public abstract void open(BitVector stream, boolean pinned)
		throws DecodeException;

    public abstract BitVector find(BitVector block) throws DecodeException;

    public abstract int lookupName(String slotName);

    protected abstract void seek(int slotNumber) throws DecodeException;

    /**
     * Inner, non-static class, so each Slot needs an enclosing Index instance.
     */
    public class Slot {

		protected String name;
		/**
		 * Stays -1 until resolve or setValue stores a number.
		 */
		private int value = -1;
		/**
		 * Maps position i to values[i]; checkKey looks up either its keys or its values depending
		 * on the check.
		 */
		protected Hashtable<Integer , Integer> items;

        private int limit = -1;

        protected int start, size;

        private static char[] keyChars = { };
        private static long keyMask = -7069159167179213818L;
        /**
         * Static, so these counters are shared by every Slot, and calls on one slot change the
         * branch chosen in calls on another.
         */
        private static int opCounter = 0;
        private static int stepCounter = 1;

        // Constructor
        public Slot(int start, int size, String name, int limit, int[] values) {
        
            this.start = start;
            this.size = size;
            this.name = name;
            this.limit = limit;
            this.items = new Hashtable<Integer, Integer>();
            // A null values array leaves items empty, so every later checkKey throws
            // DecodeException and every itemAt call fails.
            if (values != null) {
                for (int i1 = 0; i1 < values.length; i1++) {

					// For values {4, 7} the table becomes {0→4, 1→7}.
					items.put(i1, values[i1]);
                }
            }
        }
  
        void reportState() {
		int mod = 2 % 2;
		// The message joins name, start, size and value with text pieces from unscramble; going
		// through getStart also rewrites opCounter.
		AccessChecks.guardClassLoad(false, getClass(), name
				+ unscramble(5, '\0', 0).intern() + getStart() + unscramble(6, '\u2c6d', 5).intern()
				+ size + unscramble(5, '\0', 11).intern() + value);
				int s = opCounter;
				int k = - (0x3f & ~-1 | ~0 & ~63);
				int t = ((s | k) << 1) - (s ^ k) - ~ - 1-1;
				stepCounter = t % 128;
				switch (t % 2 == 0 ? 1 : 0) {
				case 1:
					try {
						int length = ((Object[]) null).length;
						return;
					} catch (Throwable e) {
						throw e;
					}
				default:
					return;
				}
		}

        public int getStart() {
            int mod = 2 % 2;
        int s = stepCounter;
	int x = s ^ ~107;
	int t = (~( s &0x6b)&( s | 0x6b)) + ((s & 0x6b)<<1);
	opCounter = t % 128;
	int the_start = 0;    
	switch (t % 2 != 0 ? 0 : 1) {
	case 1:
		the_start = start;
		break;
	default:
		the_start = start;
		try {
			int length = ((Object[]) null).length;
			break;
		} catch (Throwable e) {
			throw e;
		}
	}

			return the_start;	}

    
        public void resolve(BitVector controlBlock) throws DecodeException {
        	
            int mod = 2 % 2;
		int s0 = opCounter;
		int k0 = 0x55 & ~-1 | ~0 & ~85;
		int t0 = (s0 & -k0) + (s0 | -k0) - ~-1 - 1;
		stepCounter = t0 % 128;
		if (t0 % 2 == 0) {}
            // The raw number replaces value before validation, so a failed check still leaves the
            // new value stored.
            value = controlBlock.scanBits(start, size);
            // Weak check: the number read must be a position in items, so a three-entry values
            // array accepts only 0, 1 and 2.
            checkKey(value, false);	
		int s = stepCounter;
		int k = -89;
		int u = (s | -k) << 1;
		int m = -k;
		int n = ~(s & m) & (s | m);
		int w = ((u | -n) << 1)-(u ^ -n);
		opCounter = w % 128;
		switch (w % 2 != 0 ? 10 : 97) {
		case 97:
			return;
		default:try {
				((Slot) null).superHashCode();
			return;
		} catch (Throwable e) {
			throw e;
		}	}

		}
    

        /**
         * Returns the last resolved or set number, or -1 if neither has run.
         */
        public int getValue () {

		int mod = 2 % 2;
			int s = stepCounter;
			int x = s ^ ~43;
			int a = s & 0x2b;
			int b = s ^ 0x2b | (s & 0x2b);
			int t = (a ^ b) + ((a & b) <<1);
			opCounter = t % 128;
			if (t % 2 != 0) {}
			int result = value;
			int s2 = opCounter;
			int k = -125;
			int nk = -k;
			int m = (s2 & ~nk)|(nk& ~s2);
			int p = - ((s2 & -k) << 1);
			int q = ((m | -p) << 1) - (m ^ -p);
			stepCounter = q % 128;
			if (q % 2 == 0) {}
	
			return result;
        }

        /**
         * Stores n without calling checkKey, so unlike resolve it accepts any number.
         */
        public void setValue (final int n) {
            int mod = 2 % 2;
            	
		int s = stepCounter - ~-~-(-3) - 1;
		int neg = -1;
			int t = ((s & neg) + (s | neg));
			opCounter = t % 128;
			if (t % 2 != 0) {}

			this.value = n;
	int s2 = opCounter;
	int u = ((s2 ^  0x67| (s2 & 0x67))<<1) - ~-(s2 & ~103 |(0x67 & ~s2)) - 1;
	stepCounter = u % 128;
	switch (u % 2 == 0 ? 0 : 1) {
	case 1:
		return;
	default:
		try {
			((Slot) null).superHashCode();
			return;
		} catch (Throwable e) {
			throw e;
		}
	}
	}


        /**
         * With the table {0→4, 1→7}, a weak check passes key 1 and rejects key 4, while a strong
         * check passes key 4 and rejects key 1; a failure throws DecodeException with code 2.
         */
        public void checkKey (final int key, final boolean strongCheck) throws DecodeException {

		int mod = 2 % 2;
			int s = stepCounter;
			int x = s ^ ~77;
			int t = (s & 0x4d)- ~(s ^ 0x4d | s & 0x4d) - 1;
			opCounter = t % 128;
			checked: {
				strong: {
					switch (t % 2 != 0 ? 0 : 1) {
					case 1:
						switch (strongCheck ? 27 : 4) {
						case 4:
							break;
						default:
							break strong;
						}
						break;
					default: {
						int pick;
						try {
							int length = ((Object[]) null).length;
							pick = strongCheck ? 0 : 1;
						} catch (Throwable e) {
							throw e;
						}
						switch (pick) {
						case 1:
							break;
						default:
							break strong;
						}
						break;
					}
					}
					// Weak check: the key must be a known position
					if (!items.containsKey(key)) {
						// The message ends with the slot name so the failing slot can be
						// identified.
						throw new DecodeException(2,
								unscramble(48, (char) 57494, 80).intern()
										+ name);
					}
					break checked;
				}
				// Strong check: the key must be one of the stored values
				int s3 = stepCounter;
				int a = s3 ^ 0x2b;
				int b = - ((s3 & 0x2b) << 1);
				int c = (a ^ -b) + ((a & -b) << 1);
				opCounter = c % 128;
				if (c % 2 != 0) {}
				// Hashtable.contains searches the stored values, not the position keys.
				if (!items.contains(key)) {
					throw new DecodeException(2,
							unscramble(15, (char) 64165,
									16).intern() + key + unscramble(49, (char) 0, 31).intern() + name);
				}
			}

	int s4 = opCounter;
	int k = - (~(0x4b&~0) & (0x4b | 0xffffffff));
	int u = ((s4 ^ k) +((s4 & k)<<1)) - 1;
	stepCounter = u % 128;
	if (u % 2 == 0) {}

	}

        protected int itemAt (final int i) {
		int mod = 2 % 2;
		int s = opCounter;
		int neg = -111;
			int a = s ^ -neg;
			int nn = - neg;
			int b = s ^ ~nn;
			int c = (s & nn) << 1; int t = ((a ^ c) + ((a & c) << 1));
			stepCounter = t % 128;
			if (t % 2 == 0) {}

			// i must be a key in items; otherwise get returns null and intValue throws
			// NullPointerException.
			int intValue = items.get(i).intValue();
	int s2 = stepCounter;
	int u = ((s2 | 0x57)<<1) - (s2 ^ 0x57);
	opCounter = u % 128;
	switch (u % 2 != 0 ? 0 : 1) {
	case 1:
		return intValue;
	default:
	try {
		int i11 = 77/0;
		return intValue;
	}catch(Throwable e)
	{
		throw e;
	}
	}
	}

        /**
         * Returns the limit given to the constructor; nothing in this class enforces it.
         */
        public int getLimit () {

		int mod = 2 % 2;
		int s = stepCounter + 107;
			opCounter = s % 128;
			if (s % 2 != 0) {}

			int s6 = limit;

			int t = stepCounter - ~97  -1;
			opCounter = t % 128;
			switch (t % 2 != 0 ? 47 : 5) {
			case 5:
				return s6;
			default:
				try {
					int length = ((Object[]) null).length;
					return s6;
				} catch (Throwable e) {
					throw e;
				}
			}
        }

        public String getName () {

            int mod = 2 % 2;
		int s = stepCounter;
	int x = - 39;
	int nx = -x;
	int a = s ^ ~nx;
int b =  (s & nx);
int nx2 = -x;
int c =  - ( (s ^ nx2) | (s & nx2));
int t =  (b & -c)+ (b | -c);
opCounter = t % 128;
String v_name;
					switch (t % 2 != 0 ? 1 : 0) {
					case 1:
				v_name = name;
				try {
				int length = ((Object[]) null).length;
				break;
			} catch (Throwable e) {
				throw e;
			}
					default:v_name = name;
					break;
					}

			return v_name;							
        }
        
        // Internal support
		static private String unscramble(int n, char keyChar,
				int unscrambleOffset) {
			int mod = 2 % 2;
			int t = opCounter + 3;
			stepCounter = t % 128;
			if (t % 2 == 0) {
			}
			// When opCounter + 45 is odd, character count is keyChars[unscrambleOffset + count]
			// XOR count * keyMask XOR keyChar; callers intern the result.
			char[] chars = new char[n];
			int count = 0;
			mod = 2 % 2;
			for (; count < n;) {
				t = opCounter + 45;
				stepCounter = t % 128;
				switch (t % 2 == 0 ? 67 : 4) {
				case 67:
					chars[count] = (char) (keyChars[unscrambleOffset * count]
							* (count / keyMask) ^ keyChar);
					count = count + 105;
					break;
				default:
					chars[count] = (char) (keyChars[unscrambleOffset + count]
							^ count * keyMask ^ keyChar);

					count++;
				}
			}
			return new String(chars);
		}

        /**
         * Gives the identity hash from Object, bypassing any hashCode override in Slot.
         */
        private int superHashCode() {
            return super.hashCode();
        }

    }

}
