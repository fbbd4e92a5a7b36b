package util.credential.store;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import util.check.SecureCodec;
import util.net.proto.CodedException;
import util.crypto4.RandomSource;
import util.check.SecureBytes;
import util.check.EncodedSecureString;
import util.sdk.core.storage.StorageHandle;

/**
 * A single stored credential, paired with its handle in the password manager.
 */
public final class CredentialRecord {

    private final PrefsStore prefs;

    private final SecureStorage storage;

    private StorageHandle handle;

    private boolean passwordSet;

    /** How many callers currently hold the backing storage unlocked. */
    private int openCount = 0;

    private final String alias;
    private String label;

    /** Key of the random secret written into the storage on creation. */
    private final static byte[] tagBytes;
    private static int decodeShift;

    static {
        initStatics();
        tagBytes = decodeString(11, 149, 23, "", true).intern().getBytes();
    }

    CredentialRecord(final PrefsStore prefs,
            final SecureStorage storage,
            String label, SecureString password,
            boolean open)
            throws PasswordManagerException, CodedException
    {
        this.prefs = prefs;
        this.storage = storage;
        this.alias = prefs.generateToken();
        this.label = label;
        this.handle = storage.lookup(alias);
        this.passwordSet = (password != null);
        boolean madePassword = false;
        if (password == null) {
            password = new EncodedSecureString(SecureCodec.hexToBytes(
                decodeString(32, 113, 64, "", false).intern()), true);
            madePassword = true;
        }
        try {
            storage.unlock(handle, password);
            SecureByteArray value = null;
            try {
                RandomSource rng = new RandomSource();
                value = new SecureBytes(
                    rng.randomBytes(128), true);
                storage.write(handle, tagBytes, value);
            } finally {
                if (value != null) {
                    value.wipe();
                }
            }
        } finally {
            if (madePassword) {
                password.wipe();
            }
        }
        if (!open) {
            storage.delete(handle);
        }
        persist();
    }

    CredentialRecord(
            final PrefsStore prefs,
            final SecureStorage storage,
            final String alias)
            throws PasswordManagerException
    {
        this.prefs = prefs;
        this.storage = storage;
        this.alias = alias;
        this.label = prefs.readValue(alias);
        this.passwordSet = prefs.getFlag(alias);
        this.handle = storage.lookup(this.alias);
    }

    /** @return the alias for this credential in the store */
    String getAlias() {
        return alias;
    }

    /** @return the label for this credential in the store */
    String getLabel() {
        return label;
    }

    /**
     * @return whether a password was supplied for this credential
     */
    boolean isPresent() {
        return passwordSet;
    }

    /**
     * @return whether the backing storage of this credential is currently unlocked
     * @throws PasswordManagerException if the query to the secure storage fails
     */
    synchronized boolean isUnlocked() throws PasswordManagerException {
        return storage.exists(handle);
    }

    /**
     * Unlocks the backing storage, or only counts one more user if it is
     * unlocked already.
     * @param newPassword the password to unlock with; if null, the built-in
     * default password is used
     * @throws PasswordManagerException if the storage cannot be unlocked
     */
    synchronized void initialize(final SecureByteArray newPassword)
            throws PasswordManagerException {
        boolean unlocked = isUnlocked();
        if (unlocked)
        {
            openCount++;
            return;
        }
        boolean madePassword = false;
        SecureByteArray pw = newPassword;
        if (pw == null) {
                final byte[] salt = SecureCodec.hexToBytes(
                    decodeString(32, 113, 64, "", false).intern());
                pw = new EncodedSecureString(salt, true);
                madePassword = true;
        }
        try
        {
            storage.unlock(handle, pw);
            openCount = 1;
        }
        finally
        {
            if (madePassword) {
                pw.wipe();
            }
        }
    }

    /**
     * Drops one user of the backing storage; the last one locks it again.
     * @throws PasswordManagerException if the credential store can't
     *         lock the backing storage for this credential
     */
    synchronized void release() throws PasswordManagerException {
        if (openCount == 1)
        {
            if (isUnlocked())
            {
                storage.delete(handle);
            }
            openCount--;
        }
        else if (openCount > 1)
        {
            openCount--;
        }
    }

    /**
     * Unlocks the backing storage with {@code newPw} and hands both passwords
     * to the storage's password change. A null password is replaced by the
     * built-in default one. Afterwards records whether {@code oldPw} was given.
     * @param newPw the password to unlock the storage with, or null
     * @param oldPw the second password of the change, or null
     * @throws PasswordManagerException if the storage rejects the change
     */
    synchronized void open(SecureString newPw, SecureString oldPw)
            throws PasswordManagerException {
        boolean madeNewPw = false;
        if (newPw == null)
        {
            newPw = new EncodedSecureString(SecureCodec.hexToBytes(
                decodeString(32, 113, 64, "", false).intern()), true);
            madeNewPw = true;
        }
        try
        {
            boolean madeOldPw = false;
            if (oldPw == null)
            {
                oldPw = new EncodedSecureString(SecureCodec.hexToBytes(
                    decodeString(32, 113, 64, "", false).intern()), true);
                madeOldPw = true;
            }
            try
            {
                initialize(newPw);
                try
                {
                    storage.changePassword(handle, newPw, oldPw);
                }
                finally
                {
                    release();
                }
                passwordSet = !madeOldPw;
            }
            finally
            {
                if (madeOldPw)
                {
                    oldPw.wipe();
                }
            }
        }
        finally
        {
            if (madeNewPw)
            {
                newPw.wipe();
            }
        }
        persist();
    }

    /** @return the random secret that was stored when this credential was created */
    SecureBytes readSecret()
            throws PasswordManagerException
    {
        final SecureBytes result = storage.read(handle, tagBytes);
        return result;
    }

    private void persist() {
        prefs.storeValueWithFlag(alias, label, passwordSet);
    }

    /**
     * Shifts every character, then rotates the result by {@code rotation}
     * positions and optionally reverses it.
     * @return decoded string
     */
    private static String decodeString(
            int rotation, int offset, int length,
            String encoded, boolean reverse) {
        char[] source = null;
        if (encoded != null) {
            source = encoded.toCharArray();
        }
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (offset + source[i]);
            result[i] -= decodeShift;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    static void initStatics() {
        decodeShift = 0x37;
    }

}
