package util.memory3;

import org.junit.Test;

public class NativeCellTest {

    @Test
    public void clearingACellThatHoldsNoBlocksDoesNotThrow() {
        // The finalizer clears every cell, also one that never allocated its blocks.
        new NativeCell().clear();
    }
}
