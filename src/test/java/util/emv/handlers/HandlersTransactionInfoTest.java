package util.emv.handlers;

import static org.junit.Assert.assertEquals;

import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;

import java.math.BigDecimal;

import org.junit.Test;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.emv.qr.MpmProvider;
import util.idp.tree.TreeNode;

/** Each field handler puts its node's value into its own field of the decode's transaction info. */
public class HandlersTransactionInfoTest {

    private static void handle(final TransactionCallback handler, final int tag, final String value,
                               final TransactionInfoProvider provider) throws Exception {
        handler.process(new TreeNode((byte) tag, null, value), provider);
    }

    @Test
    public void valuesLandInTheirFields() throws Exception {
        final TransactionInfoProvider provider = MpmProvider.createInfoProvider();
        handle(new ByteValueHandler(), 0, "01", provider);
        handle(new PairHandler(), 52, "5999", provider);
        handle(new IntegerHandler(), 53, "840", provider);
        handle(new DecimalHandler(), 54, "100.00", provider);
        handle(new AmountHandler(), 56, "1.5", provider);
        handle(new StringValueHandler(), 58, "US", provider);
        handle(new RawValueHandler(), 59, "Example Store", provider);
        handle(new IdValueHandler(), 60, "New York", provider);
        handle(new StringValueHandler2(), 61, "10001", provider);

        final EmvTransactionInfo info = provider.getTransactionInfo();
        assertEquals(1, info.getPayloadFormatIndicator());
        assertEquals("5999", info.getValue((byte) 52));
        assertEquals(Integer.valueOf(840), info.getTransactionCurrency());
        assertEquals(0, new BigDecimal("100").compareTo(info.getTransactionAmount()));
        assertEquals(0, new BigDecimal("1.5").compareTo(info.getConvenienceFee()));
        assertEquals("US", info.getCountryCode());
        assertEquals("Example Store", info.getMerchantName());
        assertEquals("New York", info.getMerchantCity());
        assertEquals("10001", info.getPostalCode());
    }
}
