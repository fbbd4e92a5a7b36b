/*
 * Keeps rows of byte-array blobs keyed by a numeric id in one SQLite table, and implements
 * EntryStore on top of SQLiteOpenHelper. The static block fixes the table name and the label/value
 * column list once; SQL fragments, the database name and error messages are built at run time by
 * decodeString from the static character table. Each of read, insert, update, delete and exists
 * opens the database through the helper, runs one statement, turns SQLiteException into
 * IdpStorageException and closes the database in finally, so no connection is held between calls.
 * The id always travels as a separate argument and is never accepted as a key in the data map.
 */
package util.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.idp.storage.api.EntryStore;

public class BlobStore extends SQLiteOpenHelper
implements EntryStore {
	private static final String tableName;
	/**
	 * Label then value; this is the projection for read and exists and the source of
	 * requiredColumns.
	 */
	private static final String[] columns;
	/**
	 * Holds only label and value, not the id; cursorToMap and hasOnlyKnownColumns both check keys
	 * against it.
	 */
	public static final Set<String> requiredColumns;
	/**
	 * decodeString reads consecutive slices of this table by offset; the offsets callers pass line
	 * up end to end, e.g. 0 with length 13, then 13 with length 1, then 14 with length 25.
	 */
	private static char[] keyChars;
	/**
	 * Multiplied by each character's position inside decodeString, so equal table entries at
	 * different positions decode differently.
	 */
	private static long key;
	private static byte[] keyBytes;
	private static int keyOffset;

	static {
		initKeyBytes();
		initKeyChars();
		tableName = Table.ENTRIES.getName();
		columns = new String[] { Columns.LABEL.getName(), Columns.VALUE.getName() };
		requiredColumns = new HashSet<>(Arrays.asList(columns));
	}

	static void initKeyChars() {
		key = -9213490782277667268L;
		keyChars = new char[] {

		};
	}

	static private void initKeyBytes() {
		keyBytes = new byte[] {

		};
		keyOffset = 77;
	}

	// Decodes an obfuscated string from the character table.
	private static String decodeString(int length, char mask, int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// At i = 0 the key term is zero, so the first character is just the table entry XOR
			// mask; the long result is narrowed to its low 16 bits.
			chars[i] = (char) (keyChars[offset + i] ^ i * key ^ mask);
		}
		return new String(chars);
	}
	
	/**
	 * Produces 2 * valSalt + 8 bytes: the first is 2 * valSkip + 104, and each next one is the
	 * previous running total plus bytes[offset] plus 3, with offset starting at 4 - 3 * valOffset.
	 * For example, valSalt = 1, valSkip = 0 and valOffset = 1 give ten bytes starting at 104, with
	 * the first step reading bytes[1].
	 */
	private static String decodeBytes(final int valSalt, final int valOffset, final int valSkip) {
		final byte[] bytes = keyBytes;
		final int valLen = 2 * valSalt + 8;
		int current = 2 * valSkip + 104;
		final byte[] valBuff = new byte[valLen];
		final int end = valLen - 1;
		int offset = 3 - 3 * valOffset;
		int i = 0;
		int prev = 0, pval = 0;
		boolean makeItem;
		if (bytes == null) {
			prev = offset;
			pval = current;
			makeItem = false;
		} else {
			makeItem = true;
		}
		while (true) {
			if (makeItem) {
				offset++;
				// Only the low byte is stored; the running total in current stays a full int.
				valBuff[i] = ((byte) current);
				if (i++ == end) {
					// The hibyte constructor maps each byte to a char in the range 0 to 255.
					return new String(valBuff, 0);
				}
				prev = current;
				pval = bytes[offset];
				makeItem = false;
				continue;
			}
			current = prev + pval + 3;
			makeItem = true;
		}
	}

	/**
	 * Joins decoded fragments with the table name and the ID, LABEL and VALUE column names in that
	 * order. A failure is rethrown unchecked, because onCreate cannot declare IdpStorageException.
	 */
	public void onCreate(SQLiteDatabase db) {
		String query;
		 query = 
			decodeString(13, '\0', 0).intern() +
			tableName +
			decodeString(1, '\0', 13).intern() +
			Columns.ID.getName() +
			decodeString(25, '\0', 14).intern() +
			Columns.LABEL.getName() + 
			decodeString(15, '\u28f2', 39).intern() + 
			Columns.VALUE.getName() + 
			decodeString(15, '\u8d63', 54).intern();

		try {
			db.execSQL(query);
		} catch (SQLiteException sQLiteException) {
			throw 
				new IdpRuntimeException((Throwable)sQLiteException, 
						decodeString(26, '\0', 69).intern());
		}
	}

	/**
	 * The helper is built with version 1, so opening a database stored with a lower version fails
	 * here and one with a higher version fails in onDowngrade.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new IdpRuntimeException(decodeString(30, '\0', 95).intern());
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new IdpRuntimeException(decodeString(32, '\0', 125).intern());
	}

	public BlobStore() {
		// Null factory means the default cursor.
		super(ApplicationContextHolder.getContext(),
				decodeString(13, '\0', 157).intern(),
				null, 1);
	}
	
	@Override
	public Map<String, byte[]> read(long id) throws IdpStorageException {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			Map<String, byte[]> object;
			db = getReadableDatabase();
			// The id is bound as a string argument rather than spliced into the selection.
			c = db.query(tableName, columns,
					Columns.ID.getName() + decodeString(2, '\0', 170).intern(),
					new String[]{ id + "" }, null, null, null, null);
			// A missing id throws instead of returning an empty map; a row whose blobs are both
			// null still returns an empty map.
			if (c != null && c.moveToFirst()) {
				object = cursorToMap(c);
			} else {
				throw new IdpStorageException(decodeString(36, '\0', 172).intern());
			}
			return object;
		} catch (SQLiteException e) {
			throw new IdpStorageException(e,
					decodeString(34, '\u4215', 208).intern());
		} finally {
			if (db != null) db.close();
			if (c != null) c.close();
		}
	}

	@Override
	public void insert(long id, Map<String, byte[]> data)
			throws IdpStorageException {
		
		// Null data is rejected before any database is opened.
		requireNonNull(data, decodeString(23, '\u5fd8', 242).intern());
		if (!hasRequiredColumns(data)) {
			throw new IllegalArgumentException(decodeString(22, '\0', 265).intern());
		}
		 SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues dbContent = toContentValues(data);
			// Put after the copy, so the row's id always comes from the argument;
			// hasRequiredColumns has already refused an id key.
			dbContent.put(Columns.ID.getName(), id);

			long returnCode = db.insert(tableName, null, dbContent);

			// SQLiteDatabase.insert reports a failure as -1 instead of throwing; 0 would be a row
			// id of zero, which is also refused.
			if (returnCode == -1L) {
				throw new IdpStorageException(decodeString(25, '\u8c10', 287).intern());
			} else if (returnCode == 0L) {
				throw new IdpStorageException(decodeString(16, '\uc29c', 312).intern());
			} 
		} catch (SQLiteException e) {
			throw new IdpStorageException(e,
					decodeString(35, '\u5968', 328).intern()); 
		} finally {
			if (db != null) db.close();
		}
	}

	@Override
	public void update(long id, Map<String, byte[]> data) throws IdpStorageException {
		requireNonNull(data, decodeString(23, '\u5fd8', 242).intern());
		// A partial map is allowed, e.g. a map holding only value leaves the stored label
		// unchanged.
		if (!hasOnlyKnownColumns(data)) {
			throw new IllegalArgumentException(decodeString(22, '\0', 265).intern());
		}
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues dbContent = toContentValues(data);
			
			int nbRowsUpdated = db.update(tableName, dbContent,
					Columns.ID.getName() + decodeString(4, '\0', 363).intern(),
					new String[] { id + "" });
			
			if (nbRowsUpdated == -1) {
				throw new IdpStorageException(
						decodeString(27, '\0', 367).intern());
			} else if (nbRowsUpdated == 0) {
				throw new IdpStorageException(
						decodeString(16, '\uc29c', 312).intern());
			} 
		} catch (SQLiteException e) {
			throw new IdpStorageException(
					e, decodeString(35, '\u5968', 328).intern());
		} finally {
			if (db != null) db.close();
		}
	}

	@Override
	public boolean delete(long id) throws IdpStorageException {
		SQLiteDatabase db = null;
		try {
			boolean entryWasDeleted;

			db = getWritableDatabase();

			int nbRowsDeleted = db.delete(tableName, Columns.ID.getName()
					+ decodeString(4, '\0', 363).intern(),
					new String[] { id + "" });
			// Unlike update, no matching row is not an error: delete just returns false.
			if (nbRowsDeleted == -1) {
				throw new IdpStorageException(
						decodeString(27, '\0', 394).intern());
			} else if (nbRowsDeleted == 0) {
				entryWasDeleted = false;
			} else {
				entryWasDeleted = true;
			} 
			return entryWasDeleted;
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, 
					decodeString(35, '\u5968', 328).intern());
		} finally {
			if (db != null) db.close();
		}
	}

	@Override
	public boolean exists(long id) throws IdpStorageException {
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			boolean entryExists;
			db = getReadableDatabase();
			c = db.query(tableName, columns, Columns.ID.getName()
					+ decodeString(2, '\0', 170).intern(),
					new String[] { id + "" }, null, null, null, null);

			// Only the row count matters here; the projected columns are never read.
			if (c.getCount() == 0) {
				entryExists = false;
			} else {
				entryExists = true;
			} 

			return entryExists;
		} catch (SQLiteException e) {
			throw 
				new IdpStorageException(e, 
						decodeString(34, '\u4215', 208).intern());
		} finally {
			if (db != null) db.close();
			if (c != null) c.close();
		}
	}

	/**
	 * Reads only the current row. A null or absent column is left out, so a row with a null label
	 * yields a map holding just the value key.
	 */
	private Map<String, byte[]> cursorToMap(Cursor cursor) {
		Map<String, byte[]> map = new HashMap<String, byte[]>();
		for (Iterator<String> iterator = requiredColumns.iterator(); iterator
				.hasNext();) {
			int index = cursor.getColumnIndex(iterator.next());
			if (index >= 0 && !cursor.isNull(index)) {
				map.put(cursor.getColumnName(index), cursor.getBlob(index));
			}
		}

		return map;
	}

	/**
	 * Copies every entry with no key check; callers validate the map first.
	 */
	private ContentValues toContentValues(Map<String, byte[]> data) {
		ContentValues dbContent = new ContentValues();
		for (Iterator<Map.Entry<String, byte[]>> iterator = data.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, byte[]> entry = iterator.next();
			dbContent.put(entry.getKey(), entry.getValue());
		}
		return dbContent;
	}

	// The id is passed separately, so the data must hold both blob columns but not the id.
	private boolean hasRequiredColumns(Map<String, byte[]> data) {
		if (data.containsKey(Columns.ID.getName())
				|| !data.containsKey(Columns.LABEL.getName())
				|| !data.containsKey(Columns.VALUE.getName())) {
			return false;
		}
		// A present key with a null value also fails. Keys other than the three named ones are not
		// checked here, so they reach the insert itself.
		for (Iterator<Map.Entry<String, byte[]>> iterator = data.entrySet()
				.iterator(); iterator.hasNext();) {
			if (iterator.next().getValue() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every key must be label or value and every value non-null; an empty map passes.
	 */
	private boolean hasOnlyKnownColumns(Map<String, byte[]> data) {
		if (data.containsKey(Columns.ID.getName())) {
			return false;
		}
		for (Iterator<Map.Entry<String, byte[]>> iterator = data.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, byte[]> entry = iterator.next();
			if (!requiredColumns.contains(entry.getKey())) {
				return false;
			}
			if (entry.getValue() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Throws the unchecked IllegalArgumentException, not IdpStorageException, so argument faults
	 * stay apart from storage faults.
	 */
	private static void requireNonNull(Object o, String msg) {
		if (o == null)
			throw 
				new IllegalArgumentException(msg);
	}
}
