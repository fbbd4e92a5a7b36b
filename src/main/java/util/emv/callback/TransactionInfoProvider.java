package util.emv.callback;

import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;

/**
 * Provides access to transaction data for callbacks.
 */
public interface TransactionInfoProvider {

    /**
     * Returns EMV transaction information.
     *
     * @return EmvTransactionInfo of the transaction
     */
    EmvTransactionInfo getTransactionInfo();
}
