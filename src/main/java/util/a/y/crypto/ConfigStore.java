/*
 * Holds one configuration record: a name and a title seeded from decoded strings, an optional
 * value, a string-to-string parameter table and a list of key/SecureString pairs. Fixed strings
 * come from decodeString, which xors a slice of a static char table with a static key, the slice
 * chosen by a length, a mask and an offset. Every accessor steps the two static counters opIndex
 * and opCounter, each update being a sum taken modulo 128, and the parity of the new value picks
 * which of two code paths runs. The counters are shared by every instance and every call, so the
 * path taken depends on the whole earlier call order. Parameters are added or removed through
 * putParam, which creates the table on first use, and are read through getParam, which returns
 * null whenever a lookup cannot succeed.
 */
package util.a.y.crypto;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Hashtable;
import java.util.List;

import util.app.sdk.common.Logger;

class ConfigStore {

	/**
	 * Set from a decoded, interned string in the constructor, then replaced as given by setName,
	 * which accepts null.
	 */
	private String name;

	/**
	 * Protected, unlike the other fields. It is seeded like name and replaced by setTitle, which
	 * first passes the new value to Logger.log.
	 */
	protected String title;

	/**
	 * Starts null and stays null until setValue is called.
	 */
	private String value;

	/**
	 * Starts null until putParam is called with a non-empty key. Hashtable rejects null keys and
	 * values, which is why putParam turns a null value into a removal instead of a put.
	 */
	private Hashtable<String, String> params;

	/**
	 * Stored and returned as the same list reference; nothing in this class reads or changes its
	 * contents.
	 */
	private List<Pair<String, SecureString>> entries;

	// Source table and key for decodeString
	private static char[] encodedChars;

	/**
	 * Multiplied by each char's position inside decodeString, so the same table char decodes
	 * differently at different positions.
	 */
	private static long decodeKey;

	// Counters stepped on every call; their parity picks the branch taken
	private static int opIndex = 0;

	/**
	 * Starts at 1 while opIndex starts at 0. Each update adds a positive constant before taking
	 * the remainder, so both counters stay within 0 to 127.
	 */
	private static int opCounter = 1;

	static {
		// Runs once at class load, before any constructor call reaches decodeString, so the key
		// and the table are set before the first decode.
		decodeKey = 3351655001248968723L;
		encodedChars = new char[]{};
	}

	/**
	 * Seeds name and title from two adjacent slices of the table: 3 chars from offset 0, then 7
	 * chars from offset 3. Calling intern makes equal decoded strings share one instance.
	 */
	ConfigStore() {
		this.name = decodeString(3, (char) 63605, 0).intern();
		this.title = decodeString(7, (char) 56698, 3).intern();
		// The other three fields start null, so getValue, getParams, getEntries and getParam all
		// return null on a fresh store.
		this.value = null;
		this.params = null;
		this.entries = null;
	}

	public String getName() {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -(-25);
		// Folds to opCounter + 25: the inner term is ~25 = -26, which negated and inverted gives
		// -27, and ~-1 is 0. With opCounter at 1 this gives 26, which is even and selects case 0.
		int i4 = i2 - ~-(~(i3 & ~0) & (i3 | 0xffffffff)) - 1 - ~-1 - 1;
		opIndex = i4 % 128;
		String result;
		switch (i4 % 2 != 0 ? 1 : 0) {
			case 0:
				result = this.name;
				break;
			default:
				result = this.name;
				try {
					int length = ((Object[]) null).length;
					break;
				} catch (Throwable th) {
					throw th;
				}
		}
		int i5 = opCounter;
		int i6 = -109;
		int i7 = -i6;
		int i8 = ~(i5 & i7) & (i5 | i7);
		int i9 = -i6;
		int i10 = i5 ^ ~i9;
		int i11 = (i5 & i9) << 1;
		// Equals (opCounter xor 109) + ((opCounter and 109) << 1), which is opCounter + 109. From
		// the value 1 that is 110, even again, so case 0 is taken.
		int i12 = ((i8 | i11) << 1) - (i8 ^ i11);
		opIndex = i12 % 128;
		switch (i12 % 2 != 0 ? 1 : 0) {
			case 0:
				return result;
			default:
				try {
					int i13 = 18 / 0;
					return result;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	public void setName(String name) {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -27;
		int i4 = i2 & -i3;
		int i5 = -(i2 | -i3);
		// Reduces to opCounter + 27, because (a and b) + (a or b) equals a + b.
		int i6 = (i4 ^ -i5) + ((i4 & -i5) << 1);
		opIndex = i6 % 128;
		if (i6 % 2 != 0) {}
		this.name = name;
		// Chains off the opIndex just written: from opCounter 1, opIndex becomes 28 and opCounter
		// then becomes 91.
		int i7 = opIndex + 63;
		opCounter = i7 % 128;
		if (i7 % 2 == 0) {}
	}

	public String getSuffix() {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -81;
		int i4 = -i3;
		int i5 = ~(i2 & i4) & (i2 | i4);
		int i6 = -i3;
		int i7 = i2 ^ ~i6;
		int i8 = (i2 & i6) << 1;
		// Sums to opCounter + 81.
		int i9 = (i5 & i8) + (i5 | i8);
		opIndex = i9 % 128;
		if (i9 % 2 != 0) {}
		// Decodes 35 chars from offset 10 whatever the parity was, so this string does not depend
		// on the counters.
		String intern = decodeString(35, (char) 0, 10).intern();
		int i10 = opIndex;
		int i11 = -87;
		int i12 = -i11;
		int i13 = -i11;
		int i14 = i10 ^ ~i13;
		// The first operand is opIndex xor 87 and the second the doubled carries, so the sum is
		// opIndex + 87, stored into opCounter.
		int i15 = (i10 & ~i12 | i12 & ~i10) + ((i10 & i13) << 1);
		opCounter = i15 % 128;
		switch (i15 % 2 == 0 ? 31 : 92) {
			case 92:
				return intern;
			default:
				try {
					int i16 = 72 / 0;
					return intern;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	public String getPrefix() {
		int i = 2 % 2;
		int i2 = opIndex;
		int i3 = -51;
		int i4 = -i3;
		int i5 = (i2 ^ i4 | i2 & i4) << 1;
		int i6 = -i3;
		int i7 = i2 & ~i6 | i6 & ~i2;
		// Works out to opIndex + 51, since 2(a or b) minus (a xor b) is a + b. From opIndex 0 that
		// is 51, which is odd, so case 0 decodes 36 chars from offset 45. An even sum decodes 38
		// chars from offset 103 instead, so the string returned depends on the earlier call
		// history.
		int i8 = (i5 ^ -i7) + ((i5 & -i7) << 1);
		opCounter = i8 % 128;
		String intern;
		switch (i8 % 2 == 0 ? 1 : 0) {
			case 0:
				intern = decodeString(36, (char) 20788, 45).intern();
				break;
			default:
				intern = decodeString(38, (char) 20788, 103).intern();
				break;
		}
		int i9 = opIndex;
		int i10 = -(-59);
		// The inner term folds to ~59 = -60, so this is opIndex + 60; the next line subtracts 1,
		// leaving opIndex + 59.
		int i11 = i9 - ~-(i10 & ~-1 | ~0 & ~i10) - 1;
		int i12 = -1;
		int i13 = ((i11 | i12) << 1) - (i11 ^ i12);
		opCounter = i13 % 128;
		if (i13 % 2 == 0) {}
		return intern;
	}

	public String getSeparator() {
		int i = 2 % 2;
		int i2 = opIndex;
		int i3 = -73;
		// Gives opIndex + 73. An even sum decodes 117 chars from offset 105; an odd sum decodes 33
		// chars from offset 81.
		int i4 = (i2 & -i3) + (i2 | -i3);
		opCounter = i4 % 128;
		String intern;
		switch (i4 % 2 == 0 ? 1 : 0) {
			case 1:
				intern = decodeString(117, (char) 44875, 105).intern();
				break;
			default:
				intern = decodeString(33, (char) 44875, 81).intern();
				break;
		}
		int i5 = opCounter;
		int i6 = -83;
		int i7 = -i6;
		int i8 = i5 ^ ~i7;
		int i9 = i5 & i7;
		int i10 = -i6;
		int i11 = i5 ^ i10 | i5 & i10;
		// i9 is opCounter and 83 and i11 is opCounter or 83, and their sum is opCounter + 83.
		int i12 = (i9 & i11) + (i9 | i11);
		opIndex = i12 % 128;
		if (i12 % 2 != 0) {}
		return intern;
	}

	public String getTag() {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -103;
		int i4 = i2 & -i3;
		int i5 = -i3;
		int i6 = i2 ^ i5 | i2 & i5;
		// Gives opCounter + 103; the decode below is the same on either parity.
		int i7 = (i4 ^ i6) + ((i4 & i6) << 1);
		opIndex = i7 % 128;
		if (i7 % 2 != 0) {}
		String intern = decodeString(34, (char) 10417, 114).intern();
		int i8 = opCounter;
		int i9 = -61;
		int i10 = -i9;
		int i11 = i8 ^ ~i10;
		int i12 = i8 & i10;
		int i13 = i8 | -i9;
		// Gives opCounter + 61, which overwrites the opIndex set above.
		int i14 = ((i12 | i13) << 1) - (i12 ^ i13);
		opIndex = i14 % 128;
		if (i14 % 2 != 0) {}
		return intern;
	}

	public String getScheme() {
		int i = 2 % 2;
		int i2 = opIndex;
		// The ~-x - 1 pattern subtracts x, so this is 2(opIndex or 53) minus (opIndex xor 53),
		// that is opIndex + 53. Odd sums decode 27 chars from offset 148; even sums decode 30
		// chars from offset 7465.
		int i3 = ((i2 ^ 0x35 | i2 & 0x35) << 1) - ~-(i2 & ~53 | 0x35 & ~i2) - 1;
		opCounter = i3 % 128;
		String intern;
		switch (i3 % 2 == 0 ? 0 : 1) {
			case 1:
				intern = decodeString(27, (char) 62183, 148).intern();
				break;
			default:
				intern = decodeString(30, (char) 62183, 7465).intern();
				break;
		}
		int i4 = opCounter;
		int i5 = -19;
		// Stores opCounter + 19 into opIndex.
		int i6 = ((i4 | -i5) << 1) - (i4 ^ -i5);
		opIndex = i6 % 128;
		switch (i6 % 2 != 0 ? 50 : 64) {
			case 64:
				return intern;
			default:
				try {
					int length = ((Object[]) null).length;
					return intern;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	public String getLabel() {
		int i = 2 % 2;
		int i2 = opIndex + 25;
		opCounter = i2 % 128;
		if (i2 % 2 == 0) {}
		String intern = decodeString(41, (char) 0, 175).intern();
		int i3 = opIndex;
		// Also read from opIndex, so opIndex + 93 replaces the opIndex + 25 stored above.
		int i4 = (i3 ^ 0x5d) + ((i3 & 0x5d) << 1);
		opCounter = i4 % 128;
		if (i4 % 2 == 0) {}
		return intern;
	}

	public String getKind() {
		int i = 2 % 2;
		int i2 = opCounter;
		// Gives opCounter + 31. An odd sum decodes 66 chars from offset 17216; an even sum decodes
		// 28 chars from offset 216.
		int i3 = (i2 ^ 0x1f) + ((i2 & 0x1f) << 1);
		opIndex = i3 % 128;
		String intern;
		switch (i3 % 2 != 0 ? 1 : 0) {
			case 1:
				intern = decodeString(66, (char) 0, 17216).intern();
				break;
			default:
				intern = decodeString(28, (char) 0, 216).intern();
				break;
		}
		int i4 = opCounter;
		int i5 = -95;
		int i6 = (i4 | -i5) << 1;
		int i7 = -i5;
		int i8 = ~(i4 & i7) & (i4 | i7);
		// With i6 = 2(a or 95) and i8 = a xor 95, this is i6 - i8, which is opCounter + 95.
		int i9 = ((i6 | -i8) << 1) - (i6 ^ -i8);
		opIndex = i9 % 128;
		if (i9 % 2 != 0) {}
		return intern;
	}

	public String getTitle() {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -67;
		int i4 = i2 ^ -i3;
		int i5 = -i3;
		int i6 = i2 ^ ~i5;
		int i7 = -((i2 & i5) << 1);
		// -i7 is the doubled carry, so the sum is opCounter + 67.
		int i8 = (i4 ^ -i7) + ((i4 & -i7) << 1);
		opIndex = i8 % 128;
		String result;
		switch (i8 % 2 != 0 ? 43 : 2) {
			case 43:
				result = this.title;
				try {
					int length = ((Object[]) null).length;
					break;
				} catch (Throwable th) {
					throw th;
				}
			default:
				result = this.title;
				break;
		}
		int i9 = opCounter;
		int i10 = -9;
		int i11 = -i10;
		int i12 = -i10;
		// Stores opCounter + 9 into opIndex.
		int i13 = ((i9 ^ i11 | i9 & i11) << 1) - ~-(i9 & ~i12 | i12 & ~i9) - 1;
		opIndex = i13 % 128;
		if (i13 % 2 != 0) {}
		return result;
	}

	public void setTitle(String title) {
		int i = 2 % 2;
		// Logs a decoded 11-char string joined with the new title before the field is replaced. A
		// null title is joined as the text null.
		Logger.log(false, getClass(), decodeString(11, (char) 0, 244).intern() + title);
		this.title = title;
		int i2 = opCounter;
		int i3 = -97;
		int i4 = -i3;
		int i5 = (i2 ^ i4 | i2 & i4) << 1;
		int i6 = -i3;
		int i7 = -(i2 & ~i6 | i6 & ~i2);
		int i8 = (i5 & i7) + (i5 | i7);
		opIndex = i8 % 128;
		if (i8 % 2 != 0) {}
	}

	public String getValue() {
		int i = 2 % 2;
		// ~-~-(-79) folds to -81, so i2 is opIndex + 80, and adding -1 next gives opIndex + 79.
		int i2 = opIndex - ~-~-(-79) - 1;
		int i3 = -1;
		int i4 = (i2 & i3) + (i2 | i3);
		opCounter = i4 % 128;
		if (i4 % 2 == 0) {}
		String result = this.value;
		int i5 = opCounter;
		int i6 = -59;
		// Gives opCounter + 59.
		int i7 = (i5 & -i6) + (i5 | -i6);
		opIndex = i7 % 128;
		switch (i7 % 2 != 0 ? 1 : 0) {
			case 1:
				try {
					((ConfigStore) null).superHashCode();
					return result;
				} catch (Throwable th) {
					throw th;
				}
			default:
				return result;
		}
	}

	public void setValue(String value) {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -93;
		int i4 = -i3;
		// The middle term subtracts back to (x and 93) + (x or 93), which is opCounter + 93.
		int i5 = (i2 & -i3) - ~-(-(i2 ^ i4 | i2 & i4)) - 1;
		opIndex = i5 % 128;
		switch (i5 % 2 != 0 ? 69 : 78) {
			case 69:
				this.value = value;
				try {
					int i6 = 81 / 0;
					break;
				} catch (Throwable th) {
					throw th;
				}
			default:
				this.value = value;
				break;
		}
		int i6 = opIndex;
		// Stores opIndex + 65 into opCounter.
		int i7 = (i6 & 0x41) + (i6 | 0x41);
		opCounter = i7 % 128;
		if (i7 % 2 == 0) {}
	}

	public Hashtable<String, String> getParams() {
		int i = 2 % 2;
		int i2 = opIndex;
		int i3 = ~83;
		// ~83 is -84, so this is opIndex + 84 - 1, that is opIndex + 83.
		int i4 = (i2 ^ -i3) + ((i2 & -i3) << 1) - 1;
		opCounter = i4 % 128;
		Hashtable<String, String> hashtable;
		switch (i4 % 2 == 0 ? 90 : 77) {
			case 90:
				hashtable = this.params;
				try {
					int length = ((Object[]) null).length;
					break;
				} catch (Throwable th) {
					throw th;
				}
			default:
				hashtable = this.params;
				break;
		}
		int i5 = opIndex;
		// Gives opIndex + 17.
		int i6 = (i5 & 0x11) + (i5 | 0x11);
		opCounter = i6 % 128;
		switch (i6 % 2 == 0 ? 1 : 0) {
			case 1:
				try {
					int i7 = 95 / 0;
					return hashtable;
				} catch (Throwable th) {
					throw th;
				}
			default:
				return hashtable;
		}
	}

	public void setParams(Hashtable<String, String> hashtable) {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = -(-81);
		// The bracket folds to ~81 = -82, so i4 is opCounter + 82; the next line subtracts 1 to
		// give opCounter + 81.
		int i4 = i2 - (i3 & ~-1 | ~0 & ~i3);
		int i5 = (i4 ^ -1) + ((i4 & -1) << 1);
		opIndex = i5 % 128;
		switch (i5 % 2 != 0 ? 0 : 1) {
			case 0:
				this.params = hashtable;
				try {
					int i6 = 71 / 0;
					break;
				} catch (Throwable th) {
					throw th;
				}
			default:
				this.params = hashtable;
				break;
		}
		int i6 = opIndex;
		int i7 = -55;
		// Gives opIndex + 55.
		int i8 = (i6 ^ -i7) + ((i6 & -i7) << 1);
		opCounter = i8 % 128;
		switch (i8 % 2 == 0 ? 94 : 63) {
			case 94:
				try {
					((ConfigStore) null).superHashCode();
					return;
				} catch (Throwable th) {
					throw th;
				}
			default:
				return;
		}
	}

	public String getParam(String key) {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = i2 ^ ~71;
		// Stores opCounter + 71 into opIndex.
		int i4 = (i2 & 0x47) + (i2 ^ 0x47 | i2 & 0x47);
		opIndex = i4 % 128;
		lookup: {
			switch (i4 % 2 != 0 ? 51 : 86) {
				case 86:
					switch (key != null ? 11 : 81) {
						case 81:
							// A null key leaves the labeled block and reaches the final return
							// null.
							break lookup;
						default:
							break;
					}
					break;
				default:
					{
						int i5;
						try {
							int i6 = 11 / 0;
							i5 = key != null ? 1 : 0;
						} catch (Throwable th) {
							throw th;
						}
						switch (i5) {
							case 1:
								break;
							default:
								break lookup;
						}
						break;
					}
			}
			int i5 = opCounter;
			int i6 = ~(i5 & 0x47) & (i5 | 0x47);
			int i7 = i5 ^ ~71;
			int i8 = -((i5 & 0x47) << 1);
			int i9 = (i6 & -i8) + (i6 | -i8);
			opIndex = i9 % 128;
			if (i9 % 2 != 0) {}
			// An empty key breaks out here and also falls through to the final return null. This
			// line is only reached once key is known to be non-null.
			switch (key.length() == 0 ? 78 : 82) {
				case 78:
					break;
				default:
					{
						// An absent table skips to the return null below.
						switch (this.params != null ? 43 : 35) {
							case 43:
								{
									int i10 = opCounter - ~23 - 1;
									opIndex = i10 % 128;
									if (i10 % 2 != 0) {}
									// An empty table also ends at that return null, without
									// calling containsKey.
									switch (this.params.size() == 0 ? 0 : 1) {
										case 0:
											break;
										default:
											switch (!this.params.containsKey(key) ? 1 : 0) {
												case 0:
													{
														// Reached only after containsKey returned true.
														// Calling toString on a String returns the same
														// value.
														String found = this.params.get(key).toString();
														int i11 = opIndex;
														int i12 = -(-9);
														int i13 = i12 & ~-1 | ~0 & ~i12;
														// Folds to opIndex + 10 - 1, that is opIndex + 9.
														int i14 = (i11 ^ -i13) + ((i11 & -i13) << 1);
														int i15 = -1;
														int i16 = (i14 & i15) + (i14 | i15);
														opCounter = i16 % 128;
														if (i16 % 2 == 0) {}
														return found;
													}
												default:
													{
														int i11 = opIndex;
														int i12 = -99;
														int i13 = (i11 ^ -i12) + ((i11 & -i12) << 1);
														opCounter = i13 % 128;
														if (i13 % 2 == 0) {}
														int i14 = opCounter + 19;
														opIndex = i14 % 128;
														if (i14 % 2 != 0) {}
														// The key is missing, so this returns null, the same
														// as the other failure exits.
														return null;
													}
											}
									}
									break;
								}
							default:
								break;
						}
						int i10 = opCounter;
						int i11 = -83;
						int i12 = i10 & -i11;
						int i13 = i10 | -i11;
						// Gives opCounter + 83.
						int i14 = (i12 & i13) + (i12 | i13);
						opIndex = i14 % 128;
						if (i14 % 2 != 0) {}
						return null;
					}
			}
		}
		int i5 = opIndex;
		int i6 = -19;
		int i7 = i5 ^ -i6;
		int i8 = -i6;
		int i9 = i5 ^ ~i8;
		int i10 = (i5 & i8) << 1;
		// Gives opIndex + 19; this tail is shared by the null-key and empty-key cases.
		int i11 = (i7 & i10) + (i7 | i10);
		opCounter = i11 % 128;
		switch (i11 % 2 == 0 ? 0 : 1) {
			case 1:
				return null;
			default:
				try {
					int length = ((Object[]) null).length;
					return null;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	/**
	 * Stores value under key, or removes key when value is null. A null or empty key changes no
	 * field and only steps the counters; a valid key creates the table if it does not exist yet.
	 */
	public void putParam(String key, String value) {
		int i = 2 % 2;
		int i2 = opIndex;
		int i3 = ~(i2 & 0x5f) & (i2 | 0x5f);
		int i4 = i2 ^ ~95;
		int i5 = (i2 & 0x5f) << 1;
		// Stores opIndex + 95 into opCounter.
		int i6 = (i3 & i5) + (i3 | i5);
		opCounter = i6 % 128;
		if (i6 % 2 == 0) {}
		store: switch (key != null ? 89 : 16) {
			case 89:
				{
					int i7 = opCounter;
					int i8 = i7 ^ 0x75;
					int i9 = (i7 & 0x75) << 1;
					// Uses 2(a or b) minus (a xor b) again, giving opCounter + 117.
					int i10 = ((i8 | i9) << 1) - (i8 ^ i9);
					opIndex = i10 % 128;
					switch (i10 % 2 != 0 ? 10 : 46) {
						case 10:
							{
								int length = key.length();
								try {
									((ConfigStore) null).superHashCode();
									if (length == 0) {
										break store;
									}
									break;
								} catch (Throwable th) {
									throw th;
								}
							}
						default:
							// An empty key jumps past the whole store block to the trailing
							// counter update and changes no field.
							if (key.length() == 0) {
								break store;
							}
							break;
					}
					// The table is created before the value is checked, so a null value for a key
					// that was never stored still leaves an empty table behind.
					if (this.params == null) {
						this.params = new Hashtable<>();
						int i11 = opIndex - ~13;
						int i12 = -1;
						int i13 = (i11 ^ i12) + ((i11 & i12) << 1);
						opCounter = i13 % 128;
						if (i13 % 2 == 0) {}
						int i14 = 2 % 2;
					}
					switch (value == null ? 48 : 75) {
						case 75:
							break;
						default:
							{
								int i11 = opIndex;
								int i12 = (i11 | 0x19) << 1;
								int i13 = i11 ^ 0x19;
								int i14 = ((i12 | -i13) << 1) - (i12 ^ -i13);
								opCounter = i14 % 128;
								if (i14 % 2 == 0) {}
								// Removal runs only for a null value whose key is present. A
								// present key with a non-null value is overwritten by the put
								// below.
								switch (this.params.containsKey(key) ? 47 : 61) {
									case 61:
										break;
									default:
										{
											int i15 = opIndex;
											int i16 = i15 & 0x31;
											int i17 = i15 ^ 0x31 | i15 & 0x31;
											int i18 = ((i16 | i17) << 1) - (i16 ^ i17);
											opCounter = i18 % 128;
											if (i18 % 2 == 0) {}
											this.params.remove(key);
											int i19 = opCounter;
											int i20 = (i19 | 0xf) << 1;
											int i21 = ~(i19 & 0xf) & (i19 | 0xf);
											int i22 = (i20 ^ -i21) + ((i20 & -i21) << 1);
											opIndex = i22 % 128;
											if (i22 % 2 != 0) {}
											int i23 = 2 % 2;
											break;
										}
								}
								break;
							}
					}
					// Returns before the put, because Hashtable throws NullPointerException on a
					// null value. By this point any old entry for the key has already been
					// removed.
					if (value == null) {
						int i11 = opIndex;
						int i12 = -71;
						int i13 = -i12;
						int i14 = -i12;
						int i15 = ((i11 ^ i13 | i11 & i13) << 1) - (~(i11 & i14) & (i11 | i14));
						opCounter = i15 % 128;
						switch (i15 % 2 == 0 ? 1 : 0) {
							case 0:
								return;
							default:
								try {
									int length = ((Object[]) null).length;
									return;
								} catch (Throwable th) {
									throw th;
								}
						}
					}
					// Replaces any earlier value for the same key, since Hashtable keeps one value
					// per key.
					this.params.put(key, value);
					int i11 = opIndex;
					int i12 = -67;
					int i13 = -i12;
					int i14 = -i12;
					int i15 = ((i11 ^ i13 | i11 & i13) << 1) - (~(i11 & i14) & (i11 | i14));
					opCounter = i15 % 128;
					if (i15 % 2 == 0) {}
					return;
				}
			default:
				break;
		}
		int i7 = opCounter;
		int i8 = -(-123);
		// The bracket is ~123 = -124, so i9 is opCounter + 124; i10 subtracts 1, giving opCounter
		// + 123.
		int i9 = i7 - (~(i8 & ~0) & (i8 | 0xffffffff));
		int i10 = (i9 ^ -1) + ((i9 & -1) << 1);
		opIndex = i10 % 128;
		if (i10 % 2 != 0) {}
	}

	public List<Pair<String, SecureString>> getEntries() {
		int i = 2 % 2;
		int i2 = opCounter;
		int i3 = (i2 ^ 0x71) + ((i2 & 0x71) << 1);
		opIndex = i3 % 128;
		if (i3 % 2 != 0) {}
		List<Pair<String, SecureString>> list = this.entries;
		int i4 = opCounter;
		int i5 = -(~(0x3f & ~0) & (0x3f | 0xffffffff));
		// i5 is 64 and ~-1 is 0, so this is opCounter + 63.
		int i6 = (i4 ^ i5) + ((i4 & i5) << 1) - ~-1 - 1;
		opIndex = i6 % 128;
		switch (i6 % 2 != 0 ? 56 : 94) {
			case 94:
				return list;
			default:
				try {
					((ConfigStore) null).superHashCode();
					return list;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	public void setEntries(List<Pair<String, SecureString>> list) {
		int i = 2 % 2;
		int i2 = opCounter;
		// Adds the xor and the doubled carry of opCounter and 37, which is opCounter + 37.
		int i3 = (i2 & ~37 | 0x25 & ~i2) - ~((i2 & 0x25) << 1) - 1;
		opIndex = i3 % 128;
		if (i3 % 2 != 0) {}
		// Keeps the caller's list itself, so later changes the caller makes to it show through
		// getEntries.
		this.entries = list;
		int i4 = opIndex;
		// Folds to 100, and the -1 applied next gives opIndex + 99.
		int i5 = -(0x63 & ~-1 | ~0 & ~99);
		int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
		int i7 = -1;
		int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
		opCounter = i8 % 128;
		switch (i8 % 2 == 0 ? 0 : 1) {
			case 1:
				return;
			default:
				try {
					((ConfigStore) null).superHashCode();
					return;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	// Decodes length chars of the table starting at offset, xored with the key, the index and the mask
	private static String decodeString(int length, char mask, int offset) {
		int i = 2 % 2;
		// Gives opIndex + 113. Both branches below set up the same buffer, so the result does not
		// depend on parity.
		int i2 = opIndex + 113;
		opCounter = i2 % 128;
		int count;
		char key;
		int start;
		char[] chars;
		int index;
		switch (i2 % 2 == 0 ? 15 : 27) {
			case 27:
				count = length;
				key = mask;
				start = offset;
				// A length of 0 returns an empty string without reading the table; a negative
				// length makes this allocation throw NegativeArraySizeException.
				chars = new char[count];
				index = 0;
				break;
			default:
				count = length;
				key = mask;
				start = offset;
				chars = new char[count];
				index = 0;
				break;
		}
		while (true) {
			switch (index < count ? 38 : 80) {
				case 38:
					{
						// index * decodeKey is a long, so the xor is done in 64 bits and the cast
						// keeps only the low 16 bits. At index 0 the product is 0, so that char is
						// just the table char xor mask. start + index must stay below the table
						// length, so offset + length must not exceed it.
						chars[index] = (char) (int) (encodedChars[start + index] ^ index * decodeKey ^ key);
						index++;
						// Steps opIndex to opCounter + 93 for every char; both branches then
						// continue the loop in the same way.
						int i3 = opCounter + 93;
						opIndex = i3 % 128;
						switch (i3 % 2 != 0 ? 44 : 45) {
							case 44:
								{
									int i4 = 4 % 2;
									continue;
								}
							default:
								{
									int i4 = 2 % 2;
									continue;
								}
						}
					}
				default:
					// Built once every index below count has been filled.
					return new String(chars);
			}
		}
	}

	/**
	 * Returns Object's identity-based hashCode, reached through super, since the class extends
	 * Object directly.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
