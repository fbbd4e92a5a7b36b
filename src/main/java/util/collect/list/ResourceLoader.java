package util.collect.list;

import android.content.Context;

import java.io.InputStream;

import util.collect.source.StreamReader;
import util.collect.source.Verifier;

/**
 * Loads objects for numeric ids through a {@link StreamReader}.
 */
public final class ResourceLoader {

    private static char[] digits;
    private static char marker;
    static {
        marker = (char) 2;
        digits = new char[] {'1', '.', '2', '0'};
    }
    @SuppressWarnings("unused")
	private final String tag = null;
    private StreamReader reader;

    public ResourceLoader() {
        init();
    }

    /**
     * Loads the object for the given id without an input stream.
     *
     * @param context  the application's context
     * @param resource the id of the object to load
     * @return the loaded object
     * @throws CodedException if the context is null or the object could not be loaded
     */
    public Object load(Context context, int resource) throws CodedException {
        // The same checks as loadStream apply; only the stream is left null.
        return this.loadStream(context, resource, null);
    }

    /**
     * Loads the object for the given id, reading from the provided stream.
     *
     * @param context  the application's context
     * @param resource the id of the object to load
     * @param stream   the stream to read from, may be null
     * @return the loaded object
     * @throws CodedException if the context is null or the object could not be loaded
     */
    public Object loadStream(Context context, int resource, InputStream stream) throws CodedException {
        // The context is checked before the id is verified, so a null context always fails with
        // code 103 whatever the id is.
        if (context == null) {
            throw new CodedException(103, null);
        }
        Verifier.verify(resource);
        // The constructor always sets reader through init, so it is never null here.
        return this.reader.read(context, resource, stream);
    }

    private void init() {
        reader = new StreamReader();
    }

}
