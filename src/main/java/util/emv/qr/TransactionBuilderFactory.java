package util.emv.qr;

/**
 * Holds the transaction info builder under the name that some field handlers use.
 */
public final class TransactionBuilderFactory {

    private TransactionBuilderFactory() {
    }

    public static class ResultBuilder extends util.qr.emv.transaction.builder.ResultBuilder {
    }
}
