/*
 * Keeps rows of byte-array columns in one SQLite table, each row tagged with a caller's key in the
 * group-name column, and serves them through the BlobStore methods. Every public operation opens a
 * readable or writable database, runs one query, insert or delete matched on that column with the
 * key bound as an argument, and closes the database and any cursor in a finally block. SQLite
 * failures become IdpStorageException, and bad arguments become IllegalArgumentException. The
 * static initializer sets the decoding state before building the column list and set. readEntry
 * uses that set through cursorToMap to copy only known columns.
 */
package util.fingerprint2;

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
import java.util.Map;
import java.util.Set;

/**
 * Generic storage for blobs in a sqlite database.
 */
public class BlobDatabaseHelper extends SQLiteOpenHelper implements BlobStore {

    /**
     * The twelve column names in the same order onCreate lays them out; only used to fill
     * columnSet.
     */
    private static final String[] allColumns;

    /**
     * Lookup set of every known column; cursorToMap copies only columns named here.
     */
    protected static final Set<String> columnSet;

    /**
     * Character table read by decodeChars; assigned in initState.
     */
    private static char[] keyChars;

    /**
     * Multiplied by each character's index and mixed into it in decodeChars.
     */
    private static long seed;

    private static byte[] keyBytes;

    private static int saltOffset;

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The same separator goes between most column names; a different fragment follows the
        // group-name column, another precedes each of the last three, and a closing fragment ends
        // the statement.
        StringBuilder sql = new StringBuilder();
        String separator = decodeChars(0x14,0xF,'\0').intern();
        sql.append(decodeChars(0x0,0x14,'\u64e8').intern())
                .append(ColumnName.ID.getName())
                .append(separator)
                .append(ColumnName.GROUP_NAME.getName())
                .append(decodeChars(0x23,0x16,'\u8ac6').intern())
                .append(ColumnName.USER_NAME.getName())
                .append(separator)
                .append(ColumnName.WRAPPED_INTERNAL_KEY.getName())
                .append(separator)
                .append(ColumnName.WRAPPED_SECRET_KEY.getName())
                .append(separator)
                .append(ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName())
                .append(separator)
                .append(ColumnName.INTERNAL_KEY_ALG.getName())
                .append(separator)
                .append(ColumnName.FILESYSTEM_FILENAMES.getName())
                .append(separator)
                .append(ColumnName.WRAPPING_IV.getName());
        sql.append(decodeChars(0x39,0x6,'\0').intern())
                .append(ColumnName.SECRET_IV.getName());
        sql.append(decodeChars(0x39,0x6,'\0').intern())
                .append(ColumnName.SECRET_SALT.getName());
        sql.append(decodeChars(0x39,0x6,'\0').intern())
                .append(ColumnName.KEY_DERIVATION_PARAMS.getName())
                .append(decodeChars(0x3F,0x6,'\u5cb4').intern());
        // onCreate cannot throw checked exceptions, so a failed statement is rethrown as the
        // unchecked IdpRuntimeException.
        try {
            database.execSQL(sql.toString());
        } catch (SQLiteException e) {
            throw new IdpRuntimeException(e, decodeChars(0x45,0x1A,'\0').intern());
        }
    }

    /**
     * Only schema version 1 is supported; opening a database stored under another version fails
     * inside getReadableDatabase or getWritableDatabase with this exception.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new IdpRuntimeException(decodeChars(0x5F,0x1E,'\u553d').intern());
    }

    /**
     * Same rule as onUpgrade for a stored version newer than 1.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new IdpRuntimeException(decodeChars(0x7D,0x20,'\0').intern());
    }

    /**
     * The context comes from ApplicationContextHolder, so it must be set before this constructor
     * runs; null means the default cursor factory, and 1 is the schema version.
     */
    public BlobDatabaseHelper() {
        super(ApplicationContextHolder.getContext(), decodeChars(0x9D,0xD,'\ucf4c').intern(),
                null, 1);
    }

    @Override
    public Set<String> listKeys() throws IdpStorageException {
        Set<String> keys = new HashSet<String>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // No selection, so every row of the table is read and all columns are returned.
            cursor = database.query(decodeChars(0xAA,0x6,'\0').intern(), null, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent;
                // that case is mapped to an IdpStorageException below.
                int keyIndex = cursor.getColumnIndexOrThrow(ColumnName.GROUP_NAME.getName());
                if (keyIndex >= 0) {
                    do {
                        // Keys are gathered into a set, so several rows with the same group name
                        // give one key; an empty table gives an empty set.
                        keys.add(cursor.getString(keyIndex));
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeChars(0xB0,0x22,'\0').intern());
        } catch (IllegalArgumentException e) {
            throw new IdpStorageException(e, decodeChars(0xD2,0x16,'\ub533').intern());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return keys;
    }

    @Override
    public Map<String, byte[]> loadEntries(String key) throws IdpStorageException {
        // A null field name makes readEntry return every known column of the row.
        return readEntry(key, null);
    }

    @Override
    public byte[] getBlob(String key, String fieldName) throws IdpStorageException {
        checkNotNull(fieldName, decodeChars(0xE8,0x17,'\u9856').intern());

        // readEntry throws when no row matches, so a missing key never yields null here; null can
        // only come from a stored SQL NULL.
        Map<String, byte[]> map = readEntry(key, fieldName);
        return map.get(fieldName);
    }

    /**
     * Load an entry from the database.
     *
     * @param key       the key ID of the entry to load.
     * @param fieldName the name of column to load. If null, then retrieve all the fields.
     * @return a map from column name to bytes for the given key.
     */
    private Map<String, byte[]> readEntry(String key, String fieldName)
            throws IdpStorageException {
        checkNotNull(key, decodeChars(0xE8,0x17,'\u9856').intern());
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            // Leaving columns null asks the query for all columns.
            String[] columns = null;
            if (null != fieldName) {
                columns = new String[] { fieldName };
            }

            // The key is passed as a selection argument rather than joined into the clause text.
            String whereClause = ColumnName.GROUP_NAME.getName() + decodeChars(0xFF,0x2,'\u8dd6').intern();
            cursor = database.query(decodeChars(0xAA,0x6,'\0').intern(), columns, whereClause, new String[] {key},
                    null, null, null, null);

            // Only the first matching row is read; any further rows with the same key are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                if (null != fieldName) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex(fieldName));
                    Map<String, byte[]> map = new HashMap<String, byte[]>();
                    map.put(fieldName, value);
                    return map;
                } else {
                    return cursorToMap(cursor);
                }
            }
            // A missing key is an error rather than an empty map; this exception is not a
            // SQLiteException, so it passes the catch and the finally block still closes
            // everything.
            throw new IdpStorageException(decodeChars(0x101,0x24,'\0').intern());
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeChars(0xB0,0x22,'\0').intern());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void putEntry(String key, Map<String, byte[]> fieldMap) throws IdpStorageException {
        checkNotNull(key, decodeChars(0xE8,0x17,'\u9856').intern());
        checkNotNull(fieldMap, decodeChars(0xE8,0x17,'\u9856').intern());
        // A map that fails the column check is rejected with IllegalArgumentException, not
        // IdpStorageException.
        if (!hasRequiredColumns(fieldMap)) {
            throw new IllegalArgumentException(decodeChars(0xD2,0x16,'\ub533').intern());
        }
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues values = toContentValues(fieldMap);
            // The key is added after copying the map; hasRequiredColumns has already ensured the
            // map held no group-name value to overwrite.
            values.put(ColumnName.GROUP_NAME.getName(), key);
            // insert returns -1 on failure and otherwise the new row id; nothing in this method
            // removes an earlier row with the same key.
            long id = database.insert(decodeChars(0xAA,0x6,'\0').intern(), null, values);

            if (id == -1) {
                throw new IdpStorageException(decodeChars(0x125,0x19,'\0').intern());
            }
            // A row id of 0 is rejected as well, separately from the -1 failure case.
            if (id == 0) {
                throw new IdpStorageException(decodeChars(0x13E,0x10,'\0').intern());
            }
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeChars(0x14E,0x23,'\u392d').intern());

        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public boolean removeEntry(String key) throws IdpStorageException {
        checkNotNull(key, decodeChars(0xE8,0x17,'\u9856').intern());
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // Deletes every row whose group name matches the key, not just the first one.
            int rows = database.delete(decodeChars(0xAA,0x6,'\0').intern(),
                    ColumnName.GROUP_NAME.getName() + decodeChars(0x171,0x4,'\0').intern(),
                    new String[] {key});
            // True when at least one row was deleted; false when the key was absent.
            boolean success = rows != 0;
            return success;
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeChars(0x14E,0x23,'\u392d').intern());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public boolean containsEntry(String key) throws IdpStorageException {
        checkNotNull(key, decodeChars(0xE8,0x17,'\u9856').intern());
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(decodeChars(0xAA,0x6,'\0').intern(), null,
                    ColumnName.GROUP_NAME.getName() + decodeChars(0xFF,0x2,'\u8dd6').intern(),
                    new String[] {key}, null, null, null, null);
            // Counts matching rows; any count above zero means the key is present.
            boolean result = cursor.getCount() != 0;
            return result;
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeChars(0xB0,0x22,'\0').intern());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Map<String, byte[]> cursorToMap(Cursor cursor) {
        Map<String, byte[]> map = new HashMap<String, byte[]>();
        // Columns missing from the cursor return index -1 and are skipped, so a narrower query
        // yields a smaller map.
        for (String name : columnSet) {
            int nameIndex = cursor.getColumnIndex(name);
            if (nameIndex >= 0) {
                // The map key is the cursor's own column name, and every value, including the id
                // and group name, is read as a blob.
                map.put(cursor.getColumnName(nameIndex), cursor.getBlob(nameIndex));
            }
        }
        return map;
    }

    private ContentValues toContentValues(Map<String, byte[]> map) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            // Each value goes in as a byte array; null values never reach here because
            // hasRequiredColumns rejects them first.
            values.put(entry.getKey(), entry.getValue());
        }
        return values;
    }

    /**
     * Check that the provided field map has the required columns. The group name column must be absent,
     * since it is filled in from the key.
     *
     * @param fieldMap the columns to store
     * @return true if the required columns are present and no value is null
     */
    private boolean hasRequiredColumns(Map<String, byte[]> fieldMap) {
        // The wrapping IV, secret IV, secret salt and key-derivation parameters are optional; the
        // other seven columns apart from the group name must be present.
        if (fieldMap.containsKey(ColumnName.GROUP_NAME.getName())
                || !fieldMap.containsKey(ColumnName.ID.getName())
                || !fieldMap.containsKey(ColumnName.USER_NAME.getName())
                || !fieldMap.containsKey(ColumnName.WRAPPED_INTERNAL_KEY.getName())
                || !fieldMap.containsKey(ColumnName.WRAPPED_SECRET_KEY.getName())
                || !fieldMap.containsKey(ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName())
                || !fieldMap.containsKey(ColumnName.FILESYSTEM_FILENAMES.getName())
                || !fieldMap.containsKey(ColumnName.INTERNAL_KEY_ALG.getName())) {
            return false;
        }

        // Check that for each colum, the value is not null.
        for (Map.Entry<String, byte[]> entry : fieldMap.entrySet()) {
            // A present but null value fails the check as well, e.g. a map with all seven required
            // names but a null user name returns false.
            if (entry.getValue() == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Throws the unchecked IllegalArgumentException, so callers of the BlobStore methods see
     * argument errors outside IdpStorageException.
     */
    private static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    static {
        // Both init calls run before any instance or method can use decodeChars, since the
        // constructor and methods run only after class initialization.
        initKeyBytes();
        initState();
        allColumns = new String[]{
                ColumnName.ID.getName(),
                ColumnName.GROUP_NAME.getName(),
                ColumnName.USER_NAME.getName(),
                ColumnName.WRAPPED_INTERNAL_KEY.getName(),
                ColumnName.WRAPPED_SECRET_KEY.getName(),
                ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName(),
                ColumnName.INTERNAL_KEY_ALG.getName(),
                ColumnName.FILESYSTEM_FILENAMES.getName(),
                ColumnName.WRAPPING_IV.getName(),
                ColumnName.SECRET_IV.getName(),
                ColumnName.SECRET_SALT.getName(),
                ColumnName.KEY_DERIVATION_PARAMS.getName()
        };
        // Only membership matters here; the column order of allColumns is not kept.
        columnSet = new HashSet<String>(Arrays.asList(allColumns));
    }

    // Decodes a string from the character table, mixing each character with its index, the seed and the key.
    private static String decodeChars(int start, int length, char key) {
        // Character i is keyChars[start + i] XOR (i * seed) XOR key, computed in long and cut to
        // the low 16 bits by the char cast. For i = 0 the seed term is zero, so the result is just
        // keyChars[start] XOR key. start + length must not exceed the table length.
        char[] chars = new char[length];
        int counter;
        for (counter = 0; counter < length; counter++) {
            chars[counter] = (char) (keyChars[start + counter] ^ counter * seed ^ key);
        }
        return new String(chars);

    }

    /**
     * Package-private; sets the seed and the character table that decodeChars reads.
     */
    static void initState() {
        seed = -3914583435160509365L;
        keyChars = new char[]{};
    }

    private static String decodeText(byte lengthByte, byte offsetByte, short posHigh) {
        int start = 104 - 2 * offsetByte;
        int offset = 4 * posHigh;
        offset += 4;
        byte[] buffer = keyBytes;
        int counter = 0;
        int length = 8 - 3 * lengthByte;
        byte[] bufferPart = new byte[length];
        length--;
        int previous = 0;
        int step = 0;
        boolean emit;
        if (buffer == null) {
            previous = offset;
            step = start;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bufferPart[counter] = (byte) start;
                if (counter++ == length) {
                    return new String(bufferPart, 0);
                }
                previous = start;
                step = buffer[offset];
                emit = false;
                continue;
            }
            start = previous + step + 3;
            offset++;
            emit = true;
        }
    }

    /**
     * Called first in the static initializer to set keyBytes and saltOffset.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        saltOffset = 171;
    }

}
