package util.field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.checksum.PageException;
import util.emv.callback.TransactionCallback;
import util.emv.qr.EmvProvider;
import util.idp.tree.TreeNode;
import util.keys2.ErrorFactory;
import util.keys2.Validator;

/**
 * One field of the payload: its tags, its kind, its checks, the handler of its value and, for a
 * template, the fields inside it (indexed by tag).
 */
public class Entry {

    private final FieldName name;
    private final FieldType type;
    private final boolean mandatory;
    private final TransactionCallback handler;
    private final List<Entry> subEntries;
    private final List<Validator> validators;

    private Entry(final Builder builder, final List<Validator> validators) {
        this.name = builder.name;
        this.type = builder.type;
        this.mandatory = builder.required;
        this.handler = builder.handler;
        this.subEntries = Collections.unmodifiableList(Arrays.asList(builder.children));
        this.validators = validators;
    }

    public static Builder builder(final EmvProvider provider) {
        return new Builder(provider);
    }

    public FieldName getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }

    public int start() {
        return name.getStart();
    }

    public int end() {
        return name.getEnd();
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public TransactionCallback getHandler() {
        return handler;
    }

    public List<Entry> getSubEntries() {
        return subEntries;
    }

    /**
     * Runs every check of this field on the node.
     */
    public void validate(final TreeNode node) throws PageException {
        for (Validator validator : validators) {
            validator.validate(node);
        }
    }

    public static class Builder {
        private final EmvProvider provider;
        private FieldName name;
        private FieldType type;
        private boolean required;
        private int minLength = -1;
        private int maxLength = -1;
        private String pattern;
        private TransactionCallback handler;
        private final Entry[] children = new Entry[100];

        private Builder(final EmvProvider provider) {
            this.provider = provider;
        }

        public Builder name(final FieldName name) {
            this.name = name;
            return this;
        }

        /**
         * Names one field for each tag from start to end.
         */
        public Builder repeat(final int start, final int end, final String name) {
            this.name = new FieldName(start, end, name);
            return this;
        }

        public Builder type(final FieldType type) {
            this.type = type;
            return this;
        }

        public Builder required(final boolean required) {
            this.required = required;
            return this;
        }

        public Builder minLength(final int minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder maxLength(final int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * The pattern that the whole value must match.
         */
        public Builder defaultValue(final String pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder handler(final TransactionCallback handler) {
            this.handler = handler;
            return this;
        }

        public Builder addChild(final Entry child) {
            for (int i = child.start(); i <= child.end(); i++) {
                children[i] = child;
            }
            return this;
        }

        public Entry build() {
            final ErrorFactory lookup = provider.newLookup();
            final List<Validator> validators = new ArrayList<>();
            validators.add(lookup.createNumbered(name.getStart(), name.getEnd()));
            validators.add(lookup.createIndexed(minLength, maxLength));
            final Validator format = lookup.lookup(type);
            if (format != null) {
                validators.add(format);
            }
            if (pattern != null) {
                validators.add(lookup.createNamed(pattern));
            }
            return new Entry(this, validators);
        }
    }
}
