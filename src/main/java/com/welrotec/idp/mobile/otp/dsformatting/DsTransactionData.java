package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.MessageDialogPrimitive;

import java.util.List;

import util.check.EncodedSecureString;

/**
 * A DsTransactionData instance is used to retrieve a template and the template primitives' values. This <code>
 * DS</code> instance may be used to perform the following tasks:<br>
 * <p>
 * <ul>
 * <li>Get a transaction template.</li>
 * <li>Get the primitives of a template along with their value
 * </ul>
 *
 */
public interface DsTransactionData {

    /**
     * Tuple representing a primitive and a value which can be formatted together, e.g. when using getCapParameters().
     * A primitive and its values can represent an input value (i.e. entered by the user) or a text/description.
     */
    class PrimitiveValue {

        private Primitive primitive;

        private SecureString value;

        /**
         * Creates a PrimitiveValue from an InputPrimitive and its value.
         *
         * @param primitive
         *            an input primitive
         * @param value
         *            a value corresponding to the input primitive
         */
        public PrimitiveValue(final InputPrimitive primitive, final SecureString value) {
            this.primitive = primitive;
            this.value = value;
        }

        /**
         * Creates a PrimitiveValue from a TextPrimitive and its value.
         *
         * @param primitive
         *            a text primitive
         * @param value
         *            a value corresponding to the text primitive
         */
        public PrimitiveValue(final TextPrimitive primitive, final SecureString value) {
            this.primitive = primitive;
            this.value = value;
        }

        /**
         * Creates a PrimitiveValue from a message dialog primitive (no associated value)
         *
         * @param primitive a message dialog primitive
         */
        public PrimitiveValue(final MessageDialogPrimitive primitive) {
            this.primitive = primitive;
            this.value = new EncodedSecureString("");
        }

        /**
         * Returns the primitive instance to which the value applies.
         *
         * @return a primitive instance
         */
        public Primitive getPrimitive() {
            return primitive;
        }

        /**
         * Returns the value applied to the primitive, which may represent user input or a description.
         *
         * @return a value corresponding to the primitive
         */
        public SecureString getValue() {
            return value;
        }
    }

    /**
     * Get a CAP template appropriate to the application domain.
     *
     * @return A CAP template appropriate to the application domain.
     */
    Template getTemplate();

    /**
     * This method adds a primitive/value pair to this transaction data.
     *
     * @param primitiveValue
     *            The primitive/value pair
     *
     * @return this transaction data to which the primitive is added
     */
    DsTransactionData add(PrimitiveValue primitiveValue);

    /**
     * This method adds an Input primitive that contains information that is entered by an entity other than the Issuer.
     *
     * @param primitive
     *            The Input primitive to be added
     * @param value
     *            The value of the Input primitive
     *
     * @return this transaction data to which the primitive is added
     */
    DsTransactionData add(InputPrimitive primitive, SecureString value);

    /**
     * This method adds a Text primitive that contains information to be entered by the Issuer in the messages to be
     * displayed to the user.
     *
     * @param primitive
     *            The Text primitive to be added
     * @param value
     *            The value of the Text primitive
     *
     * @return this transaction data to which the primitive is added
     */
    DsTransactionData add(TextPrimitive primitive, SecureString value);

    /**
     * This method adds a Message Dialog primitive to be added.
     *
     * @param primitive
     *            The Message Dialog Primitive to be added.
     *
     * @return this transaction data to which the primitive is added
     */
    DsTransactionData add(MessageDialogPrimitive primitive);

    /**
     * Get the primitive/value pairs used in construction of this transaction data.
     *
     * @return A List of primitive/value pairs
     */
    List<PrimitiveValue> getEntries();
}
