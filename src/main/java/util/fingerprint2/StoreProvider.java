package util.fingerprint2;

/**
 * Hands out the one blob store of the fingerprint keys, opened on first use.
 */
public final class StoreProvider {

    private static BlobStore store;

    private StoreProvider() {
    }

    public static synchronized BlobStore getStore() {
        if (store == null) {
            store = new BlobDatabaseHelper();
        }
        return store;
    }
}
