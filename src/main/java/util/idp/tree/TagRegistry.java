package util.idp.tree;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import util.a.y.errors.RangeException;
import util.checksum.PageBook;
import util.checksum.PageException;
import util.emv.qr.EmvProvider;
import util.field.Entry;
import util.field.FieldType;

/**
 * Turns the values of the payload, by tag, into nodes: a template's value is split into its own
 * nodes, and every node passes the checks of its field.
 */
public class TagRegistry {

    private final EmvProvider provider;

    public TagRegistry(final EmvProvider provider) {
        this.provider = provider;
    }

    public SortedMap<Integer, TreeNode> parse(final SortedMap<Integer, String> values) throws PageException {
        return parse(values, provider.loadEntries(), null);
    }

    private SortedMap<Integer, TreeNode> parse(final SortedMap<Integer, String> values, final List<Entry> entries,
                                               final TreeNode parent) throws PageException {
        final SortedMap<Integer, TreeNode> nodes = new TreeMap<>();
        for (Map.Entry<Integer, String> value : values.entrySet()) {
            final int tag = value.getKey();
            final Entry entry = tag < entries.size() ? entries.get(tag) : null;
            if (entry == null) {
                throw new RangeException(tag);
            }
            final TreeNode node = new TreeNode((byte) tag, parent, value.getValue());
            if (entry.getType() == FieldType.COMPOSITE) {
                final PageBook book = provider.newFormatter();
                book.parseEntries(value.getValue());
                node.setChildren(parse(book.getPages(), entry.getSubEntries(), node));
            }
            entry.validate(node);
            nodes.put(tag, node);
        }
        return nodes;
    }
}
