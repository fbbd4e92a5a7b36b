package util.emv.qr;

import util.emv.callback.TransactionInfoProvider;

/**
 * Creates the builder that collects one decode's transaction info.
 */
public final class MpmProvider {

    private MpmProvider() {
    }

    public static TransactionInfoProvider createInfoProvider() {
        return new TransactionBuilderFactory.ResultBuilder();
    }
}
