/*
 * Builds a lookup table that maps each numeric tag of an EMV QR payload to the Entry describing
 * it, holding its type, length limits, required flag, optional default value and the handler that
 * processes it. The first buildFields call fills the table through registerFields, which builds
 * each Entry with Entry.builder and stores it with addField at every index from its start to its
 * end tag. Composite entries keep their sub-fields as children, not as table slots. Default values
 * come from decodeString, which relies on the key state that initialize sets in the static block
 * before any field is registered.
 */
package util.field;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.emv.handlers.AddObjectHandler;
import util.emv.handlers.AmountHandler;
import util.emv.handlers.ByteValueHandler;
import util.emv.handlers.DataEntryHandler;
import util.emv.handlers.DecimalHandler;
import util.emv.handlers.GuiTemplateHandler;
import util.emv.handlers.IdValueHandler;
import util.emv.handlers.IntegerHandler;
import util.emv.handlers.IntegerValueHandler;
import util.emv.handlers.ListTemplateHandler;
import util.emv.handlers.NoopHandler;
import util.emv.handlers.PairHandler;
import util.emv.handlers.PointOfInitiationHandler;
import util.emv.handlers.RawValueHandler;
import util.emv.handlers.StringValueHandler;
import util.emv.handlers.StringValueHandler2;
import util.emv.handlers.TemplateHandler;
import util.emv.handlers.TipIndicatorHandler;
import util.emv.qr.EmvProvider;

public class FieldRegistry {

    /**
     * Indexed by tag. It stays null until the first buildFields call, and any slot that no entry
     * covers stays null after that.
     */
    private static Entry[] fields = null;

    static {
        // Static initializers run in source order, so this runs after fields is set to null.
        // Because key and keyChars are declared further down without initializers, nothing resets
        // them afterwards. Giving either one an initializer would run after this call and
        // overwrite what initialize set.
        initialize();
    }

    /**
     * Returns a fixed-size, read-only list whose index equals the tag and which holds null where
     * no entry exists. The provider is used only on the first call. Later calls return the same
     * table whatever provider is passed.
     */
    @NonNull
    public static List<Entry> buildFields(EmvProvider provider) {
        if (fields == null) {
            registerFields(provider);
        }

        // Arrays.asList wraps the array without copying, so the list is a view of the shared
        // table. unmodifiableList stops callers from writing through that view with set.
        return Collections.unmodifiableList(Arrays.asList(fields));
    }

    /**
     * The order of the addField calls matters where tag ranges overlap, because an entry added
     * later replaces an earlier one in the slots they share.
     */
    private static void registerFields(EmvProvider provider) {
        // Each entry is stored at every slot from its start to its end tag
        fields = new Entry[100];
        // Each default value comes from its own slice of keyChars. Each call's index is the
        // previous call's index plus that call's length: 0 with length 4, then 4 with length 7,
        // then 11 with length 110, and so on up to 271 with length 13. A new default should take a
        // slice that follows this pattern and stays inside keyChars.
        addField(Entry.builder(provider)
                .name(FieldName.ID)
                .type(FieldType.BINARY)
                .required(true)
                .minLength(2).maxLength(2)
                .defaultValue(decodeString(4, '\0', 0).intern())
                .handler(new ByteValueHandler()).build());

        // minLength and maxLength are both 2, so this field accepts a length of exactly 2, the
        // same as ID above.
        addField(Entry.builder(provider)
                .name(FieldName.VALUE)
                .type(FieldType.BINARY)
                .minLength(2).maxLength(2)
                .defaultValue(decodeString(7, '\0', 4).intern())
                .handler(new PointOfInitiationHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.VERSION)
                .type(FieldType.NUMERIC)
                .handler(new AddObjectHandler()).build());

        // CODE is composite. Its TEMPLATE_ID and LENGTH children live only inside this entry,
        // because addField writes only the top-level entry into the table.
        addField(Entry.builder(provider)
                .name(FieldName.CODE)
                .type(FieldType.COMPOSITE)
                .handler(new IntegerValueHandler())
                .addChild(Entry.builder(provider)
                        .name(FieldName.TEMPLATE_ID)
                        .type(FieldType.NUMERIC)
                        .required(true)
                        .maxLength(32).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.LENGTH)
                        .type(FieldType.ALPHA).build()).build());

        addField(Entry.builder(provider)
                .name(FieldName.TYPE)
                .type(FieldType.BINARY)
                .required(true)
                .minLength(4).maxLength(4)
                .handler(new PairHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.LABEL)
                .type(FieldType.BINARY)
                .required(true)
                .minLength(3).maxLength(3)
                .handler(new IntegerHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.NAME)
                .type(FieldType.NUMERIC)
                .maxLength(13)
                .defaultValue(decodeString(110, '\0', 11).intern())
                .handler(new DecimalHandler()).build());

        // Unlike most defaults here, this one passes a nonzero mask char. decodeString XORs every
        // character of the slice with that char as well as with the key term.
        addField(Entry.builder(provider)
                .name(FieldName.CURRENCY)
                .type(FieldType.BINARY)
                .minLength(2).maxLength(2)
                .defaultValue(decodeString(8, '\u04dc', 121).intern())
                .handler(new TipIndicatorHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.COUNTRY)
                .type(FieldType.NUMERIC)
                .maxLength(13)
                .defaultValue(decodeString(27, '\0', 129).intern())
                .handler(new AmountHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.MERCHANT)
                .type(FieldType.NUMERIC)
                .maxLength(5)
                .defaultValue(decodeString(66, '\0', 156).intern())
                .handler(new AmountHandler()).build());

        // Required and fixed at length 2, and it still carries a default value.
        addField(Entry.builder(provider)
                .name(FieldName.TERMINAL)
                .type(FieldType.NUMERIC)
                .required(true)
                .minLength(2).maxLength(2)
                .defaultValue(decodeString(10, '\u1dc4', 222).intern())
                .handler(new StringValueHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.SIGNATURE)
                .type(FieldType.NUMERIC)
                .required(true)
                .maxLength(25)
                .handler(new RawValueHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.FLAGS)
                .type(FieldType.NUMERIC)
                .required(true)
                .maxLength(15)
                .handler(new IdValueHandler()).build());

        addField(Entry.builder(provider)
                .name(FieldName.NESTED)
                .type(FieldType.NUMERIC)
                .maxLength(10)
                .handler(new StringValueHandler2()).build());

        // The sub-fields are listed in order. They include a repeat entry built from
        // FieldName.TAG's tag and a nested composite, NESTED_TAG, which has its own required
        // TEMPLATE_ID and a TAG_LIST child. None of these children get table slots of their own.
        addField(Entry.builder(provider)
                .name(FieldName.ADDITIONAL)
                .type(FieldType.COMPOSITE)
                .handler(new ListTemplateHandler())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_A)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_B)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_C)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_D)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_E)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_E)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_E)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_F)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_G)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.ITEM_H)
                        .type(FieldType.NUMERIC)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.DATE)
                        .type(FieldType.NUMERIC)
                        .maxLength(3)
                        .defaultValue(decodeString(26, '\uc6c6', 232).intern()).build())
                .addChild(Entry.builder(provider)
                        .repeat(10, 49, FieldName.TAG.tag())
                        .type(FieldType.ALPHA).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.NESTED_TAG)
                        .type(FieldType.COMPOSITE)
                        .addChild(Entry.builder(provider)
                                .name(FieldName.TEMPLATE_ID)
                                .type(FieldType.NUMERIC)
                                .required(true)
                                .maxLength(32).build())
                        .addChild(Entry.builder(provider)
                                .name(FieldName.TAG_LIST)
                                .type(FieldType.ALPHA).build()).build()).build());

        // Required, with a fixed length of 4 and a default value.
        addField(Entry.builder(provider)
                .name(FieldName.NOOP)
                .type(FieldType.NUMERIC)
                .required(true)
                .minLength(4).maxLength(4)
                .defaultValue(decodeString(13, '\0', 258).intern())
                .handler(new NoopHandler())
                .build());

        // SUB_A and SUB_B are required children, and SUB_A has a fixed length of 2 and a default.
        // The last child is a repeat entry keyed by FieldName.TAG's tag, in the same way as the
        // one under ADDITIONAL.
        addField(Entry.builder(provider)
                .name(FieldName.SUB_TAG)
                .type(FieldType.COMPOSITE)
                .handler(new DataEntryHandler())
                .addChild(Entry.builder(provider)
                        .name(FieldName.SUB_A)
                        .type(FieldType.NUMERIC)
                        .required(true)
                        .minLength(2).maxLength(2)
                        .defaultValue(decodeString(13, '\ud389', 271).intern()).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.SUB_B)
                        .type(FieldType.ALPHA)
                        .required(true)
                        .maxLength(25).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.SUB_C)
                        .type(FieldType.ALPHA)
                        .maxLength(15).build())
                .addChild(Entry.builder(provider)
                        .repeat(3, 99, FieldName.TAG.tag())
                        .type(FieldType.ALPHA).build()).build());

        // The top-level TAG entry has a table slot of its own, separate from the repeat children
        // that reuse its tag value.
        addField(Entry.builder(provider)
                .name(FieldName.TAG)
                .type(FieldType.ALPHA)
                .handler(new GuiTemplateHandler()).build());

        // The same TEMPLATE_ID child definition also appears under CODE and NESTED_TAG. Each
        // builder call creates a separate Entry.
        addField(Entry.builder(provider)
                .name(FieldName.TEMPLATE)
                .type(FieldType.COMPOSITE)
                .handler(new TemplateHandler())
                .addChild(Entry.builder(provider)
                        .name(FieldName.TEMPLATE_ID)
                        .type(FieldType.NUMERIC)
                        .required(true)
                        .maxLength(32).build())
                .addChild(Entry.builder(provider)
                        .name(FieldName.TEMPLATE_TAG)
                        .type(FieldType.ALPHA).build())
                .build());
    }

    /**
     * Requires registerFields to have allocated fields first. For example, an entry with start 2
     * and end 5 fills slots 2, 3, 4 and 5. An entry whose start equals its end fills one slot, and
     * one whose end is below its start fills none. The table has 100 slots, so a tag outside 0 to
     * 99 throws ArrayIndexOutOfBoundsException.
     */
    private static void addField(Entry entry) {
        for (int i = entry.start(); i <= entry.end(); i++) {
            fields[i] = entry;
        }
    }

    /**
     * Set only by initialize. Its product with the character position is XORed into each character
     * that decodeString produces.
     */
    private static long key;
    private static char[] keyChars;
    /**
     * Package-private, and called from the static block before any call to decodeString.
     */
    static void initialize() {
        key = 6496303764978889456L;
        keyChars = new char[]{};
    }

    // Decodes a string stored as XOR-masked characters in keyChars
    private static String decodeString(int length, char keyByte, int index) {
        // Reads keyChars from index through index + length - 1, so that whole range has to lie
        // within keyChars.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * key is long arithmetic, and XOR with the chars widens them to long, so the cast
            // keeps only the low 16 bits. At i = 0 the key term is 0, so the first character is
            // keyChars[index] XOR keyByte alone.
            chars[i] = (char) (i * key ^ keyChars[index + i] ^ keyByte);
        }
        // The callers in registerFields intern this result, so equal default strings share one
        // instance.
        return new String(chars);
    }
}
