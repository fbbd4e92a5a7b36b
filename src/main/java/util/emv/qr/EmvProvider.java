/*
 * Creates the collaborators that QR decoding needs, building a fresh object on every call and
 * sharing no state of its own. Most of them get this provider, so they can ask it for further
 * collaborators: the factory gives out decoders, and a decoder gets sessions, registries and
 * sinks. PageBook and ErrorFactory are built without it.
 */
package util.emv.qr;

import com.welrotec.idp.mobile.qr.emv.EmvDecoder;
import com.welrotec.idp.mobile.qr.emv.EmvFactory;

import java.util.List;

import util.checksum.ConfigValidator;
import util.checksum.PageBook;
import util.emv.handlers.DispatchHandler;
import util.emv.strategy.StrategyFactory;
import util.field.Entry;
import util.field.FieldRegistry;
import util.idp.tree.TagRegistry;
import util.keys2.ErrorFactory;

/**
 * Facade to encapsulate chain of context objects
 */
public class EmvProvider {


    /**
     * Builds the entry list anew on each call by passing this provider to FieldRegistry.
     */
    public List<Entry> loadEntries() {
        return FieldRegistry.buildFields(this);
    }

    public EmvFactory newFactory() {
        return new QrFactory(this);
    }

    public EmvDecoder newDecoder() {
        return new QrDecoder(this);
    }

    public ConfigValidator newSession() {
        return new ConfigValidator(this);
    }

    public TagRegistry newRegistry() {
        return new TagRegistry(this);
    }

    public PageBook newFormatter() {
        return new PageBook();
    }

    public ErrorFactory newLookup() {
        return new ErrorFactory();
    }

    public StrategyFactory newContext() {
        return new StrategyFactory(this);
    }

    public DispatchHandler newSink() {
        return new DispatchHandler(this);
    }
}
