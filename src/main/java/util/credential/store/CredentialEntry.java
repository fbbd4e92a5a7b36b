/*
 * Keeps one credential slot: an alias (new from PrefsStore.generateId or given), a label, and the
 * alias of the credential now held in the slot, which persist mirrors into PrefsStore after
 * creation, saveCredential and replace. Secrets and a cipher key go to SecureStorage through a
 * single StorageHandle per entry, opened lazily by obtainHandle and reused by every backend call.
 * saveCredential only works on an empty slot and replace only on a filled one, so a slot is saved
 * once and then swapped; close closes the handle and removes the alias from PrefsStore.
 */
package util.credential.store;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.cipher2.BlowfishCipher;
import util.check.SecureBytes;
import util.crypto4.RandomSource;
import util.net.proto.CodedException;
import util.sdk.core.storage.StorageHandle;

class CredentialEntry implements Credential {
    // Control-flow counters: flowCounter stays even and flowParity odd, so the guarded throws never fire.
    private static int flowCounter = 0, flowParity = 1;

    // Key for decoding the encoded strings of this class.
    private static int[] textKey = {1734328656,108203872,639718153,2024392767,2071619416,-1243429656,2111481646,-1641590884,247945798,-204703324,-2011591915,-733267962,-1006522781,2116751513,2084901668,-1413725227,-1021582501,1773806624};

    /**
     * Holds the label and credential-alias record for this entry, keyed by alias.
     */
    private final PrefsStore store;
    /**
     * Receives secrets and the cipher key through the handle from obtainHandle.
     */
    private final SecureStorage backend;

    private final String alias;
    private final String label;
    /**
     * Opened on first use by obtainHandle and reused after that; close shuts it but leaves the
     * field set.
     */
    private StorageHandle handle;
    /**
     * Alias of the saved credential, or null while the slot is empty; hasValue and the guards in
     * saveCredential and replace depend on it.
     */
    private String value;

    /**
     * Creates a new entry with an empty slot and stores its record at once, so the generated alias
     * is known to PrefsStore before any secret is written.
     */
    CredentialEntry(PrefsStore store, SecureStorage backend, String label) {
        this.store = store;
        this.backend = backend;
        this.alias = store.generateId();
        this.label = label;
        this.handle = null;
        this.value = null;
        persist();
    }

    /**
     * Reloads an existing entry by alias; the handle stays closed until a backend call needs it.
     */
    CredentialEntry(String alias, PrefsStore store, SecureStorage backend) {
        this.store = store;
        this.backend = backend;
        this.alias = alias;
        this.label = this.store.getValue(alias);
        this.handle = null;
        this.value = this.store.getValueOrNull(alias);
    }

    @Override
    public String getLabel() {
        flowParity = (flowCounter + 121) % 128;
        if ((flowParity % 2) == 0) {}
        String result = this.label;
        flowCounter = (flowParity + 89) % 128;
        if ((flowCounter % 2) != 0) {
            throw new NullPointerException();
        }
        return result;
    }

    public String getValue() {
        flowCounter = (flowParity + 31) % 128;
        if ((flowCounter % 2) != 0) {}
        String result = this.value;
        flowCounter = (flowParity + 93) % 128;
        if ((flowCounter % 2) != 0) {}
        return result;
    }


    void save(CredentialRecord credential) throws PasswordManagerException, CodedException {
        flowCounter = (flowParity + 57) % 128;
        if ((flowCounter % 2) != 0) {}
        saveCredential(credential, null);
        flowParity = (flowCounter + 125) % 128;
        if ((flowParity % 2) == 0) {}
    }

    /**
     * A null customCipherKey is replaced by 128 random bytes, and a key of 16 bytes or more is
     * accepted, so a 15-byte key fails with 3216 and a 16-byte key passes. The slot must be empty
     * (3203), which is checked before anything reaches the backend.
     */
    void saveCredential(CredentialRecord credential, byte[] customCipherKey) throws PasswordManagerException, CodedException {
        flowCounter = (flowParity + 63) % 128;
        if ((flowCounter % 2) != 0) {}
        SecureByteArray secretArray = credential.readSecret();
        try {
            if (this.value != null) {
                throw new PasswordManagerException(3203, decodeText(new int[]{2042785475, 484699042, -1384403222, -230616878, -847627288, -612752458, -2024598219, 1453021030, -276844892, -681244821, -1889135597, 1709678355, -249028197, 1938793807, -469345904, 111456591, -814359560, -797494290, 998643613, -1953127924, -535881705, 768310708, -2014958893, 1613558422, -2024598219, 1453021030, -276844892, -681244821, -1995705286, 1158544400, 53482014, 1737009067, -1849161287, -1715683479, -755776095, -2036121375, 572630698, -768126011, -458498931, 1726977822, 736226422, 1902739651, -736162127, -2133469953}, 85).intern());
            }
            SecureByteArray cipherArray = null;
            // The secret is written before the key, and the handle is released on success and on
            // failure.
            backend.write(this.obtainHandle(), secretArray);
            try {
                if (customCipherKey == null) {
                    customCipherKey = new RandomSource().randomBytes(128);
                    flowParity = (flowCounter + 99) % 128;
                    if ((flowParity % 2) == 0) {}
                } else if (customCipherKey.length < 16) {
                    // Thrown inside the inner try, so the catch below still releases the handle;
                    // cipherArray is null there, so no wipe runs.
                    throw new PasswordManagerException(3216, decodeText(new int[]{606408575, 950585612, 582677067, 2093647873, 1685301254, -528319012, -1102338750, 1504304446, 442257820, 1837628910, 1850416645, 2027985759, -538767170, 397019766, 1173127459, 1548429005, 1434552763, 1482484873, -2138846921, 1794489480, 502643144, -1185184006, 1572291653, -94312744}, 45).intern());
                }
                cipherArray = new SecureBytes(customCipherKey, true);

                // The key name is the same encoded text with length 23 that fetchSecret reads, so
                // the two must change together.
                backend.writeKey(this.obtainHandle(), decodeText(new int[]{1147689516, 879190128, -122688193, -2066640259, 432610371, 973757628, 1381587370, 1573585987, 106001630, 502349834, 843316139, -2133735991}, 23).intern().getBytes(), cipherArray);
            } catch (Throwable throwable) {
                if (cipherArray != null) {
                    cipherArray.wipe();
                    flowCounter = (flowParity + 93) % 128;
                    if ((flowCounter % 2) != 0) {}
                }
                backend.release(this.obtainHandle());
                // On failure value is never set and persist never runs, so the stored record stays
                // as it was.
                throw throwable;
            }
            if (cipherArray != null) {
                flowCounter = (flowParity + 95) % 128;
                if ((flowCounter % 2) != 0) {}
                cipherArray.wipe();
                flowParity = (flowCounter + 21) % 128;
                if ((flowParity % 2) == 0) {}
            }
            backend.release(this.obtainHandle());
            flowParity = (flowCounter + 63) % 128;
            if ((flowParity % 2) == 0) {}
            // Set only after the key is written and the handle released, so a failed save leaves
            // the slot empty.
            this.value = credential.getAlias();
        } finally {
            // Wipes the secret taken from the credential on every path, including the 3203
            // rejection.
            secretArray.wipe();
        }
        flowParity = (flowCounter + 107) % 128;
        if ((flowParity % 2) == 0) {}
        int next = flowCounter + 111;
        flowParity = next % 128;
        this.persist();
        if ((next % 2) == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Requires a filled slot (3207); the old secret is written first, then rewrite moves it to the
     * new secret, and the handle is released even if rewrite throws.
     */
    void replace(CredentialRecord removeCredential, CredentialRecord replaceCredential) throws PasswordManagerException {
        flowCounter = (flowParity + 121) % 128;
        if ((flowCounter % 2) != 0) {}
        if (this.value == null) {
            throw new PasswordManagerException(3207, decodeText(new int[]{-1289389414, -80911162, -1689446655, -1073060165, -231022625, 500143311, 1579754763, 1558013918, -661118287, -1528103235, 1867271074, 1258192216, 1327020889, -573006594, -1061682304, 616556148, -1116693642, -76036999, 2098688050, -1543046389, -328442156, 1654747188, -2037218500, 2145702932, 1884040211, -1340137415, -1620126985, -38481847, 1058324482, 1407493834, 1084320942, 2060546369, -2095724840, -261161511, 1579754763, 1558013918, 607285439, -501791056, -1954532901, -361222993, 344082011, 485636869, -1885272616, 550326247}, 86).intern());
        }

        SecureByteArray originalSecret = removeCredential.readSecret();
        SecureByteArray newSecret = replaceCredential.readSecret();
        int next;
        try {
            backend.write(this.obtainHandle(), originalSecret);
            try {
                backend.rewrite(this.obtainHandle(), originalSecret, newSecret);
            } finally {
                backend.release(this.obtainHandle());
            }
            flowParity = (flowCounter + 91) % 128;
            if ((flowParity % 2) == 0) {}
            next = flowParity + 87;
            flowCounter = next % 128;
            // Reached only if rewrite succeeded, so a failed replace keeps the old alias and skips
            // persist.
            this.value = replaceCredential.getAlias();
        } finally {
            // Both secrets are wiped whether or not the backend calls succeed.
            originalSecret.wipe();
            newSecret.wipe();
        }
        if ((next % 2) != 0) {
            throw new ArithmeticException("/ by zero");
        }
        flowCounter = (flowParity + 75) % 128;
        if ((flowCounter % 2) != 0) {}
        next = flowCounter + 83;
        flowParity = next % 128;
        this.persist();
        if ((next % 2) == 0) {
            throw new NullPointerException();
        }
        flowParity = (flowCounter + 53) % 128;
        if ((flowParity % 2) == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Returns true exactly when value is non-null, since flowCounter is even on the else branch.
     */
    boolean hasValue() {
        flowCounter = (flowParity + 75) % 128;
        if ((flowCounter % 2) != 0) {}
        boolean credentialExists;
        if (value == null) {
            credentialExists = false;
            flowParity = (flowCounter + 101) % 128;
            if ((flowParity % 2) == 0) {}
        } else {
            flowCounter = (flowParity + 79) % 128;
            credentialExists = (flowCounter % 2) == 0;
        }
        flowCounter = (flowParity + 123) % 128;
        if ((flowCounter % 2) != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return credentialExists;
    }

    /**
     * Writes through the shared handle without releasing it; discard does the release.
     */
    void storeSecret(SecureByteArray secretArray) throws PasswordManagerException {
        flowCounter = (flowParity + 79) % 128;
        if ((flowCounter % 2) != 0) {}
        backend.write(this.obtainHandle(), secretArray);
        flowParity = (flowCounter + 125) % 128;
        if ((flowParity % 2) == 0) {
            throw new NullPointerException();
        }
    }

    void discard() throws PasswordManagerException {
        int next = flowCounter + 35;
        flowParity = next % 128;
        backend.release(this.obtainHandle());
        if ((next % 2) == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * flowParity is odd here, so the second branch, with length 23, is the one taken, matching the
     * key name saveCredential writes.
     */
    SecureBytes fetchSecret() throws PasswordManagerException {
        flowParity = (flowCounter + 71) % 128;
        SecureBytes resultArray;
        if ((flowParity % 2) == 0) {
            resultArray = backend.read(obtainHandle(), decodeText(new int[]{1147689516, 879190128, -122688193, -2066640259, 432610371, 973757628, 1381587370, 1573585987, 106001630, 502349834, 843316139, -2133735991}, 1).intern().getBytes());
        } else {
            resultArray = backend.read(obtainHandle(), decodeText(new int[]{1147689516, 879190128, -122688193, -2066640259, 432610371, 973757628, 1381587370, 1573585987, 106001630, 502349834, 843316139, -2133735991}, 23).intern().getBytes());
        }
        flowCounter = (flowParity + 43) % 128;
        if ((flowCounter % 2) != 0) {}
        return resultArray;
    }

    /**
     * Synchronized together with obtainHandle, so a handle cannot be opened while close runs.
     */
    synchronized void close() throws PasswordManagerException {
        flowParity = (flowCounter + 67) % 128;
        if ((flowParity % 2) == 0) {}
        if (handle != null) {
            backend.closeHandle(handle);
            flowCounter = (flowParity + 25) % 128;
            if ((flowCounter % 2) != 0) {}
        }

        // Deletes the entry's record from PrefsStore after the handle is closed.
        if (alias != null) {
            flowParity = (flowCounter + 115) % 128;
            if ((flowParity % 2) == 0) {}
            store.removeKey(alias);
        }
    }

    private void persist() {
        flowParity = (flowCounter + 73) % 128;
        if ((flowParity % 2) == 0) {}
        this.store.storeValue(alias, label, value);
        flowParity = (flowCounter + 73) % 128;
        if ((flowParity % 2) == 0) {}
    }

    /**
     * Opens the handle by alias only once; later calls return the cached handle.
     */
    private synchronized StorageHandle obtainHandle() throws PasswordManagerException {
        flowParity = (flowCounter + 95) % 128;
        if ((flowParity % 2) == 0) {
            throw new NullPointerException();
        }
        if (this.handle == null) {
            this.handle = backend.openHandle(alias);
        }

        StorageHandle result = this.handle;
        flowParity = (flowCounter + 97) % 128;
        if ((flowParity % 2) == 0) {
            throw new NullPointerException();
        }
        return result;
    }

    /**
     * Each pair of ints becomes four 16-bit chars (high half, then low half of each int), and the
     * block runs through BlowfishCipher.cryptBlock with a clone of textKey, so textKey is never
     * passed in. The result holds twice as many chars as ints and is cut to the given length: for
     * example, 12 ints give 24 chars and a length of 23 keeps the first 23. The array length must
     * be even, because each step reads src[counter + 1].
     */
    private static String decodeText(int[] remoteName, int bytes) {
        flowCounter = (flowParity + 67) % 128;
        if ((flowCounter % 2) != 0) {}
        int[] src = remoteName; int pos = bytes;

        char[] buffer = new char[4];
        char[] result = new char[src.length << 1];
        int[] cipherKey = (int[]) textKey.clone();
        int counter = 0;
        while (counter < src.length) {
            flowParity = (flowCounter + 121) % 128;
            if ((flowParity % 2) == 0) {}
            buffer[0] = (char) (src[counter] >> 16);
            buffer[1] = (char) src[counter];
            buffer[2] = (char) (src[counter + 1] >> 16);
            buffer[3] = (char) src[counter + 1];

            BlowfishCipher.cryptBlock(buffer, cipherKey, false);

            result[counter << 1] = buffer[0];
            result[(counter << 1) + 1] = buffer[1];
            result[(counter << 1) + 2] = buffer[2];
            result[(counter << 1) + 3] = buffer[3];

            counter += 2;
        }

        return new String(result, 0, pos);
    }
}
