package com.welrotec.idp.mobile.otp.dsformatting;

import java.util.EnumSet;
import java.util.List;

/**
 * A dynamic-signature template: the ordered primitives of a transaction and the domains it may be used in.
 */
public interface Template {

    /**
     * The domains of the credential in use.
     */
    enum DomainType {
        /** Login. */
        LOGIN,
        /** Buy. */
        BUY,
        /** Sign. */
        SIGN,
        /** Connected. */
        CONNECTED,
        /** Sign what you see. */
        SWYS
    }

    /**
     * Returns the template identifier.
     *
     * @return the identifier
     */
    int getId();

    /**
     * Returns the primitives of this template, in order.
     *
     * @return the primitives
     */
    List<Primitive> getPrimitives();

    /**
     * Returns the domains this template may be used in.
     *
     * @return the domains
     */
    EnumSet<DomainType> getDomains();

    /**
     * Creates empty transaction data for this template.
     *
     * @return the transaction data
     */
    DsTransactionData createTransactionData();

    /**
     * Returns a description of this template.
     *
     * @return the description
     */
    String getDescription();
}
