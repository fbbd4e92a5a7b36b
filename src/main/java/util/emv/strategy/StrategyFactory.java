/*
 * Builds the three map processors and hands its EmvProvider only to RecursiveProcessor, since the
 * other two check the map without an entry list. Each factory method also advances the static
 * counters currentSlot and nextSlot, which are shared across factories.
 */
package util.emv.strategy;

import util.emv.qr.EmvProvider;

public class StrategyFactory {
    private final EmvProvider dataSource;
    private static int currentSlot = 0;
    private static int nextSlot = 1;

    public StrategyFactory(EmvProvider dataSource) {
        this.dataSource = dataSource;
    }

    public RangeValidator createRangeValidator() {
        RangeValidator validator = new RangeValidator();
        int n = currentSlot;
        int n2 = (n ^ 61 | n & 61) << 1;
        int n3 = n & ~61 | 61 & ~n;
        // The bit arithmetic sets nextSlot to currentSlot plus 61, modulo 128; a currentSlot of 0
        // gives 61.
        int n4 = (n2 ^ -n3) + ((n2 & -n3) << 1);
        nextSlot = n4 % 128;
        return validator;
    }

    public RecursiveProcessor createRecursiveProcessor() {
        // Every RecursiveProcessor made by this factory reads from the same provider instance.
        RecursiveProcessor processor = new RecursiveProcessor(this.dataSource);
        int n = nextSlot;
        int n2 = 77;
        int n3 = (n & n2) - ~(n ^ n2 | n & n2) - 1;
        currentSlot = n3 % 128;
        return processor;
    }

    public EntryDispatcher createEntryDispatcher() {
        EntryDispatcher dispatcher = new EntryDispatcher();
        int slot = nextSlot;
        int i4 = slot & ~63 | 63 & ~slot;
        int i7 = (slot & 63) << 1;
        int i8 = (i4 & i7) + (i4 | i7);
        currentSlot = i8 % 128;
        if (i8 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return dispatcher;
    }
}
