package util.qr.emv.transaction.builder;

/**
 * The transaction info builder under the name that some field handlers use.
 */
public class ResultBuilder extends util.qr.emv.model.builder.ResultBuilder {
}
