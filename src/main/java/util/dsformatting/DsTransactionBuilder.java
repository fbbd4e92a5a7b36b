/*
 * Collects the primitive and value pairs of one transaction, in the order added, against a
 * template fixed at construction. Each add overload either appends a given PrimitiveValue or wraps
 * its arguments in a new one, then returns this builder so calls can be chained; getEntries
 * exposes the collected list.
 */
package util.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.MessageDialogPrimitive;

import java.util.ArrayList;
import java.util.List;

public class DsTransactionBuilder implements DsTransactionData {

    private final Template template;
    /**
     * Entries keep the order of the add calls, and nothing here rejects duplicates or null
     * entries.
     */
    private final List<PrimitiveValue> entries;

    public DsTransactionBuilder(final Template template) {
        this.template = template;
        this.entries = new ArrayList<PrimitiveValue>();
    }

    @Override
    public Template getTemplate() {
        return template;
    }

    @Override
    public DsTransactionData add(final PrimitiveValue dsTransactionValue) {
        entries.add(dsTransactionValue);
        return this;
    }

    @Override
    public DsTransactionData add(InputPrimitive inputPrimitive, SecureString secureString) {
        entries.add(new PrimitiveValue(inputPrimitive, secureString));
        return this;
    }

    @Override
    public DsTransactionData add(TextPrimitive textPrimitive, SecureString secureString) {
       entries.add(new PrimitiveValue(textPrimitive, secureString));
        return this;
    }

    @Override
    public DsTransactionData add(MessageDialogPrimitive messageDialogPrimitive) {
        // No value is paired with a message dialog; only the primitive is wrapped.
        entries.add(new PrimitiveValue(messageDialogPrimitive));
        return this;
    }

    @Override
    public List<PrimitiveValue> getEntries() {
        // Returns the internal list itself, so any changes the caller makes show up in this
        // builder.
        return entries;
    }
}
