package util.checksum;

import java.util.NavigableMap;
import java.util.SortedMap;

import util.emv.qr.EmvProvider;
import util.emv.strategy.StrategyFactory;
import util.idp.tree.TreeNode;

/**
 * One decode's checks: the CRC and the split of the payload into values by tag, then the rules
 * between the fields once they are nodes.
 */
public class ConfigValidator {

    // The CRC field (id 63, length 04) ends the payload; its value covers all before it, header included
    private static final String CRC_HEADER = "6304";
    private static final int CRC_LENGTH = 4;
    private static final int CRC_ERROR = 3;

    private final EmvProvider provider;
    private final PageBook book;

    public ConfigValidator(final EmvProvider provider) {
        this.provider = provider;
        this.book = provider.newFormatter();
    }

    public void validate(final String content) throws PageException {
        final int crcStart = content.length() - CRC_LENGTH;
        if (crcStart < CRC_HEADER.length() || !content.startsWith(CRC_HEADER, crcStart - CRC_HEADER.length())) {
            throw new PageException(CRC_ERROR, "The payload does not end with a CRC field");
        }
        final String crc = Crc16Codec.checksumHex(content.substring(0, crcStart));
        if (!crc.equalsIgnoreCase(content.substring(crcStart))) {
            throw new PageException(CRC_ERROR, "The CRC does not match the payload");
        }
        book.clear();
        book.parseEntries(content);
    }

    public NavigableMap<Integer, String> getResults() {
        return book.getPages();
    }

    public void load(final SortedMap<Integer, TreeNode> branches) throws PageException {
        final StrategyFactory context = provider.newContext();
        context.createRangeValidator().processEntries(branches);
        context.createRecursiveProcessor().processEntries(branches);
        context.createEntryDispatcher().processEntries(branches);
    }
}
